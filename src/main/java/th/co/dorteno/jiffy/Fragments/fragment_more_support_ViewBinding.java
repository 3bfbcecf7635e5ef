/*
 * Finds the submit button, the message input and the version label by id in the inflated layout
 * and assigns them to the fragment's fields. unbind sets all three fields back to null. Each
 * lookup throws if its view is missing or has a different type, so the layout must define all
 * three ids.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButtonBold;
import th.co.dorteno.jiffy.Views.CustomEditText;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class fragment_more_support_ViewBinding implements Unbinder {
  private fragment_more_support target;

  @UiThread
  public fragment_more_support_ViewBinding(fragment_more_support target, View source) {
    this.target = target;

    // The string names the field, so an error message can point to the binding that failed.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", CustomButtonBold.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", CustomEditText.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersion, "field 'txtVersion'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_more_support target = this.target;
    // Clearing target before the fields means a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.textView = null;
    target.txtVersion = null;
  }
}
