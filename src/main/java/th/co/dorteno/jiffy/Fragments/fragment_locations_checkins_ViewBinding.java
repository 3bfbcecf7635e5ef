/*
 * Connects the list and total-label fields of fragment_locations_checkins to a layout. The
 * constructor finds each view by id in source and assigns it; unbind nulls both fields and forgets
 * the target.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class fragment_locations_checkins_ViewBinding implements Unbinder {
  private fragment_locations_checkins target;

  @UiThread
  public fragment_locations_checkins_ViewBinding(fragment_locations_checkins target, View source) {
    this.target = target;

    // A view that is missing or has the wrong type fails here, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.lblTotal = Utils.findRequiredViewAsType(source, R.id.lblTotal, "field 'lblTotal'", CustomTextViewBold.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_locations_checkins target = this.target;
    // A second unbind call throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.lblTotal = null;
  }
}
