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

public class ProfilePremiumProductsAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private ProfilePremiumProductsAdapter.LocationViewHolder target;

  @UiThread
  public ProfilePremiumProductsAdapter$LocationViewHolder_ViewBinding(
      ProfilePremiumProductsAdapter.LocationViewHolder target, View source) {
    this.target = target;

    target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePremiumProductsAdapter.LocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.imageView = null;
  }
}
