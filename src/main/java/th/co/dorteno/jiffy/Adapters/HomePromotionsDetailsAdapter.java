/*
 * Shows a list of promotion products as cards and reports a tapped product to the owning
 * promotions detail fragment. The list and fragment given to the constructor are kept by
 * reference. RecyclerView asks getItemCount for the size, and onCreateViewHolder inflates the
 * search card layout that LocationsSearchAdapter also uses. onBindViewHolder fills the title and
 * subtitle and loads a circular image from the media base address read from shared preferences.
 * List changes show only after the caller notifies the adapter.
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

import th.co.dorteno.jiffy.Fragments.fragment_home_promotions_details;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.PromotionProduct;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class HomePromotionsDetailsAdapter extends RecyclerView.Adapter<HomePromotionsDetailsAdapter.LocationViewHolder> {


    /**
     * Supplies the context for preferences and image loading, and receives item taps.
     */
    private fragment_home_promotions_details mFragment;
    /**
     * Kept by reference, not copied. getItemCount calls size on it directly, so it must not be
     * null.
     */
    List<PromotionProduct> promotionProducts;

    public HomePromotionsDetailsAdapter(List<PromotionProduct> promotionProducts, fragment_home_promotions_details mFragment) {
        this.mFragment = mFragment;
        this.promotionProducts = promotionProducts;
    }


    /**
     * Holds the views of one card. ButterKnife fills the annotated fields in the constructor, so
     * they are ready before any bind.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
        @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
        @BindView(R.id.imageView) ImageView imageView;
        @BindView(R.id.imageIcon) ImageView imageIcon;

        LocationViewHolder(View itemView) {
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
        return promotionProducts.size();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the layout's params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);
        return new LocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder locationViewHolder, final int i) {

        // The shared layout has an icon slot that this list never shows. It is hidden on every
        // bind because recycled holders keep their earlier state.
        locationViewHolder.imageIcon.setVisibility(View.GONE);

        locationViewHolder.lblTitle.setText(promotionProducts.get(i).product_title);
        locationViewHolder.lblSubTitle.setText(promotionProducts.get(i).product_subtitle);

        // The settings object stored under "appObject" supplies MEDIAURL, the base of every image
        // address.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(), "appObject");
        if(mFragment != null) {
            // The image address is MEDIAURL + "promotions_products/" + product_image_icon, so a
            // base B and icon a.png give B + "promotions_products/a.png". The logo shows until the
            // image loads, and the result is cropped to a circle.
            PicassoTrustAll
                    .getInstance(mFragment.getContext())
                    .load(appObject.MEDIAURL + "promotions_products/" + promotionProducts.get(i).product_image_icon)
                    .placeholder(R.drawable.jiffy_logo)
                    .transform(new CircleTransform())
                    .into(locationViewHolder.imageView);
        }

        // The listener keeps the position i from this bind and passes the product at that index to
        // onItemSelected.
        locationViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onItemSelected(promotionProducts.get(i));
            }
        });
    }

}
