/*
 * Connects fragment_locations_details to its layout. The constructor finds each of the ten views
 * by id in the inflated view and stores it in the matching package-visible field of the fragment,
 * and unbind clears them again. The binding holds the fragment only until unbind, which may run
 * just once.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.mikepenz.iconics.view.IconicsButton;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_locations_details_ViewBinding implements Unbinder {
  private fragment_locations_details target;

  /**
   * Runs on the UI thread with the inflated layout as source. findRequiredViewAsType throws when
   * an id is absent or the view has another type, so the layout must contain all ten views with
   * these types; the quoted field names only feed that error message.
   */
  @UiThread
  public fragment_locations_details_ViewBinding(fragment_locations_details target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", LinearLayout.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", LinearLayout.class);
    target.btn3 = Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btn3'", LinearLayout.class);
    target.btn4 = Utils.findRequiredViewAsType(source, R.id.btn4, "field 'btn4'", LinearLayout.class);
    target.lblAddress = Utils.findRequiredViewAsType(source, R.id.lblAddress, "field 'lblAddress'", CustomTextViewLight.class);
    target.lblDistance = Utils.findRequiredViewAsType(source, R.id.lblDistance, "field 'lblDistance'", CustomTextViewBold.class);
    target.btnCheckin = Utils.findRequiredViewAsType(source, R.id.btnCheckin, "field 'btnCheckin'", IconicsButton.class);
    target.btnDirections = Utils.findRequiredViewAsType(source, R.id.btnDirections, "field 'btnDirections'", IconicsButton.class);
    target.imageViewFavourite = Utils.findRequiredViewAsType(source, R.id.imageViewFavourite, "field 'imageViewFavourite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_locations_details target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views of the discarded layout.
    target.mMapView = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.lblAddress = null;
    target.lblDistance = null;
    target.btnCheckin = null;
    target.btnDirections = null;
    target.imageViewFavourite = null;
  }
}
