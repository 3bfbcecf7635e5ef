/*
 * Looks up fragment_more_chat_image's imageView in the inflated layout on construction and nulls
 * it again when unbind is called.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class fragment_more_chat_image_ViewBinding implements Unbinder {
  private fragment_more_chat_image target;

  @UiThread
  public fragment_more_chat_image_ViewBinding(fragment_more_chat_image target, View source) {
    this.target = target;

    // Throws, naming the field, if imageView is absent or not an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_more_chat_image target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this before the field makes a repeated unbind throw.
    this.target = null;

    target.imageView = null;
  }
}
