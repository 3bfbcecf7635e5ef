/*
 * Looks up seven views by id in the inflated source view and assigns them to
 * fragment_home_promotions_details fields. unbind then sets each of those fields back to null.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eugeneek.smilebar.SmileBar;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class fragment_home_promotions_details_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; the guard in unbind relies on this.
   */
  private fragment_home_promotions_details target;

  @UiThread
  public fragment_home_promotions_details_ViewBinding(fragment_home_promotions_details target,
      View source) {
    this.target = target;

    // Each lookup throws, quoting the field name, if the id is missing or its view is of another
    // class. The layout must therefore hold these seven ids with these types.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iconImage, "field 'iconImage'", ImageView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", SmileBar.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home_promotions_details target = this.target;
    // A second unbind is rejected, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first leaves the binding without a reference to the fragment. Nulling the
    // fields then releases the views.
    this.target = null;

    target.recyclerView = null;
    target.imageView = null;
    target.iconImage = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.starBar = null;
    target.btnShare = null;
  }
}
