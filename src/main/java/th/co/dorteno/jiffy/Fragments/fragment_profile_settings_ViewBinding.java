/*
 * Binds the profile settings fragment's thirteen view fields from a root view and clears them
 * again. The constructor looks up each id in the source view with Utils.findRequiredViewAsType,
 * which fails at bind time if a view is missing or has the wrong type. The failure message uses
 * the quoted field description. unbind nulls the same thirteen fields and the stored target, so a
 * second call throws "Bindings already cleared.".
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class fragment_profile_settings_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null value doubles as the already-unbound marker.
   */
  private fragment_profile_settings target;

  @UiThread
  public fragment_profile_settings_ViewBinding(fragment_profile_settings target, View source) {
    this.target = target;

    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    target.cardview2 = Utils.findRequiredViewAsType(source, R.id.cardview2, "field 'cardview2'", CardView.class);
    target.cardview3 = Utils.findRequiredViewAsType(source, R.id.cardview3, "field 'cardview3'", CardView.class);
    target.cardview4 = Utils.findRequiredViewAsType(source, R.id.cardview4, "field 'cardview4'", CardView.class);
    target.cardview5 = Utils.findRequiredViewAsType(source, R.id.cardview5, "field 'cardview5'", CardView.class);
    target.updateEmailSubTitle = Utils.findRequiredViewAsType(source, R.id.updateEmailSubTitle, "field 'updateEmailSubTitle'", CustomTextView.class);
    target.updatePasswordSubTitle = Utils.findRequiredViewAsType(source, R.id.updatePasswordSubTitle, "field 'updatePasswordSubTitle'", CustomTextView.class);
    target.pushNotificationsSubTitle = Utils.findRequiredViewAsType(source, R.id.pushNotificationsSubTitle, "field 'pushNotificationsSubTitle'", CustomTextView.class);
    target.emailNotificationsSubTitle = Utils.findRequiredViewAsType(source, R.id.emailNotificationsSubTitle, "field 'emailNotificationsSubTitle'", CustomTextView.class);
    target.FacebookConnectSubTitle = Utils.findRequiredViewAsType(source, R.id.FacebookConnectSubTitle, "field 'FacebookConnectSubTitle'", CustomTextView.class);
    // The indicator fields map to imageIcon3, imageIcon4 and imageIcon5, not to ids named after
    // the fields.
    target.pushIndicator = Utils.findRequiredViewAsType(source, R.id.imageIcon3, "field 'pushIndicator'", ImageView.class);
    target.emailIndicator = Utils.findRequiredViewAsType(source, R.id.imageIcon4, "field 'emailIndicator'", ImageView.class);
    target.facebookIndicator = Utils.findRequiredViewAsType(source, R.id.imageIcon5, "field 'facebookIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_profile_settings target = this.target;
    // Guards against a double unbind. The target is read into a local first so that this.target
    // can be cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardview = null;
    target.cardview2 = null;
    target.cardview3 = null;
    target.cardview4 = null;
    target.cardview5 = null;
    target.updateEmailSubTitle = null;
    target.updatePasswordSubTitle = null;
    target.pushNotificationsSubTitle = null;
    target.emailNotificationsSubTitle = null;
    target.FacebookConnectSubTitle = null;
    target.pushIndicator = null;
    target.emailIndicator = null;
    target.facebookIndicator = null;
  }
}
