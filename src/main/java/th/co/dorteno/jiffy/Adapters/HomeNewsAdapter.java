/*
 * Lists news items as cards with a title, a subtitle and an icon loaded from the media server, and
 * reports taps to the owning fragment. Binding reads the stored AppObject for the media base URL
 * and builds the icon path under news/. It loads the icon through PicassoTrustAll with a
 * CircleTransform applied. The click listener passes the NewsItem at that position to the
 * fragment's onItemSelected. The list is held by reference, and getItemCount reads its current
 * size.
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

import th.co.dorteno.jiffy.Fragments.fragment_home_news;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.NewsItem;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.LocationViewHolder> {

    List<NewsItem> newsItems;
    private fragment_home_news mFragment;

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int i) {
        holder.lblTitle.setText(newsItems.get(i).news_title);
        holder.lblSubTitle.setText(newsItems.get(i).news_subtitle);

        // The AppObject is read on each bind under the key appObject, and only its MEDIAURL is
        // used.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(),"appObject");
        if(mFragment != null) {
            // The icon URL is MEDIAURL, then news/, then news_image_icon; for example, icon.png
            // becomes MEDIAURL plus news/icon.png. The logo shows until the load finishes, and
            // CircleTransform is applied to the loaded image before it is set.
            PicassoTrustAll.getInstance(mFragment.getContext())
                    .load(appObject.MEDIAURL + "news/" + newsItems.get(i).news_image_icon)
                    .placeholder(R.drawable.jiffy_logo)
                    .transform(new CircleTransform())
                    .into(holder.imageView);
        }

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched from the list at tap time, using the position captured at
                // this bind.
                mFragment.onItemSelected(newsItems.get(i));
            }
        });
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row inflates cardview_locations_search, which must contain the ids the holder binds:
        // cardview, lblTitle, lblSubTitle and imageView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);
        return new LocationViewHolder(v);
    }

    public HomeNewsAdapter(List<NewsItem> newsItems, fragment_home_news fragment){
        mFragment = fragment;
        this.newsItems = newsItems;
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
        @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
        @BindView(R.id.imageView) ImageView imageView;

        LocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
