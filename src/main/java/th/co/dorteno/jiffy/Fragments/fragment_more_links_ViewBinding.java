/*
 * Sets fragment_more_links' recyclerView from the inflated layout on construction, and clears it
 * when unbind is called the first time.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;

public class fragment_more_links_ViewBinding implements Unbinder {
  private fragment_more_links target;

  @UiThread
  public fragment_more_links_ViewBinding(fragment_more_links target, View source) {
    this.target = target;

    // The layout must hold a RecyclerView with this ID; otherwise this throws, naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_more_links target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any repeated unbind hits the exception above.
    this.target = null;

    target.recyclerView = null;
  }
}
