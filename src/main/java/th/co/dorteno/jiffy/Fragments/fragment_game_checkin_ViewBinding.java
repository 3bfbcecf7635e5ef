/*
 * Binds the four header and content views of the check-in screen into a fragment_game_checkin
 * instance, and releases them again. The constructor resolves each id in the root view and stores
 * the typed view in the fragment's field, failing if any view is missing. unbind() nulls those
 * fields and the stored target, so a second call throws IllegalStateException.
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

public class fragment_game_checkin_ViewBinding implements Unbinder {
  private fragment_game_checkin target;

  @UiThread
  public fragment_game_checkin_ViewBinding(fragment_game_checkin target, View source) {
    this.target = target;

    // Must be a CustomTextViewLight, since the fragment later sets a scrolling movement method and
    // its help text on this view.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextViewLight.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_game_checkin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.iconView = null;
  }
}
