/*
 * Connects the six views of a HomeCouponsAdapter coupon card to the fields of its holder, and
 * releases them again. The constructor finds each view by id inside the card and casts it to the
 * field's declared type, including the bold label and the PercentImageView. unbind forgets the
 * holder and sets the same six fields back to null.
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
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.PercentImageView;

public class HomeCouponsAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private HomeCouponsAdapter.LocationViewHolder target;

  @UiThread
  public HomeCouponsAdapter$LocationViewHolder_ViewBinding(HomeCouponsAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes the lookup throw with the quoted field
    // name in its message.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.lblExpire = Utils.findRequiredViewAsType(source, R.id.lblExpire, "field 'lblExpire'", CustomTextViewBold.class);
    target.lblHeadline = Utils.findRequiredViewAsType(source, R.id.lblHeadline, "field 'lblHeadline'", CustomTextView.class);
    target.lblDescription = Utils.findRequiredViewAsType(source, R.id.lblDescription, "field 'lblDescription'", CustomTextView.class);
    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.imageIcon, "field 'imageIcon'", PercentImageView.class);
    target.ribbon = Utils.findRequiredViewAsType(source, R.id.ribbon, "field 'ribbon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCouponsAdapter.LocationViewHolder target = this.target;
    // The holder reference is the only state, so once it is cleared a repeated unbind is rejected
    // rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.lblExpire = null;
    target.lblHeadline = null;
    target.lblDescription = null;
    target.imageIcon = null;
    target.ribbon = null;
  }
}
