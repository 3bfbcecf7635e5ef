/*
 * Connects SplashActivity to its layout. It stores the terms card and the four buttons on the
 * activity's fields and routes each button's clicks to the matching handler. unbind undoes both by
 * clearing the fields and detaching the listeners, and it may run only once.
 */
package th.co.dorteno.jiffy.Activities;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButtonBold;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * These view references are kept so unbind can detach the click listeners after the target's
   * fields have been nulled.
   */
  private View btnAccept1View;

  private View btnAccept2View;

  private View btnAccept3View;

  private View btnAcceptView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    target.termsView = Utils.findRequiredViewAsType(source, R.id.termsView, "field 'termsView'", CardView.class);
    View view;
    // Each button is looked up once and used for both the field and the listener. The message
    // names both, so a missing id reports everything that depends on it.
    view = Utils.findRequiredView(source, R.id.btnAccept1, "field 'btnAccept1' and method 'btnAccept1Pressed'");
    target.btnAccept1 = Utils.castView(view, R.id.btnAccept1, "field 'btnAccept1'", ImageButton.class);
    btnAccept1View = view;
    // DebouncingOnClickListener blocks a second click that arrives before the main thread has
    // finished with the first, across all views bound this way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageButton. If the view is some other type, it
        // fails with a message naming the handler and its parameter.
        target.btnAccept1Pressed(Utils.castParam(p0, "doClick", 0, "btnAccept1Pressed", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept2, "field 'btnAccept2' and method 'btnAccept2Pressed'");
    target.btnAccept2 = Utils.castView(view, R.id.btnAccept2, "field 'btnAccept2'", ImageButton.class);
    btnAccept2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAccept2Pressed(Utils.castParam(p0, "doClick", 0, "btnAccept2Pressed", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept3, "field 'btnAccept3' and method 'btnAccept3Pressed'");
    target.btnAccept3 = Utils.castView(view, R.id.btnAccept3, "field 'btnAccept3'", ImageButton.class);
    btnAccept3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAccept3Pressed(Utils.castParam(p0, "doClick", 0, "btnAccept3Pressed", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'btnAcceptPressed'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", CustomButtonBold.class);
    btnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAcceptPressed(Utils.castParam(p0, "doClick", 0, "btnAcceptPressed", 0, CustomButtonBold.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsView = null;
    target.btnAccept1 = null;
    target.btnAccept2 = null;
    target.btnAccept3 = null;
    target.btnAccept = null;

    // Each listener is removed before its view reference is dropped; the reference is needed to
    // reach the view at all.
    btnAccept1View.setOnClickListener(null);
    btnAccept1View = null;
    btnAccept2View.setOnClickListener(null);
    btnAccept2View = null;
    btnAccept3View.setOnClickListener(null);
    btnAccept3View = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
  }
}
