/*
 * Binds the lucky-draw fragment's three views to its fields and clears them again. The constructor
 * looks up each view in the given root by id, checking its type, and stores it in the target's
 * fields. unbind sets those fields back to null and may be called only once.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class fragment_home_lucky_draw_ViewBinding implements Unbinder {
  private fragment_home_lucky_draw target;

  @UiThread
  public fragment_home_lucky_draw_ViewBinding(fragment_home_lucky_draw target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a view is missing or has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.wheelImage = Utils.findRequiredViewAsType(source, R.id.wheelImage, "field 'wheelImage'", ImageView.class);
    target.wheelButton = Utils.findRequiredViewAsType(source, R.id.wheelButton, "field 'wheelButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home_lucky_draw target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.wheelImage = null;
    target.wheelButton = null;
  }
}
