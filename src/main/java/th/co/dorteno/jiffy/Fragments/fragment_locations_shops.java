/*
 * Decodes a location passed as a JSON fragment argument and shows its shops in a vertical list,
 * grouped into up to five fixed sections by group name. newInstance stores the JSON under "item",
 * and onCreateView reads it back and decodes it with Gson. onCreateView then binds the views and
 * calls initializeData before initializeAdapter, because the adapter takes the finished
 * shopSections list when it is built. The fragment also enables the action bar's up arrow and
 * hides six toolbar menu items.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.LocationsShopsAdapter;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.LocationShops;
import th.co.dorteno.jiffy.R;

public class fragment_locations_shops extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Decoded in onCreateView from the "item" argument; initializeData reads its shops list.
     */
    Location location;
    /**
     * Holds one entry per non-empty group, in the fixed order ATM, BANK, CAFE, RESTAURANT, OTHER;
     * initializeData replaces it with a new list on every run.
     */
    private List<ShopSectionObject> shopSections;

    // Initalize Adapter
    private void initializeAdapter() {
        // The adapter gets this fragment along with the sections, so initializeData must have
        // filled shopSections before this runs.
        LocationsShopsAdapter adapter = new LocationsShopsAdapter(shopSections, this);
        recyclerView.setAdapter(adapter);
    }

    // Initialize Data
    private void initializeData() {
        // The list is created before the null check, so a location with no shops still gives the
        // adapter an empty list rather than null.
        shopSections = new ArrayList<>();

        if (location.shops == null) {
            return;
        }

        List<LocationShops> atm = new ArrayList<>();
        for (int i=0; i<location.shops.size(); i++) {
            LocationShops shop = location.shops.get(i);
            // The match is exact and case-sensitive, so a group_name such as "Cafe", or any name
            // outside the five used here, puts that shop in no section.
            if (shop.group_name.equals("ATM")) {
                atm.add(shop);
            }
        }
        // Empty groups add no section: with two BANK shops and one CAFE shop, shopSections ends up
        // with BANK then CAFE, two entries.
        if (atm.size() > 0) {
            shopSections.add(new ShopSectionObject("ATM", R.drawable.ic_shops_atm, atm));
        }

        List<LocationShops> bank = new ArrayList<>();
        for (int i=0; i<location.shops.size(); i++) {
            LocationShops shop = location.shops.get(i);
            if (shop.group_name.equals("BANK")) {
                bank.add(shop);
            }
        }
        if (bank.size() > 0) {
            shopSections.add(new ShopSectionObject("BANK", R.drawable.ic_shops_bank, bank));
        }

        List<LocationShops> cafe = new ArrayList<>();
        for (int i=0; i<location.shops.size(); i++) {
            LocationShops shop = location.shops.get(i);
            if (shop.group_name.equals("CAFE")) {
                cafe.add(shop);
            }
        }
        if (cafe.size() > 0) {
            shopSections.add(new ShopSectionObject("CAFE", R.drawable.ic_shops_cafe, cafe));
        }

        List<LocationShops> restaurant = new ArrayList<>();
        for (int i=0; i<location.shops.size(); i++) {
            LocationShops shop = location.shops.get(i);
            if (shop.group_name.equals("RESTAURANT")) {
                restaurant.add(shop);
            }
        }
        if (restaurant.size() > 0) {
            shopSections.add(new ShopSectionObject("RESTAURANT", R.drawable.ic_shops_restaurant, restaurant));
        }

        List<LocationShops> other = new ArrayList<>();
        for (int i=0; i<location.shops.size(); i++) {
            LocationShops shop = location.shops.get(i);
            if (shop.group_name.equals("OTHER")) {
                other.add(shop);
            }
        }
        if (other.size() > 0) {
            shopSections.add(new ShopSectionObject("OTHER", R.drawable.ic_shops_other, other));
        }

    }

    /**
     * Carries the location as a JSON string in the arguments bundle under "item", the same key
     * onCreateView reads.
     */
    public static fragment_locations_shops newInstance(String locationJson) {
        fragment_locations_shops fragment = new fragment_locations_shops();

        Bundle args = new Bundle();
        args.putString("item", locationJson);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for an id that is not in the menu, so these calls need the host's
        // menu to contain all six items.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the six items stay visible.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String json = getArguments().getString("item");
        // The location is decoded again each time the view is created, so it always reflects the
        // arguments bundle.
        location = new Gson().fromJson(json, Location.class);

        final View view = inflater.inflate(R.layout.fragment_locations_shops, container, false);
        ButterKnife.bind(this, view);

        // Setup Recycler View
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Tells the list its own size does not depend on the adapter's contents, so item changes
        // do not force a re-measure of the RecyclerView.
        recyclerView.setHasFixedSize(true);

        // Initialize Data
        initializeData();
        initializeAdapter();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so each instance also holds a reference to this fragment; it pairs
     * a section label and a drawable resource id with the shops of that group.
     */
    public class ShopSectionObject {
        public String sectionName;
        public int sectionIcon;
        public List<LocationShops> shops;

        public ShopSectionObject(String sectionName, int sectionIcon, List<LocationShops> shops) {
            this.sectionName = sectionName;
            this.sectionIcon = sectionIcon;
            this.shops = shops;
        }
    }

}
