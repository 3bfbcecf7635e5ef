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

import th.co.dorteno.jiffy.Fragments.fragment_home_promotions;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Promotion;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

/**
 * Lists promotions with a title, a subtitle and a round icon. Tapping a card passes the promotion
 * to the fragment.
 */
public class HomePromotionsAdapter extends RecyclerView.Adapter<HomePromotionsAdapter.LocationViewHolder> {

    List promotions;
    private fragment_home_promotions mFragment;

    @Override
    public void onBindViewHolder(LocationViewHolder ProductViewHolder, final int i) {
        ProductViewHolder.lblTitle.setText(((Promotion) promotions.get(i)).promotion_title);
        ProductViewHolder.lblSubTitle.setText(((Promotion) promotions.get(i)).promotion_subtitle);

        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(), "appObject");
        PicassoTrustAll.getInstance(mFragment.getContext())
                .load(appObject.MEDIAURL + "promotions/" + ((Promotion) promotions.get(i)).promotion_image_icon)
                .placeholder(R.drawable.jiffy_logo)
                .transform(new CircleTransform())
                .into(ProductViewHolder.imageView);

        ProductViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onItemSelected((Promotion) promotions.get(i));
            }
        });
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);
        return new LocationViewHolder(v);
    }

    public HomePromotionsAdapter(List<Promotion> promotions, fragment_home_promotions fragment) {
        mFragment = fragment;
        this.promotions = promotions;
    }

    @Override
    public int getItemCount() {
        return promotions.size();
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
