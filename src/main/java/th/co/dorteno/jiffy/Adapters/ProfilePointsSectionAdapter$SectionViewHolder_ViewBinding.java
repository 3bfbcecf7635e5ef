/*
 * Connects the points-section row holder to the views inside an inflated card layout, and later
 * lets go of them again. The constructor finds each id under the source view, casts it to the
 * field's type and stores it on the holder. unbind first drops this object's own reference to the
 * holder and only then nulls each view field, so every view is released in one pass.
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

import com.daimajia.slider.library.SliderLayout;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class ProfilePointsSectionAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private ProfilePointsSectionAdapter.SectionViewHolder target;

  @UiThread
  public ProfilePointsSectionAdapter$SectionViewHolder_ViewBinding(
      ProfilePointsSectionAdapter.SectionViewHolder target, View source) {
    this.target = target;

    // Each lookup searches only below source; the quoted field name labels the error raised when
    // the id is missing or the found view has another type.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", CustomTextView.class);
    target.subLabel = Utils.findRequiredViewAsType(source, R.id.subLabel, "field 'subLabel'", CustomTextView.class);
    target.iconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'iconLeft'", ImageView.class);
    target.iconRight = Utils.findRequiredViewAsType(source, R.id.iconRight, "field 'iconRight'", ImageView.class);
    target.lowerContent = Utils.findRequiredViewAsType(source, R.id.lowerContent, "field 'lowerContent'", RelativeLayout.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", SliderLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePointsSectionAdapter.SectionViewHolder target = this.target;
    // This guard makes unbind one-shot: the first call sets target to null, so a second call
    // throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.titleLabel = null;
    target.subLabel = null;
    target.iconLeft = null;
    target.iconRight = null;
    target.lowerContent = null;
    target.slider = null;
  }
}
