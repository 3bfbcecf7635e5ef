/*
 * Finds the content, title, subtitle and icon views by id and assigns them to the terms fragment's
 * fields. unbind clears all four. Each lookup throws if its view is missing or has the wrong type,
 * so every id must be in the layout.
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

public class fragment_more_terms_ViewBinding implements Unbinder {
  private fragment_more_terms target;

  @UiThread
  public fragment_more_terms_ViewBinding(fragment_more_terms target, View source) {
    this.target = target;

    // The content view must be a CustomTextViewLight, because the lookup checks the type as well
    // as the id.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextViewLight.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_more_terms target = this.target;
    // Guards against a second unbind; target is cleared before the fields, so a repeated call
    // throws at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.iconView = null;
  }
}
