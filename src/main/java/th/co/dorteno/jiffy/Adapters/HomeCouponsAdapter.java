/*
 * Lists coupons as cards, each showing the coupon title, an image fetched from the media server
 * and a ribbon chosen by coupon type. The adapter holds the coupon list and the fragment that owns
 * it. On each bind it reads the stored AppObject through SharedPreferenceHelper to get the media
 * base URL and loads the image with PicassoTrustAll. It also wires a tap on the card back to the
 * fragment's onItemSelected with that coupon. The list is kept by reference, so getItemCount
 * follows it as it changes.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_home_coupons;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.PercentImageView;

public class HomeCouponsAdapter extends RecyclerView.Adapter<HomeCouponsAdapter.LocationViewHolder> {

    List<Coupon> coupons;
    private fragment_home_coupons mFragment;

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int i) {
        // The expiry and description labels are set to empty text on every bind, so a recycled
        // card does not keep text from another coupon.
        holder.lblExpire.setText("");
        holder.lblHeadline.setText(coupons.get(i).coupon_title);
        holder.lblDescription.setText("");
        // The AppObject is read again on every bind under the key appObject; its MEDIAURL is the
        // prefix for the image path.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(),"appObject");

        if(mFragment != null) {
            // The URL is MEDIAURL, then coupons/, then the coupon's coupon_image_list value. For
            // example, a MEDIAURL ending in media/ with an image named a.png gives
            // media/coupons/a.png. The loading_list drawable shows until the download finishes.
            PicassoTrustAll.getInstance(mFragment.getContext())
                    .load(appObject.MEDIAURL + "coupons/" + coupons.get(i).coupon_image_list)
                    .placeholder(R.drawable.loading_list)
                    .into(holder.imageIcon);
        }

            // COLLECT, REDEEM and DISCOUNT each pick their own ribbon drawable. The match is exact
            // and case-sensitive, so a lower-case collect falls through to the last branch.
            if(coupons.get(i).coupon_type.equals("COLLECT")) {
                holder.ribbon.setImageDrawable(ContextCompat.getDrawable(mFragment.getContext(),R.drawable.ribbon_coupon_collect));
                holder.ribbon.setVisibility(View.VISIBLE);
            }
            else if(coupons.get(i).coupon_type.equals("REDEEM")) {
                holder.ribbon.setImageDrawable(ContextCompat.getDrawable(mFragment.getContext(),R.drawable.ribbon_coupon_redeem));
                holder.ribbon.setVisibility(View.VISIBLE);
            }
            else if(coupons.get(i).coupon_type.equals("DISCOUNT")) {
                holder.ribbon.setImageDrawable(ContextCompat.getDrawable(mFragment.getContext(),R.drawable.ribbon_coupon_discount));
                holder.ribbon.setVisibility(View.VISIBLE);
            }
            else{
                // Any other type hides the ribbon with GONE, which also removes a ribbon that a
                // recycled card showed for an earlier coupon.
                holder.ribbon.setVisibility(View.GONE);
            }
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position used here is the one captured at this bind, and the coupon is
                // fetched from the list again when the card is tapped.
                mFragment.onItemSelected(coupons.get(i));
            }
        });
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_home_coupon_new, viewGroup, false);
        return new LocationViewHolder(v);
    }

    public HomeCouponsAdapter(List<Coupon> coupons,fragment_home_coupons fragment){
        mFragment = fragment;
        this.coupons = coupons;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.lblHeadline) CustomTextView lblHeadline;
        @BindView(R.id.lblDescription) CustomTextView lblDescription;
        @BindView(R.id.lblExpire) CustomTextViewBold lblExpire;
        @BindView(R.id.imageIcon) PercentImageView imageIcon;
        @BindView(R.id.ribbon) ImageView ribbon;
        LocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
