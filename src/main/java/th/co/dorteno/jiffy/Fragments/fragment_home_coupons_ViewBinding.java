/*
 * ButterKnife binding for fragment_home_coupons: the constructor finds the list view and the
 * segmented button group by id and type and stores them in the fragment, and unbind clears both
 * once. A missing or mistyped view throws.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import th.co.dorteno.jiffy.R;

public class fragment_home_coupons_ViewBinding implements Unbinder {
  private fragment_home_coupons target;

  @UiThread
  public fragment_home_coupons_ViewBinding(fragment_home_coupons target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.segmentedButtonGroup = Utils.findRequiredViewAsType(source, R.id.segmentedButtonGroup, "field 'segmentedButtonGroup'", SegmentedGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home_coupons target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.segmentedButtonGroup = null;
  }
}
