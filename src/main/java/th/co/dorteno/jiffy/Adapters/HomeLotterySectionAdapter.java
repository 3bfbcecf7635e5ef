/*
 * Shows the lucky draw home sections as cards: the first three positions are rewards, how-to and
 * history, each with its own tap action on the owning fragment. onBindViewHolder picks one of
 * three setup methods by position. Each method reads the ProfileSectionObject at that position for
 * the title and icon, sets which parts of the card are visible, and attaches a click listener. The
 * section list and the fragment come from the constructor and are held by reference.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_home_lucky_draw;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class HomeLotterySectionAdapter extends RecyclerView.Adapter<HomeLotterySectionAdapter.SectionViewHolder> {

    List<ProfileSectionObject> sections;
    private fragment_home_lucky_draw mFragment;
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int i) {
        // Position 0 is bound by setupRewardsView, position 1 by setupHowToView and
        // position 2 by setupHistoryView. Any other position is not rebound and keeps what the
        // reused view last showed.
        switch (i) {
            case 0:
                setupRewardsView(holder,i);
            break;
            case 1:
                setupHowToView(holder,i);
            break;
            case 2:
                setupHistoryView(holder,i);
            break;
        }
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every position uses the same profile card layout; the setup methods differ only in what
        // they show and which callback they call.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_profile_items, viewGroup, false);
        return new SectionViewHolder(v);
    }

    public HomeLotterySectionAdapter(List<ProfileSectionObject> sections, fragment_home_lucky_draw fragment){
        mFragment = fragment;
        this.sections = sections;
    }

    /**
     * History is the only section that shows the subtitle: subLabel is made visible and given the
     * attribute text, while lowerContent is hidden as in the other two.
     */
    private void setupHistoryView(SectionViewHolder holder, int i){
        ProfileSectionObject profileSectionObject = sections.get(i);
        holder.lowerContent.setVisibility(View.GONE);
        // Setting subLabel back to VISIBLE matters because a recycled card may come from a rewards
        // or how-to row, where it was set to GONE.
        holder.subLabel.setVisibility(View.VISIBLE);
        holder.titleLabel.setText(profileSectionObject.title);
        holder.subLabel.setText(profileSectionObject.attribute);
        holder.iconLeft.setImageResource(profileSectionObject.imageId);
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check turns a tap with no fragment reference into a no-op instead of an
                // exception.
                if(mFragment != null)
                mFragment.onHistoryPressed();
            }
        });
    }

    /**
     * Rewards and how-to set up the card the same way, hiding both lowerContent and subLabel, and
     * differ only in which fragment callback the tap calls.
     */
    private void setupRewardsView(SectionViewHolder holder, int i){
        ProfileSectionObject profileSectionObject = sections.get(i);
        holder.lowerContent.setVisibility(View.GONE);
        holder.subLabel.setVisibility(View.GONE);
        holder.titleLabel.setText(profileSectionObject.title);
        holder.iconLeft.setImageResource(profileSectionObject.imageId);
        // The new listener replaces any listener left on a recycled card, so a tap goes to the
        // section now shown at this position.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFragment != null)
                mFragment.onRewardsPressed();
            }
        });
    }

    private void setupHowToView(SectionViewHolder holder, int i){
        ProfileSectionObject profileSectionObject = sections.get(i);
        holder.lowerContent.setVisibility(View.GONE);
        holder.subLabel.setVisibility(View.GONE);
        holder.titleLabel.setText(profileSectionObject.title);
        holder.iconLeft.setImageResource(profileSectionObject.imageId);
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFragment != null)
                mFragment.onHowToPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, but only positions 0 to 2 receive bound content.
        return sections.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.titleLabel) CustomTextView titleLabel;
        @BindView(R.id.subLabel) CustomTextView subLabel;
        @BindView(R.id.iconLeft) ImageView iconLeft;
        @BindView(R.id.iconRight) ImageView iconRight;
        @BindView(R.id.lowerContent) RelativeLayout lowerContent;

        SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
