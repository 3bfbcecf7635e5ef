/*
 * Shows chat messages as rows, rendering each one as text or as an image and placing the avatar
 * left or right by author. onBindViewHolder reads each message from the list passed in and
 * switches which content view and which avatar slot is visible. For image messages it loads a
 * rounded thumbnail and reports taps to the owning fragment with a larger image URL. The current
 * user's avatar comes from the user object in shared preferences, with a bundled drawable when it
 * is missing.
 */
package th.co.dorteno.jiffy.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Fragments.fragment_more_chat;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.ChatMessageObject;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.RoundedTransformation;

public class MoreChatAdapter extends RecyclerView.Adapter<MoreChatAdapter.ChatViewHolder>{
    /**
     * This is a raw List; elements are cast to ChatMessageObject on bind.
     */
    List messages;

    Context context;
    fragment_more_chat fragment;

    public static class ChatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.contentText)
        CustomTextView contentText;

        @BindView(R.id.iconLeft)
        ImageView iconLeft;

        @BindView(R.id.iconRight)
        ImageView iconRight;

        @BindView(R.id.chatImage)
        ImageView chatImage;

        ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public MoreChatAdapter(Context context, fragment_more_chat _fragment, List<ChatMessageObject> _messages){

        this.context = context;
        this.fragment = _fragment;
        this.messages = _messages;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_chat_item, viewGroup, false);
        ChatViewHolder chatViewHolder = new ChatViewHolder(v);
        return chatViewHolder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder chatViewHolder, final int i) {

        final ChatMessageObject message = (ChatMessageObject) messages.get(i);

        // Types are matched exactly and case-sensitively; a message whose type is neither "TEXT"
        // nor "IMAGE" leaves the content views as the recycled holder last had them.
        if (message.message_type.equals("TEXT")){

            chatViewHolder.contentText.setText(message.message_text);
            chatViewHolder.chatImage.setVisibility(View.GONE);
            chatViewHolder.contentText.setVisibility(View.VISIBLE);

        }

        if (message.message_type.equals("IMAGE")){

            // The thumbnail uses the "square_mid_" prefix under Constants.APIENTRY +
            // "image/messages/", while a tap passes the "mid_" variant of the same name; image
            // "x.jpg" loads .../square_mid_x.jpg and hands .../mid_x.jpg to the fragment.
            PicassoTrustAll.getInstance(this.fragment.getContext()).load(Constants.APIENTRY + "image/messages/square_mid_" + message.message_image)
                    .transform(new RoundedTransformation(8, 8))
                    .into(chatViewHolder.chatImage);

            chatViewHolder.contentText.setVisibility(View.GONE);
            chatViewHolder.chatImage.setVisibility(View.VISIBLE);
            chatViewHolder.chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.imageViewPressed(Constants.APIENTRY + "image/messages/mid_" + message.message_image);
                }
            });
        }

        // author 0 marks the current user's message, so its avatar goes on the right; any other
        // value shows the left icon, which is not loaded here and keeps whatever image it had.
        if (message.author == 0){

            UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(context, "userObject");
            chatViewHolder.iconLeft.setVisibility(View.GONE);
            chatViewHolder.iconRight.setVisibility(View.VISIBLE);
            // A null or empty avatar both fall back to the bundled avatar drawable loaded through
            // Glide.
            if (userObject.avatar != null && !userObject.avatar.equals("")) {
                PicassoTrustAll.getInstance(this.fragment.getContext()).load(userObject.avatar).transform(new CircleTransform()).into(chatViewHolder.iconRight);
            } else {
                Glide.with(context).load(R.drawable.avatar).into(chatViewHolder.iconRight);
            }

        } else {
            chatViewHolder.iconLeft.setVisibility(View.VISIBLE);
            chatViewHolder.iconRight.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // One row per message.
        return messages.size();
    }
}
