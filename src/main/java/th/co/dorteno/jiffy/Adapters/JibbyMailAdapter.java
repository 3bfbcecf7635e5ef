/*
 * Lists messages as cards, each showing the message text as its title and the message date beneath
 * it. The list from the constructor is kept by reference. One card is inflated per holder, and its
 * two labels are filled on bind. There is no click handling and no other state.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import th.co.dorteno.jiffy.Objects.JibbyMessages;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class JibbyMailAdapter extends RecyclerView.Adapter<JibbyMailAdapter.MailViewHolder> {


    /**
     * Not copied and not null-checked, because getItemCount calls size on it directly.
     */
    List<JibbyMessages> messages;

    public JibbyMailAdapter(List<JibbyMessages> messages) {
        this.messages = messages;
    }


    /**
     * ButterKnife binds in the constructor, so a recycled holder keeps the same view references.
     */
    public static class MailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.titleLabel) CustomTextView titleLabel;
        @BindView(R.id.subLabel) CustomTextView subLabel;

        MailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params. Passing false leaves attaching to
        // RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_jibby_mail, viewGroup, false);
        return new MailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MailViewHolder mailViewHolder, final int i) {

        // Both labels are set on every bind, so a recycled holder never shows an earlier message's
        // text.
        mailViewHolder.titleLabel.setText(messages.get(i).message_text);
        mailViewHolder.subLabel.setText(messages.get(i).message_date);

    }

}
