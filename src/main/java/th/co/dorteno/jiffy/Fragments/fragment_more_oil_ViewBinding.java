/*
 * Looks up the WebView by its id in the inflated layout and stores it in the fragment's mWebview.
 * unbind clears that field again.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class fragment_more_oil_ViewBinding implements Unbinder {
  private fragment_more_oil target;

  @UiThread
  public fragment_more_oil_ViewBinding(fragment_more_oil target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_more_oil target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}
