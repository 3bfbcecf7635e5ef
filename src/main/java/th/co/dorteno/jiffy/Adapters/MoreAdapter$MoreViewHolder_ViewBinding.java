/*
 * Binds the views of a MoreAdapter row holder to their layout ids, and later releases them. The
 * constructor looks up the card, the title label and both icons by id and stores them on the
 * holder. unbind nulls those four fields and drops the holder reference, so each binding can be
 * unbound only once.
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

public class MoreAdapter$MoreViewHolder_ViewBinding implements Unbinder {
    private MoreAdapter.MoreViewHolder target;

    @UiThread
    public MoreAdapter$MoreViewHolder_ViewBinding(MoreAdapter.MoreViewHolder target, View source) {
        this.target = target;

        // Each view must exist in the row with the given type; the field description names the
        // failing holder field.
        target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
        target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", CustomTextView.class);
        target.iconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'iconLeft'", ImageView.class);
        target.iconRight = Utils.findRequiredViewAsType(source, R.id.iconRight, "field 'iconRight'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreAdapter.MoreViewHolder target = this.target;
        // A repeated unbind throws because the first call already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cv = null;
        target.titleLabel = null;
        target.iconLeft = null;
        target.iconRight = null;
    }
}
