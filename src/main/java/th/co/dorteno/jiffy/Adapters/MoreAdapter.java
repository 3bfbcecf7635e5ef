/*
 * Lists menu entries as cards, each with a title and a left icon, and passes taps to the owning
 * fragment. Items and the fragment come from the constructor. onBindViewHolder casts each element
 * to MoreMenuObject, fills the row, and wires the card's click to the fragment's onMenuPressed
 * with that entry.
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

import th.co.dorteno.jiffy.Fragments.fragment_more;
import th.co.dorteno.jiffy.Objects.MoreMenuObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreViewHolder>{
    /**
     * This is a raw List, typed only through the constructor parameter; every element must be a
     * MoreMenuObject or the cast in onBindViewHolder fails.
     */
    List items;

    private fragment_more mFragment;

    public static class MoreViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.cardview)
        CardView cv;

        @BindView(R.id.titleLabel)
        CustomTextView titleLabel;

        @BindView(R.id.iconLeft)
        ImageView iconLeft;

        /**
         * iconRight is bound but never set in this adapter, so it shows whatever the row layout
         * defines.
         */
        @BindView(R.id.iconRight)
        ImageView iconRight;

        MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public MoreAdapter(List<MoreMenuObject> _items, final fragment_more _fragment){

        this.mFragment = _fragment;
        this.items = _items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_more, viewGroup, false);
        MoreViewHolder moreViewHolder = new MoreViewHolder(v);
        return moreViewHolder;
    }

    @Override
    public void onBindViewHolder(MoreViewHolder moreViewHolder, final int i) {
        final MoreMenuObject moreItem = (MoreMenuObject) items.get(i);
        moreViewHolder.titleLabel.setText(moreItem.title);
        // iconId is used directly as a drawable resource id.
        moreViewHolder.iconLeft.setImageResource(moreItem.iconId);

        moreViewHolder.cv.setOnClickListener( new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // Each bind replaces the listener, so a recycled
                                                      // card reports the MoreMenuObject it was last bound
                                                      // to.
                                                      mFragment.onMenuPressed(moreItem);
                                                  }
                                              }
        );
    }

    @Override
    public int getItemCount() {
        // One row per menu entry.
        return items.size();
    }
}
