/*
 * Attaches the six views of a HomeLotterySectionAdapter section card to the holder's fields, and
 * detaches them. The constructor resolves each id within the card and casts it to the field type,
 * covering the two labels, both icons and the lowerContent RelativeLayout. unbind drops its holder
 * reference and resets those six fields to null.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class HomeLotterySectionAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private HomeLotterySectionAdapter.SectionViewHolder target;

  @UiThread
  public HomeLotterySectionAdapter$SectionViewHolder_ViewBinding(
      HomeLotterySectionAdapter.SectionViewHolder target, View source) {
    this.target = target;

    // If any id is absent from the inflated layout, or names a view of another class, the lookup
    // throws with the quoted field name. The card then fails as soon as it is created.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", CustomTextView.class);
    target.subLabel = Utils.findRequiredViewAsType(source, R.id.subLabel, "field 'subLabel'", CustomTextView.class);
    target.iconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'iconLeft'", ImageView.class);
    target.iconRight = Utils.findRequiredViewAsType(source, R.id.iconRight, "field 'iconRight'", ImageView.class);
    target.lowerContent = Utils.findRequiredViewAsType(source, R.id.lowerContent, "field 'lowerContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeLotterySectionAdapter.SectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind fail on the check above.
    this.target = null;

    target.cv = null;
    target.titleLabel = null;
    target.subLabel = null;
    target.iconLeft = null;
    target.iconRight = null;
    target.lowerContent = null;
  }
}
