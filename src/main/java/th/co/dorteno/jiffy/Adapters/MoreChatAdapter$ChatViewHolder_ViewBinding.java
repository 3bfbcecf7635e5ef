/*
 * Binds the content text, both avatar icons and the image view of a MoreChatAdapter row holder
 * from their layout ids, and clears them again on unbind. The constructor requires all four views
 * in the row. unbind nulls each field and the holder reference, so a second call throws.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class MoreChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
    private MoreChatAdapter.ChatViewHolder target;

    @UiThread
    public MoreChatAdapter$ChatViewHolder_ViewBinding(MoreChatAdapter.ChatViewHolder target, View source) {
        this.target = target;

        // Each lookup requires a view of this type with the given id; the field description names
        // the holder field in any error.
        target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", CustomTextView.class);
        target.iconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'iconLeft'", ImageView.class);
        target.iconRight = Utils.findRequiredViewAsType(source, R.id.iconRight, "field 'iconRight'", ImageView.class);
        target.chatImage = Utils.findRequiredViewAsType(source, R.id.chatImage, "field 'chatImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreChatAdapter.ChatViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as released before the four view fields are
        // dropped.
        this.target = null;

        target.contentText = null;
        target.iconLeft = null;
        target.iconRight = null;
        target.chatImage = null;
    }
}
