/*
 * Finds the list, the profile image and the two user labels by id in the inflated layout and
 * assigns them to fields of fragment_profile. unbind clears all four. Each lookup throws if its
 * view is missing or has a type other than the one named, so every id must be in the layout.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_profile_ViewBinding implements Unbinder {
  private fragment_profile target;

  @UiThread
  public fragment_profile_ViewBinding(fragment_profile target, View source) {
    this.target = target;

    // The list must be a RecyclerView and the name label a CustomTextViewBold, since each lookup
    // checks both id and type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", ImageView.class);
    target.lblUserName = Utils.findRequiredViewAsType(source, R.id.lblUserName, "field 'lblUserName'", CustomTextViewBold.class);
    target.lblUserEmail = Utils.findRequiredViewAsType(source, R.id.lblUserEmail, "field 'lblUserEmail'", CustomTextViewLight.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_profile target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the views of the old layout.
    target.recyclerView = null;
    target.profileImageView = null;
    target.lblUserName = null;
    target.lblUserEmail = null;
  }
}
