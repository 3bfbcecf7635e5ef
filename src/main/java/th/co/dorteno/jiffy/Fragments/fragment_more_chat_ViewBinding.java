/*
 * Fills fragment_more_chat's four view fields from the inflated layout, matching each by id and
 * type, and clears them again on unbind; the ButterKnife.bind call in onCreateView creates it.
 */
package th.co.dorteno.jiffy.Fragments;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class fragment_more_chat_ViewBinding implements Unbinder {
  private fragment_more_chat target;

  @UiThread
  public fragment_more_chat_ViewBinding(fragment_more_chat target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", CustomEditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", ImageButton.class);
    target.btnAttach = Utils.findRequiredViewAsType(source, R.id.btnAttach, "field 'btnAttach'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragment_more_chat target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.inputText = null;
    target.btnSubmit = null;
    target.btnAttach = null;
  }
}
