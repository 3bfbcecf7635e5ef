/*
 * Shows a list of ProfileSectionObject entries as cards, one row per entry. RecyclerView calls
 * onCreateViewHolder to inflate a card and bind its views into a LocationViewHolder. It then calls
 * onBindViewHolder to fill that holder with the title, attribute and left icon of the entry at
 * that position. The list passed to the constructor is kept by reference, not copied, and
 * getItemCount reads its size. Changes to that list reach the screen only after a notify call on
 * the adapter.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class GeneralListAdapter extends RecyclerView.Adapter<GeneralListAdapter.LocationViewHolder> {

    List<ProfileSectionObject> items;

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int i) {
        ProfileSectionObject profileSectionObject = items.get(i);
        holder.titleLabel.setText(profileSectionObject.title);
        holder.subLabel.setText(profileSectionObject.attribute);
        holder.iconLeft.setImageResource(profileSectionObject.imageId);
        // The right icon is hidden on every row but still takes up its space, because INVISIBLE
        // keeps the layout slot where GONE would not.
        holder.iconRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so that the card's layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_general_list, viewGroup, false);
        return new LocationViewHolder(v);
    }

    public GeneralListAdapter(List<ProfileSectionObject> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.titleLabel) CustomTextView titleLabel;
        @BindView(R.id.subLabel) CustomTextView subLabel;
        @BindView(R.id.iconLeft) ImageView iconLeft;
        @BindView(R.id.iconRight) ImageView iconRight;

        LocationViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from this row; they stay null until this runs, so it must
            // happen before any bind.
            ButterKnife.bind(this, itemView);

        }
    }
}
