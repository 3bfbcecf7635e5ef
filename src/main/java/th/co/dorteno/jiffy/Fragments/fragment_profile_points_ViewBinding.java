/*
 * Wires the six view fields of a fragment_profile_points instance to views found by id inside a
 * given root view, and sets them back to null on unbind. The constructor does every lookup at once
 * through ButterKnife's required-view helper. A layout that lacks one of these ids, or holds a
 * different view type under one, therefore fails during binding rather than later. unbind may run
 * only once per binding.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import flepsik.github.com.progress_ring.ProgressRingView;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_profile_points_ViewBinding implements Unbinder {
  /**
   * Bound fragment; unbind sets it to null, which also marks the binding as spent.
   */
  private fragment_profile_points target;

  @UiThread
  public fragment_profile_points_ViewBinding(fragment_profile_points target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressRingViewOuter = Utils.findRequiredViewAsType(source, R.id.progressRingViewOuter, "field 'progressRingViewOuter'", ProgressRingView.class);
    target.progressRingViewInner = Utils.findRequiredViewAsType(source, R.id.progressRingViewInner, "field 'progressRingViewInner'", ProgressRingView.class);
    target.progressPoints = Utils.findRequiredViewAsType(source, R.id.progressPoints, "field 'progressPoints'", CustomTextViewBold.class);
    target.lblUserName = Utils.findRequiredViewAsType(source, R.id.lblUserName, "field 'lblUserName'", CustomTextViewBold.class);
    target.lblUserEmail = Utils.findRequiredViewAsType(source, R.id.lblUserEmail, "field 'lblUserEmail'", CustomTextViewLight.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_profile_points target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressRingViewOuter = null;
    target.progressRingViewInner = null;
    target.progressPoints = null;
    target.lblUserName = null;
    target.lblUserEmail = null;
  }
}
