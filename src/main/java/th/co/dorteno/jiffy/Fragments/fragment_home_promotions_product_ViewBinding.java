/*
 * Fills four view fields of a fragment_home_promotions_product from its inflated layout, and
 * empties them again on unbind. The constructor runs first, and unbind may run only once.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

/**
 * Binds the four views of fragment_home_promotions_product; ButterKnife.bind looks this class up by name.
 */
public class fragment_home_promotions_product_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null means the bindings are already cleared.
   */
  private fragment_home_promotions_product target;

  @UiThread
  public fragment_home_promotions_product_ViewBinding(fragment_home_promotions_product target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view is not of the given class;
    // the quoted text names the field in that error.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextViewLight.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iconImage, "field 'iconImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home_promotions_product target = this.target;
    // A second unbind finds target null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to its old views.
    target.contentText = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.iconImage = null;
  }
}
