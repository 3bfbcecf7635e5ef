/*
 * Shows search results as location cards with a name, an address and a circular photo, and passes
 * a tapped location to the search fragment's onLocationClick. The list from the constructor is
 * held by reference. RecyclerView drives getItemCount, onCreateViewHolder and onBindViewHolder.
 * Image addresses are built from the media base address in the app settings kept in shared
 * preferences.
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

import th.co.dorteno.jiffy.Fragments.fragment_locations_search;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class LocationsSearchAdapter extends RecyclerView.Adapter<LocationsSearchAdapter.LocationViewHolder> {


    /**
     * Supplies the context for preferences and image loading, and receives clicks.
     */
    private fragment_locations_search mFragment;
    /**
     * Read directly by getItemCount and on bind, so it must be non-null and changed only together
     * with an adapter notification.
     */
    List<Location> locations;

    public LocationsSearchAdapter(List<Location> locations, fragment_locations_search mFragment) {
        this.mFragment = mFragment;
        this.locations = locations;
    }


    /**
     * ButterKnife fills the annotated fields when the holder is created.
     */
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

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same card layout as the promotions adapter. Its icon view is not bound here, so
        // it keeps the visibility the layout gives it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);
        return new LocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder locationViewHolder, final int i) {

        locationViewHolder.lblTitle.setText(locations.get(i).location_name);
        locationViewHolder.lblSubTitle.setText(locations.get(i).location_address);

        // Reads the "appObject" settings on each bind to get MEDIAURL.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(), "appObject");
        if(mFragment != null) {
            // The address is MEDIAURL + "locations/" + location_image. The logo shows while the
            // image loads, and the result is cropped to a circle.
            PicassoTrustAll
                    .getInstance(mFragment.getContext())
                    .load(appObject.MEDIAURL + "locations/" + locations.get(i).location_image)
                    .placeholder(R.drawable.jiffy_logo)
                    .transform(new CircleTransform())
                    .into(locationViewHolder.imageView);
        }

        // The position i kept from this bind chooses which location is reported.
        locationViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onLocationClick(locations.get(i));
            }
        });
    }

}
