/*
 * Butter Knife view binding for DemonstrationActivity: the constructor looks up four views by id
 * in the source view and stores them in the activity's fields, and unbind nulls those fields and
 * its own target. The views must already be in the layout when binding runs, and unbind may be
 * called only once, because a second call throws.
 */
package th.co.dorteno.jiffy.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButtonBold;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class DemonstrationActivity_ViewBinding implements Unbinder {
  private DemonstrationActivity target;

  @UiThread
  public DemonstrationActivity_ViewBinding(DemonstrationActivity target) {
    // The one-argument form uses the window's decor view as the root, so any view in the
    // activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DemonstrationActivity_ViewBinding(DemonstrationActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the layout or if the view is not of the
    // given class; the quoted field name appears in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", CustomButtonBold.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DemonstrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.btnNext = null;
  }
}
