/*
 * Fills a RecyclerView of shop sections. Each card shows the section's icon and name plus up to
 * six circular shop thumbnails. Tapping a card opens a list of that section's shops that have
 * adverts enabled. The adapter reads from the section list and the owning fragment passed to the
 * constructor, and the fragment supplies the Context and Activity for image loading, preference
 * reads and dialogs. Choosing a shop from the list opens a second dialog with the advert image,
 * and its OK button opens the advert URL through a view intent.
 */
package th.co.dorteno.jiffy.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_locations_shops;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.LocationShops;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class LocationsShopsAdapter extends RecyclerView.Adapter<LocationsShopsAdapter.LocationViewHolder>{

    /**
     * Held by reference as passed in; row position i indexes this list directly, and getItemCount
     * reports its size.
     */
    List<fragment_locations_shops.ShopSectionObject> sections;

    /**
     * Source of the Context and Activity used on every bind and tap: image loading, the preference
     * read and both dialogs.
     */
    fragment_locations_shops fragment;

    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardview)
        CardView cv;

        @BindView(R.id.sectionLabel)
        CustomTextView sectionLabel;

        @BindView(R.id.iconLeft)
        ImageView iconLeft;

        @BindView(R.id.iconShop1)
        ImageView iconShop1;

        @BindView(R.id.iconShop2)
        ImageView iconShop2;

        @BindView(R.id.iconShop3)
        ImageView iconShop3;

        @BindView(R.id.iconShop4)
        ImageView iconShop4;

        @BindView(R.id.iconShop5)
        ImageView iconShop5;

        @BindView(R.id.iconShop6)
        ImageView iconShop6;

        LocationViewHolder(View itemView) {
            super(itemView);
            // Assigns every @BindView field from this row's inflated view, so the fields are set
            // once the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }

    public LocationsShopsAdapter(List<fragment_locations_shops.ShopSectionObject> sections, final fragment_locations_shops fragment){

        this.sections = sections;
        this.fragment = fragment;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_shops, viewGroup, false);
        return new LocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder locationViewHolder, final int i) {

        // All six slots are hidden first because holders are recycled: a row that showed six shops
        // and is rebound to a section with two would otherwise keep four stale icons.
        locationViewHolder.iconShop1.setVisibility(View.GONE);
        locationViewHolder.iconShop2.setVisibility(View.GONE);
        locationViewHolder.iconShop3.setVisibility(View.GONE);
        locationViewHolder.iconShop4.setVisibility(View.GONE);
        locationViewHolder.iconShop5.setVisibility(View.GONE);
        locationViewHolder.iconShop6.setVisibility(View.GONE);

        // App settings are read from shared preferences on each bind; their MEDIAURL prefixes
        // every shop thumbnail path below.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(fragment.getActivity(), "appObject");

        if (fragment != null) {
            // The section icon shows the app logo as a placeholder until the image loads, then
            // appears through CircleTransform.
            PicassoTrustAll.getInstance(fragment.getContext()).load(sections.get(i).sectionIcon).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconLeft);
        }
        locationViewHolder.sectionLabel.setText(sections.get(i).sectionName);

        // Slot n (1 to 6) is shown only when the section has more than n-1 shops. A section with 3
        // shops shows slots 1 to 3 and leaves 4 to 6 hidden; shops past the sixth never get a
        // thumbnail.
        if (sections.get(i).shops.size() > 0) {

            locationViewHolder.iconShop1.setVisibility(View.VISIBLE);
            if (fragment != null) {
                // The thumbnail URL is MEDIAURL + "shops/low_" + the shop's image name; an image
                // named "a.jpg" gives MEDIAURL followed by "shops/low_a.jpg".
                PicassoTrustAll.getInstance(fragment.getContext()).load(appObject.MEDIAURL + "shops/low_" + sections.get(i).shops.get(0).shop_image).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconShop1);
            }
        }

        if (sections.get(i).shops.size() > 1) {

            locationViewHolder.iconShop2.setVisibility(View.VISIBLE);
            if (fragment != null) {
                PicassoTrustAll.getInstance(fragment.getContext()).load(appObject.MEDIAURL + "shops/low_" + sections.get(i).shops.get(1).shop_image).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconShop2);
            }
        }

        if (sections.get(i).shops.size() > 2) {

            locationViewHolder.iconShop3.setVisibility(View.VISIBLE);
            if (fragment != null) {
                PicassoTrustAll.getInstance(fragment.getContext()).load(appObject.MEDIAURL + "shops/low_" + sections.get(i).shops.get(2).shop_image).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconShop3);
            }
        }

        if (sections.get(i).shops.size() > 3) {

            locationViewHolder.iconShop4.setVisibility(View.VISIBLE);
            if (fragment != null) {
                PicassoTrustAll.getInstance(fragment.getContext()).load(appObject.MEDIAURL + "shops/low_" + sections.get(i).shops.get(3).shop_image).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconShop4);
            }
        }

        if (sections.get(i).shops.size() > 4) {

            locationViewHolder.iconShop5.setVisibility(View.VISIBLE);
            if (fragment != null) {
                PicassoTrustAll.getInstance(fragment.getContext()).load(appObject.MEDIAURL + "shops/low_" + sections.get(i).shops.get(4).shop_image).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconShop5);
            }
        }

        if (sections.get(i).shops.size() > 5) {

            locationViewHolder.iconShop6.setVisibility(View.VISIBLE);
            if (fragment != null) {
                PicassoTrustAll.getInstance(fragment.getContext()).load(appObject.MEDIAURL + "shops/low_" + sections.get(i).shops.get(5).shop_image).placeholder(R.drawable.jiffy_logo).transform(new CircleTransform()).into(locationViewHolder.iconShop6);
            }
        }

        // The listener captures position i from this bind and reads sections.get(i) at tap time;
        // tapping a section with no shops does nothing.
        locationViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sections.get(i).shops.size() > 0) {

                    List<String> items = new ArrayList<>();
                    // advertShops stays parallel to items: the name at index k in the dialog list
                    // belongs to advertShops.get(k), and onSelection relies on that.
                    final List<LocationShops> advertShops = new ArrayList<>();

                    // Only shops with an enabled advert are offered
                    for (int shopIndex = 0; shopIndex < sections.get(i).shops.size(); shopIndex++) {

                        // Any positive shop_ad_enabled value counts as enabled; zero or negative
                        // leaves the shop out of the list.
                        if (sections.get(i).shops.get(shopIndex).shop_ad_enabled > 0) {

                            items.add(sections.get(i).shops.get(shopIndex).shop_name);
                            advertShops.add(sections.get(i).shops.get(shopIndex));
                        }
                    }

                    MaterialDialog.Builder builder;

                    // When no shop in the section has an advert, the else branch shows a failure
                    // message instead of an empty list.
                    if (items.size() > 0) {

                        builder = new MaterialDialog.Builder(LocationsShopsAdapter.this.fragment.getActivity())
                                .title("Shops")
                                .items(items)
                                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {

                                        // which is the index in the shown list; because
                                        // advertShops mirrors items, it picks the shop whose name
                                        // was chosen.
                                        final LocationShops shop = advertShops.get(which);

                                        try {
                                            // The advert dialog uses the dialog_shop_advert layout
                                            // and is shown at once, so its custom view exists
                                            // before the image view is looked up below.
                                            MaterialDialog advertDialog = new MaterialDialog.Builder(fragment.getContext())
                                                    .title(shop.shop_name)
                                                    .customView(R.layout.dialog_shop_advert, false)
                                                    .positiveText(R.string.ok)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            try {
                                                                // OK parses shop_ad_url into an ACTION_VIEW intent
                                                                // and starts it from the fragment's Activity; any
                                                                // exception from parsing or starting it is caught
                                                                // here.
                                                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shop.shop_ad_url));
                                                                fragment.getActivity().startActivity(intent);
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    })
                                                    .show();

                                            // ivAdImage inside the advert layout receives the
                                            // image at shop_ad_image_url; a load exception is
                                            // logged under the JIFFY tag and the dialog stays
                                            // open.
                                            ImageView imageView = advertDialog.getCustomView().findViewById(R.id.ivAdImage);
                                            try {
                                                PicassoTrustAll.getInstance(fragment.getContext()).load(shop.shop_ad_image_url).into(imageView);
                                            } catch (Exception e) {
                                                Log.e("JIFFY", e.getLocalizedMessage());
                                            }
                                        } catch (Exception e){}

                                        // Returning true from onSelection accepts the chosen item.
                                        return true;
                                    }
                            })
                            .positiveText(R.string.ok)
                                .negativeText(R.string.cancel);
                    } else {
                        builder = new MaterialDialog.Builder(LocationsShopsAdapter.this.fragment.getActivity())
                                .title(R.string.failed)
                                .content("There are no shop sites available at the moment.")
                                .positiveText(R.string.ok);
                    }
                    // Exactly one of the two builders is created per tap, and it is shown here.
                    builder.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per section.
        return sections.size();
    }
}
