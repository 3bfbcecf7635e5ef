/*
 * Connects the how-to fragment's four view fields to views found by id in its inflated layout, and
 * later clears them. The constructor looks up and type-checks each view under source; unbind nulls
 * the fields and the stored target, so it works once per instance.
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

public class fragment_game_howto_ViewBinding implements Unbinder {
  private fragment_game_howto target;

  @UiThread
  public fragment_game_howto_ViewBinding(fragment_game_howto target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing under source or
    // its view has another type.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextViewLight.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_game_howto target = this.target;
    // A second unbind call lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.iconView = null;
  }
}
