/*
 * Binds the views of one GeneralListAdapter row to the fields of its holder, and later releases
 * them. The constructor finds each view by id in the row and stores it on the holder. unbind drops
 * the holder reference and sets the same five fields back to null, and it may run only once.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class GeneralListAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private GeneralListAdapter.LocationViewHolder target;

  @UiThread
  public GeneralListAdapter$LocationViewHolder_ViewBinding(GeneralListAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of another class. The
    // quoted field name appears in the message, so a layout change fails as soon as the row is
    // created.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", CustomTextView.class);
    target.subLabel = Utils.findRequiredViewAsType(source, R.id.subLabel, "field 'subLabel'", CustomTextView.class);
    target.iconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'iconLeft'", ImageView.class);
    target.iconRight = Utils.findRequiredViewAsType(source, R.id.iconRight, "field 'iconRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralListAdapter.LocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.cv = null;
    target.titleLabel = null;
    target.subLabel = null;
    target.iconLeft = null;
    target.iconRight = null;
  }
}
