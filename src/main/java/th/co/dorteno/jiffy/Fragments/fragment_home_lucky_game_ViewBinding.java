/*
 * Butter Knife view binding for fragment_home_lucky_game: the constructor finds the WebView by id
 * in the fragment's root view and stores it, and unbind clears the field.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class fragment_home_lucky_game_ViewBinding implements Unbinder {
  private fragment_home_lucky_game target;

  @UiThread
  public fragment_home_lucky_game_ViewBinding(fragment_home_lucky_game target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home_lucky_game target = this.target;
    // Only the first unbind succeeds; after that target is null and the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
