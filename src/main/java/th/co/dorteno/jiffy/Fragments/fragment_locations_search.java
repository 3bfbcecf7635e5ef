/*
 * Lists the saved locations, optionally only the favourites, and narrows the list as the user
 * types. favouritesOnly comes from the arguments; initializeData loads the list, initializeAdapter
 * hands that list object to the adapter, and the text watcher refills the same object in place on
 * each change before notifying the adapter. onLocationClick opens the details screen for a chosen
 * location, encoded as JSON.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import th.co.dorteno.jiffy.Adapters.LocationsSearchAdapter;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class fragment_locations_search extends Fragment {

    LocationsSearchAdapter adapter;

    @BindView(R.id.searchBar) CustomEditText searchBar;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private List<Location> locations;

    /**
     * Read from the "showFavouriteOnly" argument in onCreateView before initializeData uses it,
     * and false until then.
     */
    boolean favouritesOnly = false;

    /**
     * Returns the input list itself when favouritesOnly is false. Otherwise it returns a new list
     * holding only the favourites, in their original order; an empty input gives an empty result.
     */
    private List<Location> filterLocationsForFavourites(List<Location> items) {

        if (favouritesOnly == false)
            return items;

        List<Location> favouriteItems = new ArrayList<Location>();

        for (int x = 0; x < items.size(); x++)
        {
            Location location = items.get(x);
            if (location.isFavourite(getActivity()))
            {
                favouriteItems.add(location);
            }
        }

        return favouriteItems;
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Rebuilds the list on every change. An empty or blank query restores all locations, or
        // only the favourites when favouritesOnly is set. Otherwise a location stays when its name
        // or address contains the query, ignoring case, so "MALL" matches "City Mall". The query
        // is matched untrimmed, so "mall " only matches text with a space after "mall".
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            locations.clear();

            //do check for empty
            if (TextUtils.isEmpty(s.toString().trim()))
            {
                locations.addAll(filterLocationsForFavourites(SharedHelper.getSingletonInstance(getContext()).getLocations()));
            }
            else
            {
                //otherwise we will do search
                List<Location> allLocations = SharedHelper.getSingletonInstance(getContext()).getLocations();

                for(Location location : allLocations)
                {

                    if (location.location_name.toLowerCase().contains(s.toString().toLowerCase()) || location.location_address.toLowerCase().contains(s.toString().toLowerCase()))
                    {

                        if (favouritesOnly)
                        {
                            if (location.isFavourite(getContext()))
                                locations.add(location);
                        }
                        else
                        {
                            locations.add(location);
                        }

                    }

                }
            }

            // The list object given to the adapter was changed in place, so the adapter is told to
            // redraw it.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Needs locations loaded first, so it runs after initializeData.
     */
    private void initializeAdapter(){
        adapter = new LocationsSearchAdapter(locations, this);
        recyclerView.setAdapter(adapter);
    }



    private void initializeData(){


        locations = SharedHelper.getSingletonInstance(getContext()).getLocations();
        locations = filterLocationsForFavourites(locations);

    }

    /**
     * The flag travels in the arguments bundle, so it survives re-creation through the empty
     * constructor.
     */
    public static fragment_locations_search newInstance(boolean showFavouriteOnly) {

        fragment_locations_search fragment = new fragment_locations_search();

        Bundle args = new Bundle();
        args.putBoolean("showFavouriteOnly", showFavouriteOnly);
        fragment.setArguments(args);

        return fragment;
    }

    public fragment_locations_search() {
        // Required empty public constructor
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem camera = menu.findItem(R.id.action_menu_qr);
        camera.setVisible(false);

        MenuItem actionSearch = menu.findItem(R.id.action_menu_search);
        actionSearch.setVisible(false);

        MenuItem actionCheckins = menu.findItem(R.id.action_checkins);
        actionCheckins.setVisible(false);

        MenuItem actionChat = menu.findItem(R.id.action_menu_chat);
        actionChat.setVisible(false);

        MenuItem actionLogout = menu.findItem(R.id.action_menu_logout);
        actionLogout.setVisible(false);

        MenuItem actionCoupons = menu.findItem(R.id.action_menu_coupons);
        actionCoupons.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favouritesOnly = getArguments().getBoolean("showFavouriteOnly");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_locations_search, container, false);

        // Bind Butterknife
        ButterKnife.bind(this, view);

        //
        // Search bar
        //
        searchBar.addTextChangedListener(filterTextWatcher);

        //
        // Recycler view
        //
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // setHasFixedSize tells RecyclerView that content changes do not change its own size, so
        // it can skip measuring itself again.
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The order matters: favouritesOnly is read above, the data is loaded next, and only then
        // does the adapter get the list.
        initializeData();
        initializeAdapter();


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * The location is passed as JSON in the details fragment's arguments; the transaction replaces
     * contentContainer and is added to the back stack, so Back returns to this list. The result is
     * always false.
     */
    public boolean onLocationClick(Location location) {

        // Get location details fragment
        fragment_locations_details nextFrag = fragment_locations_details.newInstance(new Gson().toJson(location));
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, nextFrag, "fragment_locations_details")
                .addToBackStack("fragment_locations_details")
                .commit();

        return false;
    }


}
