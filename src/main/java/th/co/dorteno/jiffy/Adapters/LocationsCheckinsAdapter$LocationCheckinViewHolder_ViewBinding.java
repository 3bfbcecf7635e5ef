/*
 * Fills the five view fields of a check-in row holder from the inflated row by id, and clears them
 * on unbind. All binding happens once, in the constructor. unbind may run only once.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsTextView;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class LocationsCheckinsAdapter$LocationCheckinViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which means the bindings were already cleared.
   */
  private LocationsCheckinsAdapter.LocationCheckinViewHolder target;

  @UiThread
  public LocationsCheckinsAdapter$LocationCheckinViewHolder_ViewBinding(
      LocationsCheckinsAdapter.LocationCheckinViewHolder target, View source) {
    this.target = target;

    // Required lookups throw, naming the field, if an id is missing or a view has the wrong type,
    // so the check-in layout must contain all five.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.locationName = Utils.findRequiredViewAsType(source, R.id.locationName, "field 'locationName'", CustomTextView.class);
    target.lblTime = Utils.findRequiredViewAsType(source, R.id.lblTime, "field 'lblTime'", CustomTextView.class);
    // An IconicsTextView, which turns the braced icon codes the adapter writes into drawn icons.
    target.informationLabel = Utils.findRequiredViewAsType(source, R.id.informationLabel, "field 'informationLabel'", IconicsTextView.class);
    target.lblAlso = Utils.findRequiredViewAsType(source, R.id.lblAlso, "field 'lblAlso'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationsCheckinsAdapter.LocationCheckinViewHolder target = this.target;
    // Unbinding twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.locationName = null;
    target.lblTime = null;
    target.informationLabel = null;
    target.lblAlso = null;
  }
}
