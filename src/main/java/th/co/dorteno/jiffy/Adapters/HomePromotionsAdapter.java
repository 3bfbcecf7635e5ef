/*
 * Binds a list of promotions to RecyclerView rows built from the search card layout and held in
 * HomeNewsAdapter's view holder. Each bind sets the two texts, reads the app settings again from
 * preferences to build the icon URL, and hooks the card's click back to the owning fragment. The
 * list is kept by reference, so changes to it show only once the adapter is notified.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_home_promotions;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Promotion;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;

/**
 * Lists promotions with a title, a subtitle and a round icon, in the news list's rows. Tapping a
 * card passes the promotion to the fragment.
 */
public class HomePromotionsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.LocationViewHolder> {

    List<Promotion> promotions;
    private fragment_home_promotions mFragment;

    @Override
    public void onBindViewHolder(HomeNewsAdapter.LocationViewHolder holder, final int i) {
        holder.lblTitle.setText(promotions.get(i).promotion_title);
        holder.lblSubTitle.setText(promotions.get(i).promotion_subtitle);

        // The settings are read from preferences for every row that is bound. The icon URL is
        // MEDIAURL, then promotions/, then the file name, so an icon p1.png gives MEDIAURL +
        // promotions/p1.png.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(), "appObject");
        PicassoTrustAll.getInstance(mFragment.getContext())
                .load(appObject.MEDIAURL + "promotions/" + promotions.get(i).promotion_image_icon)
                .placeholder(R.drawable.jiffy_logo)
                .transform(new CircleTransform())
                .into(holder.imageView);

        // The listener keeps the position i from bind time, so a tap reports the item that was at
        // that position when the row was last bound.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onItemSelected(promotions.get(i));
            }
        });
    }

    @Override
    public HomeNewsAdapter.LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows reuse the search list's card layout wrapped in HomeNewsAdapter's holder, so that
        // layout must carry every view the holder binds.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);
        return new HomeNewsAdapter.LocationViewHolder(v);
    }

    public HomePromotionsAdapter(List<Promotion> promotions, fragment_home_promotions fragment) {
        mFragment = fragment;
        this.promotions = promotions;
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }
}
