/*
 * Connects the three view fields of fragment_locations to a layout. The constructor looks each
 * view up by id in source and assigns it to the target; unbind nulls those fields and forgets the
 * target.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import th.co.dorteno.jiffy.R;

public class fragment_locations_ViewBinding implements Unbinder {
  private fragment_locations target;

  @UiThread
  public fragment_locations_ViewBinding(fragment_locations target, View source) {
    this.target = target;

    // A view that is missing or has the wrong type fails here, with the field name in the message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.btnTrack = Utils.findRequiredViewAsType(source, R.id.btnTrack, "field 'btnTrack'", ImageView.class);
    target.btnFav = Utils.findRequiredViewAsType(source, R.id.btnFav, "field 'btnFav'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_locations target = this.target;
    // A second unbind call throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.btnTrack = null;
    target.btnFav = null;
  }
}
