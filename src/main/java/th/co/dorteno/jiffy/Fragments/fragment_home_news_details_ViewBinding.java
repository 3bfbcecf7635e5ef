/*
 * Looks up nine views by resource id in the inflated source view and stores each one in the
 * matching field of a fragment_home_news_details. unbind later sets every one of those fields back
 * to null.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsTextView;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_home_news_details_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs. A null value here marks the bindings as cleared, which is what the
   * guard in unbind checks.
   */
  private fragment_home_news_details target;

  @UiThread
  public fragment_home_news_details_ViewBinding(fragment_home_news_details target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting its description string if the id is absent from
    // source or its view is of another class. The layout must therefore contain all nine ids with
    // exactly these types.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextViewLight.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", CustomTextViewBold.class);
    target.lblSubTitle = Utils.findRequiredViewAsType(source, R.id.lblSubTitle, "field 'lblSubTitle'", CustomTextView.class);
    target.lblLink = Utils.findRequiredViewAsType(source, R.id.lblLink, "field 'lblLink'", IconicsTextView.class);
    target.btnViews = Utils.findRequiredViewAsType(source, R.id.btnViews, "field 'btnViews'", IconicsTextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", IconicsTextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", IconicsTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iconImage, "field 'iconImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_home_news_details target = this.target;
    // A second call is rejected instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment. Nulling each field then releases the views the fragment was holding.
    this.target = null;

    target.contentText = null;
    target.lblTitle = null;
    target.lblSubTitle = null;
    target.lblLink = null;
    target.btnViews = null;
    target.btnShare = null;
    target.btnLike = null;
    target.imageView = null;
    target.iconImage = null;
  }
}
