/*
 * Wires a ProfileCardAdapter.MyViewHolder to the single iconImage view of its grid cell by id.
 * Unbind nulls that field and drops the holder, and it may run only once per binding.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class ProfileCardAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ProfileCardAdapter.MyViewHolder target;

  @UiThread
  public ProfileCardAdapter$MyViewHolder_ViewBinding(ProfileCardAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws, naming the field, if the cell layout lacks iconImage or that view is not
    // an ImageView.
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iconImage, "field 'iconImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileCardAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImage = null;
  }
}
