/*
 * Connects the how-to fragment's four fields to views in its layout. The constructor finds each
 * required view by id, checks it against the expected custom text view or ImageView type and
 * assigns it to the fragment. unbind nulls those fields and forgets the target, so a second call
 * throws IllegalStateException instead of running twice.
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

public class fragment_home_lucky_draw_howto_ViewBinding implements Unbinder {
  private fragment_home_lucky_draw_howto target;

  @UiThread
  public fragment_home_lucky_draw_howto_ViewBinding(fragment_home_lucky_draw_howto target,
      View source) {
    this.target = target;

    // Each lookup names its field so a missing or mistyped view in the layout fails at bind time
    // with that name.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextViewLight.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target first so this.target can be cleared before the fields are nulled.
    fragment_home_lucky_draw_howto target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.iconView = null;
  }
}
