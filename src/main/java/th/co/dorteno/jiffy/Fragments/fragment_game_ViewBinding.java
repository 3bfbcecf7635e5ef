/*
 * Wires the views of the game screen into the fields of a fragment_game instance, and clears them
 * again. The constructor looks up each view by resource id in the given root view with Butter
 * Knife's Utils.findRequiredViewAsType, which fails when a required view is missing or has the
 * wrong type, and stores the typed view in the target's field. unbind() sets the same fields back
 * to null and forgets the target. So the binding must exist before those fields are used, and it
 * can be unbound only once, because a second unbind() throws.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import flepsik.github.com.progress_ring.ProgressRingView;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButton;
import th.co.dorteno.jiffy.Views.CustomGroboldTextView;

public class fragment_game_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; set to null by unbind(), which is how a repeated
   * unbind() is detected.
   */
  private fragment_game target;

  /**
   * Must run on the UI thread; in each lookup, the string argument names the field in the error
   * raised when that view is absent or of another type.
   */
  @UiThread
  public fragment_game_ViewBinding(fragment_game target, View source) {
    this.target = target;

    target.progressRingView = Utils.findRequiredViewAsType(source, R.id.progressRingView, "field 'progressRingView'", ProgressRingView.class);
    target.buttonHudBar = Utils.findRequiredViewAsType(source, R.id.buttonHudBar, "field 'buttonHudBar'", LinearLayout.class);
    target.lblPercent = Utils.findRequiredViewAsType(source, R.id.lblPercent, "field 'lblPercent'", CustomGroboldTextView.class);
    target.cellImageView1 = Utils.findRequiredViewAsType(source, R.id.cellImageView1, "field 'cellImageView1'", ImageView.class);
    target.cellImageView2 = Utils.findRequiredViewAsType(source, R.id.cellImageView2, "field 'cellImageView2'", ImageView.class);
    target.cellImageView3 = Utils.findRequiredViewAsType(source, R.id.cellImageView3, "field 'cellImageView3'", ImageView.class);
    // The nine action rows use the generic ids btn1 to btn9 and are mapped, in order, to the feed,
    // love, sleep, medicine, study, check-in, mail, share and how-to fields, so swapping ids in
    // the layout changes which action each field refers to.
    target.btnFeed = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btnFeed'", LinearLayout.class);
    target.btnLove = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btnLove'", LinearLayout.class);
    target.btnSleep = Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btnSleep'", LinearLayout.class);
    target.btnMedicine = Utils.findRequiredViewAsType(source, R.id.btn4, "field 'btnMedicine'", LinearLayout.class);
    target.btnStudy = Utils.findRequiredViewAsType(source, R.id.btn5, "field 'btnStudy'", LinearLayout.class);
    target.btnCheckin = Utils.findRequiredViewAsType(source, R.id.btn6, "field 'btnCheckin'", LinearLayout.class);
    target.btnMail = Utils.findRequiredViewAsType(source, R.id.btn7, "field 'btnMail'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn8, "field 'btnShare'", LinearLayout.class);
    target.btnHowto = Utils.findRequiredViewAsType(source, R.id.btn9, "field 'btnHowto'", LinearLayout.class);
    // The five status labels are looked up as CustomButton, not as text views, so the layout must
    // declare them with that type or the lookup fails.
    target.lblLove = Utils.findRequiredViewAsType(source, R.id.lblLove, "field 'lblLove'", CustomButton.class);
    target.lblHunger = Utils.findRequiredViewAsType(source, R.id.lblHunger, "field 'lblHunger'", CustomButton.class);
    target.lblSleep = Utils.findRequiredViewAsType(source, R.id.lblSleep, "field 'lblSleep'", CustomButton.class);
    target.lblSick = Utils.findRequiredViewAsType(source, R.id.lblSick, "field 'lblSick'", CustomButton.class);
    target.lblStudy = Utils.findRequiredViewAsType(source, R.id.lblStudy, "field 'lblStudy'", CustomButton.class);
  }

  /**
   * CallSuper makes any subclass that overrides this still run the clearing below.
   */
  @Override
  @CallSuper
  public void unbind() {
    fragment_game target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the check above instead of touching a
    // fragment that was already released.
    this.target = null;

    // Nulling every field removes the fragment's references to the view tree it was bound to.
    target.progressRingView = null;
    target.buttonHudBar = null;
    target.lblPercent = null;
    target.cellImageView1 = null;
    target.cellImageView2 = null;
    target.cellImageView3 = null;
    target.btnFeed = null;
    target.btnLove = null;
    target.btnSleep = null;
    target.btnMedicine = null;
    target.btnStudy = null;
    target.btnCheckin = null;
    target.btnMail = null;
    target.btnShare = null;
    target.btnHowto = null;
    target.lblLove = null;
    target.lblHunger = null;
    target.lblSleep = null;
    target.lblSick = null;
    target.lblStudy = null;
  }
}
