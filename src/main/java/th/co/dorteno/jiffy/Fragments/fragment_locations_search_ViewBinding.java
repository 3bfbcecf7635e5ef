/*
 * Connects fragment_locations_search to its layout. The constructor finds the recycler view and
 * the search bar by id and type, throwing if either is absent, and unbind clears both fields.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class fragment_locations_search_ViewBinding implements Unbinder {
  private fragment_locations_search target;

  @UiThread
  public fragment_locations_search_ViewBinding(fragment_locations_search target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_locations_search target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchBar = null;
  }
}
