/*
 * Binds fragment_profile_premiumproducts' recyclerView to the matching view of the inflated
 * layout, and releases it on unbind, which is allowed only once.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class fragment_profile_premiumproducts_ViewBinding implements Unbinder {
  private fragment_profile_premiumproducts target;

  @UiThread
  public fragment_profile_premiumproducts_ViewBinding(fragment_profile_premiumproducts target,
      View source) {
    this.target = target;

    // Throws naming the field when the view is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_profile_premiumproducts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first turns any later unbind into an exception.
    this.target = null;

    target.recyclerView = null;
  }
}
