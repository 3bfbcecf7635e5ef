/*
 * ButterKnife binding for fragment_home. The constructor finds each of the eleven views in the
 * inflated source by id, checks its type and writes it into the fragment's package-visible field.
 * unbind reverses this by clearing all eleven fields. A view that is missing or of the wrong type
 * makes findRequiredViewAsType throw, and the quoted field name identifies it in the error.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;

import flepsik.github.com.progress_ring.ProgressRingView;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class fragment_home_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings are already cleared.
   */
  private fragment_home target;

  @UiThread
  public fragment_home_ViewBinding(fragment_home target, View source) {
    this.target = target;

    target.sectionPromotions = Utils.findRequiredViewAsType(source, R.id.sectionPromotions, "field 'sectionPromotions'", RelativeLayout.class);
    target.sectionNews = Utils.findRequiredViewAsType(source, R.id.sectionNews, "field 'sectionNews'", RelativeLayout.class);
    target.sectionCoupons = Utils.findRequiredViewAsType(source, R.id.sectionCoupons, "field 'sectionCoupons'", RelativeLayout.class);
    target.sectionWheel = Utils.findRequiredViewAsType(source, R.id.sectionWheel, "field 'sectionWheel'", RelativeLayout.class);
    target.sectionPoints = Utils.findRequiredViewAsType(source, R.id.sectionPoints, "field 'sectionPoints'", RelativeLayout.class);
    target.progressRingViewOuter = Utils.findRequiredViewAsType(source, R.id.progressRingViewOuter, "field 'progressRingViewOuter'", ProgressRingView.class);
    target.progressRingViewInner = Utils.findRequiredViewAsType(source, R.id.progressRingViewInner, "field 'progressRingViewInner'", ProgressRingView.class);
    target.progressPoints = Utils.findRequiredViewAsType(source, R.id.progressPoints, "field 'progressPoints'", CustomTextViewBold.class);
    target.imageViewPromotions = Utils.findRequiredViewAsType(source, R.id.imageViewPromotions, "field 'imageViewPromotions'", SliderLayout.class);
    target.imageViewNews = Utils.findRequiredViewAsType(source, R.id.imageViewNews, "field 'imageViewNews'", SliderLayout.class);
    target.imageViewCoupons = Utils.findRequiredViewAsType(source, R.id.imageViewCoupons, "field 'imageViewCoupons'", SliderLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later call sees the binding as released.
    this.target = null;

    // Sets all eleven fields to null, so any later use of them in the fragment fails.
    target.sectionPromotions = null;
    target.sectionNews = null;
    target.sectionCoupons = null;
    target.sectionWheel = null;
    target.sectionPoints = null;
    target.progressRingViewOuter = null;
    target.progressRingViewInner = null;
    target.progressPoints = null;
    target.imageViewPromotions = null;
    target.imageViewNews = null;
    target.imageViewCoupons = null;
  }
}
