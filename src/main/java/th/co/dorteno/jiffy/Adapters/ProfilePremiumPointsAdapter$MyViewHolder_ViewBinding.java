/*
 * Fills the premium points holder's image and ribbon-text fields from an inflated card view and
 * clears them again. The constructor finds each id under source and casts it to the field's type.
 * unbind drops the holder reference before nulling the fields.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class ProfilePremiumPointsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ProfilePremiumPointsAdapter.MyViewHolder target;

  @UiThread
  public ProfilePremiumPointsAdapter$MyViewHolder_ViewBinding(
      ProfilePremiumPointsAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.textViewRibbon = Utils.findRequiredViewAsType(source, R.id.textViewRibbon, "field 'textViewRibbon'", CustomTextViewBold.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePremiumPointsAdapter.MyViewHolder target = this.target;
    // After the first call, target is null, so a repeated unbind throws rather than silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textViewRibbon = null;
  }
}
