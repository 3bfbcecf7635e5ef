/*
 * Wires AuthActivity's annotated view fields to views from its layout, and later clears them
 * again. The one-argument constructor searches the window's decor view, and the two-argument
 * constructor looks up each id under the given root. unbind nulls every field and may run only
 * once per binding.
 */
package th.co.dorteno.jiffy.Activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButton;
import th.co.dorteno.jiffy.Views.CustomButtonBold;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class AuthActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; it becomes null afterwards, which marks the binding as cleared.
   */
  private AuthActivity target;

  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target) {
    // The decor view is the window's top view, so the ids from the layout set by setContentView
    // are found under it; setContentView must run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the listed class, and the
    // quoted field name appears in that error message.
    target.ll_padding_small = Utils.findRequiredViewAsType(source, R.id.ll_padding_small, "field 'll_padding_small'", LinearLayout.class);
    target.ll_padding_large = Utils.findRequiredViewAsType(source, R.id.ll_padding_large, "field 'll_padding_large'", LinearLayout.class);
    target.ll_email = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'll_email'", LinearLayout.class);
    target.ll_name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    target.ll_pwd1 = Utils.findRequiredViewAsType(source, R.id.ll_pwd1, "field 'll_pwd1'", LinearLayout.class);
    target.ll_pwd2 = Utils.findRequiredViewAsType(source, R.id.ll_pwd2, "field 'll_pwd2'", LinearLayout.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", CustomEditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", CustomEditText.class);
    target.et_pwd1 = Utils.findRequiredViewAsType(source, R.id.et_pwd1, "field 'et_pwd1'", CustomEditText.class);
    target.et_pwd2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'et_pwd2'", CustomEditText.class);
    target.btnBetweenSubmit = Utils.findRequiredViewAsType(source, R.id.btnBetweenSubmit, "field 'btnBetweenSubmit'", CustomButton.class);
    target.btnSwitchType = Utils.findRequiredViewAsType(source, R.id.btnSwitchType, "field 'btnSwitchType'", CustomButton.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", CustomButtonBold.class);
    target.btnFBLogin = Utils.findRequiredViewAsType(source, R.id.btnFBLogin, "field 'btnFBLogin'", CustomButtonBold.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views so they are no longer reached through it.
    target.ll_padding_small = null;
    target.ll_padding_large = null;
    target.ll_email = null;
    target.ll_name = null;
    target.ll_pwd1 = null;
    target.ll_pwd2 = null;
    target.et_email = null;
    target.et_name = null;
    target.et_pwd1 = null;
    target.et_pwd2 = null;
    target.btnBetweenSubmit = null;
    target.btnSwitchType = null;
    target.btnContinue = null;
    target.btnFBLogin = null;
  }
}
