/*
 * ButterKnife's binding for fragment_profile_edit: the constructor looks up each of the nine
 * annotated views in the inflated layout by id and assigns it to the fragment's field, and unbind
 * sets those fields back to null.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class fragment_profile_edit_ViewBinding implements Unbinder {
  private fragment_profile_edit target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or its view has another
   * type; the quoted field name appears in that error.
   */
  @UiThread
  public fragment_profile_edit_ViewBinding(fragment_profile_edit target, View source) {
    this.target = target;

    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", ImageView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", CustomEditText.class);
    target.et_bday = Utils.findRequiredViewAsType(source, R.id.et_bday, "field 'et_bday'", CustomEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", CustomEditText.class);
    target.et_address1 = Utils.findRequiredViewAsType(source, R.id.et_address1, "field 'et_address1'", CustomEditText.class);
    target.et_address2 = Utils.findRequiredViewAsType(source, R.id.et_address2, "field 'et_address2'", CustomEditText.class);
    target.et_address3 = Utils.findRequiredViewAsType(source, R.id.et_address3, "field 'et_address3'", CustomEditText.class);
    target.iv_male = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'iv_male'", ImageView.class);
    target.iv_female = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'iv_female'", ImageView.class);
  }

  /**
   * Clears target first, so a second call throws instead of clearing twice; after this the
   * fragment's view fields stay null until it is bound again.
   */
  @Override
  @CallSuper
  public void unbind() {
    fragment_profile_edit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.et_name = null;
    target.et_bday = null;
    target.et_phone = null;
    target.et_address1 = null;
    target.et_address2 = null;
    target.et_address3 = null;
    target.iv_male = null;
    target.iv_female = null;
  }
}
