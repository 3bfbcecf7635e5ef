/*
 * Binds a premium section's product list to RecyclerView rows that reuse the search card layout
 * and HomeNewsAdapter's holder. The context given at construction serves both the preferences
 * read, which is repeated for each bound row, and the Picasso image load; the fragment only
 * receives taps. The list is kept by reference, so changes to it show once the adapter is
 * notified.
 */
package th.co.dorteno.jiffy.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_profile_premiumproducts;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.PremiumProductObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;

/**
 * Lists a premium section's products with their title, points and round image, in the news
 * list's rows. Tapping a card passes the product to the fragment.
 */
public class ProfilePremiumProductsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.LocationViewHolder> {
    private fragment_profile_premiumproducts mFragment;
    private Context mContext;
    List<PremiumProductObject> products;

    public ProfilePremiumProductsAdapter(Context context, fragment_profile_premiumproducts fragment, List<PremiumProductObject> items) {
        mContext = context;
        mFragment = fragment;
        products = items;
    }

    @Override
    public HomeNewsAdapter.LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);
        return new HomeNewsAdapter.LocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeNewsAdapter.LocationViewHolder holder, int position) {
        // The product is captured as a final local, so a tap passes the object that was bound to
        // this row, not whatever sits at that position later.
        final PremiumProductObject product = products.get(position);

        holder.lblTitle.setText(product.title);
        // Points are shown as the number plus a suffix, so 150 gives 150 POINTS.
        holder.lblSubTitle.setText(product.points + " POINTS");

        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mContext, "appObject");
        // The image URL is MEDIAURL, then premiumsections/, then the product's image file name;
        // the logo shows until the image loads, and the picture is cropped to a circle.
        PicassoTrustAll.getInstance(mContext)
                .load(appObject.MEDIAURL + "premiumsections/" + product.image)
                .placeholder(R.drawable.jiffy_logo)
                .transform(new CircleTransform())
                .into(holder.imageView);

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.adapterOnItemPressed(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
