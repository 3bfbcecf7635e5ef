/*
 * Links the four views of a HomeNewsAdapter news card to the holder's fields, and unlinks them.
 * The constructor finds the card, the bold title, the subtitle and the image view by id and casts
 * each one to its field type. unbind clears the holder reference and the four fields.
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

public class HomeNewsAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private HomeNewsAdapter.LocationViewHolder target;

  @UiThread
  public HomeNewsAdapter$LocationViewHolder_ViewBinding(HomeNewsAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a mismatched view class, makes the lookup throw with the quoted field name
    // in its message.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsAdapter.LocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null the binding is spent, so a repeated call throws on the check above.
    this.target = null;

    target.cv = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.imageView = null;
  }
}
