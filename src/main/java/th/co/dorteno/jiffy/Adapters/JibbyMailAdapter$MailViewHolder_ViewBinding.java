/*
 * Finds the card and the two text views of a mail row by id, stores them in the holder, and clears
 * them on unbind.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class JibbyMailAdapter$MailViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as already released.
   */
  private JibbyMailAdapter.MailViewHolder target;

  @UiThread
  public JibbyMailAdapter$MailViewHolder_ViewBinding(JibbyMailAdapter.MailViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if source lacks the id or the view is of another type, so the
    // row layout must provide all three ids.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", CustomTextView.class);
    target.subLabel = Utils.findRequiredViewAsType(source, R.id.subLabel, "field 'subLabel'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JibbyMailAdapter.MailViewHolder target = this.target;
    // A second unbind is rejected with an exception instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.titleLabel = null;
    target.subLabel = null;
  }
}
