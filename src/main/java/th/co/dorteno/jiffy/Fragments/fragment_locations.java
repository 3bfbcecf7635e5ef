/*
 * Shows the stored locations as pins on a Google map, plus a pin for the user that is refreshed
 * from the activity's GPS helpers. onStart reloads the locations from SharedHelper and asks the
 * MapView for its map. When the map is ready, the callback adds one marker per location, records
 * each marker id against its list index in markerIndexes, moves the camera and starts a 3 second
 * loop that calls updateUserMarker. onStop clears the map, drops the map, user marker and list,
 * and stops the loop. The tracking flag, flipped by btnTrack, decides whether the camera follows
 * the user. Marker clicks, the search menu item and btnFav each replace contentContainer with
 * another fragment on the back stack.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.R;

/**
 * Registered as the map's marker-click listener in onMapReady; onMyLocationChange recentres the
 * camera only while tracking is on.
 */
public class fragment_locations extends Fragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationChangeListener {

    // objects
    Marker userMarker;
    /**
     * Cached in onCreateView; updateUserMarker fetches it again from getActivity if it is still
     * null.
     */
    MainActivity mainActivity;
    /**
     * Maps a marker id to a position in locations, so onMarkerClick can find the Location behind a
     * pin; entries are added in onMapReady and when the user pin is first created.
     */
    Map<String, Integer> markerIndexes = new HashMap<>();
    /**
     * Starts false; only the btnTrack click listener changes it.
     */
    boolean tracking = false;
    /**
     * Null until onStart loads it and again after onStop; onMapReady shows a wait message instead
     * of pins while it is null.
     */
    List<Location> locations;

    // views
    @BindView(R.id.mapView) com.google.android.gms.maps.MapView mMapView;
    @BindView(R.id.btnTrack) ImageView btnTrack;
    @BindView(R.id.btnFav) ImageView btnFav;

    /**
     * Set only in onMapReady and reset to null in onStop; updateUserMarker returns early while it
     * is null, so the refresh loop does no map work then.
     */
    private GoogleMap googleMap;
    /**
     * Bound to the looper of the thread that constructs the fragment; carries the repeating
     * user-marker refresh posted in onMapReady.
     */
    final Handler handler = new Handler();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public fragment_locations() { }

    /**
     * Shows only search and check-ins; every one of the six ids must exist in the inflated menu,
     * or findItem returns null and the call fails.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(true);
        menu.findItem(R.id.action_checkins).setVisible(true);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    /**
     * Both handled items replace contentContainer and add the change to the back stack, so Back
     * returns to this map.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_menu_search:

                // False opens the general search; btnFav passes true for the favourites search.
                fragment_locations_search fragmentMainSearch = fragment_locations_search.newInstance(false);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentContainer, fragmentMainSearch, "fragment_locations_search")
                        .addToBackStack("fragment_locations_search")
                        .commit();

                return true;

            case R.id.action_checkins:

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentContainer, new fragment_locations_checkins(), "fragment_locations_checkins")
                        .addToBackStack("fragment_locations_checkins")
                        .commit();

                return true;

            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.e("JIFFY", "onCreateView");
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // hide the up button
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mainActivity = (MainActivity) getActivity();

        // inflate and return the layout
        View v = inflater.inflate(R.layout.fragment_locations, container, false);
        // Fills mMapView, btnTrack and btnFav; it must run before any of them is used below.
        ButterKnife.bind(this, v);

        // A MapView only works when the host forwards lifecycle calls to it, starting with
        // onCreate and the saved state.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume(); // needed to get the map to display immediately

        // A failure here is only printed; the view is still returned.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flips tracking and swaps the icon to match; the camera starts or stops following on the
        // next refresh or location change.
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tracking == true) {
                    tracking = false;
                    btnTrack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_location_map_track));
                } else {
                    tracking = true;
                    btnTrack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_location_map_track_on));
                }


            }
        });

        // Opens the search in favourites mode; any exception while building or committing the
        // transaction is swallowed, so the tap does nothing.
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // set favorites search
                    fragment_locations_search fragmentMainSearch = fragment_locations_search.newInstance(true);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer, fragmentMainSearch, "fragment_locations_search")
                            .addToBackStack("fragment_locations_search")
                            .commit();

                } catch (Exception ex) { }

            }
        });

        return v;
    }

    /**
     * Runs after onDestroyView, which has already nulled mMapView, so the check usually skips the
     * call.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Null check needed because onDestroyView sets mMapView to null.
        if (mMapView != null)
            mMapView.onDestroy();

    }

    /**
     * Nulling the view makes the null checks in onPause, onResume, onLowMemory and onDestroy skip
     * the MapView once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();

        mMapView = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    /**
     * Finds the list index stored for the clicked marker, turns that Location into JSON with Gson
     * and hands it to the details fragment. Returning false lets the map also run its default
     * click handling, such as showing the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        int index = markerIndexes.get(marker.getId());
        Location location = null;

        try {

            // A null list or an index outside the list throws here; the catch below then skips the
            // navigation.
            location = locations.get(index);

            // set details fragment
            fragment_locations_details fragment = fragment_locations_details.newInstance(new Gson().toJson(location));

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentContainer, fragment, "fragment_locations_details")
                    .addToBackStack("fragment_locations_details")
                    .commit();

        } catch (Exception ex) { }

        return false;
    }

    /**
     * While tracking, centres on the reported fix at zoom 12; the user pin is refreshed in every
     * case.
     */
    @Override
    public void onMyLocationChange(android.location.Location location) {

        if (tracking == true) {

            try {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude())) // Sets the center of the map to location user
                        .zoom(12) // Sets the zoom
                        .build(); // Creates a CameraPosition from the builder
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } catch (Exception ex) {
            }
        }

        updateUserMarker();

    }

    /**
     * Called every 3 seconds by the handler loop and from onMyLocationChange. Before the map check
     * it makes sure the activity and its GPS helper exist. It then asks for permissions and
     * refreshes both location sources. The pin comes from gps when it can get a location,
     * otherwise from gpsTracker. The pin is created once and moved on later calls, and the camera
     * moves only while tracking.
     */
    private void updateUserMarker() {

        if (mainActivity == null) {
            mainActivity =  (MainActivity) getActivity();
        }

        // Runs even while the map is not ready, because the googleMap check comes after it.
        if (mainActivity.gps == null) {
            mainActivity.startGPSTracker();
        }

        if (googleMap == null) {
            return;
        }

        // These three calls repeat on every refresh, not just the first.
        mainActivity.askPermissions();
        mainActivity.gpsTracker.getLocation();
        mainActivity.gps.startGPS();

        if (mainActivity.gps.canGetLocation()) {
            Log.e("JIFFY", "canGetLocation 1");
            // Created only once per map; onStop nulls it, so it is rebuilt after the next onStart.
            if (userMarker == null) {
                userMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude()))
                        .title("USER")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_user))
                );
                // Takes the next free index: with 5 location pins already stored, the user pin is
                // mapped to 5.
                markerIndexes.put(userMarker.getId(), markerIndexes.size());
            }
            Log.e("JIFFY", "canGetLocation 2");

            userMarker.setPosition(new LatLng(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude()));
            Log.e("JIFFY", "Lat " + mainActivity.gps.getLatitude() + " lon " + mainActivity.gps.getLongitude());
            // With tracking off, only the pin moves and the camera stays where the user left it.
            if (tracking == false) {
                return;
            }

            try {

                // Zoom 15 here is closer than the zoom 12 used in onMyLocationChange and
                // onMapReady.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude())) // Sets the center of the map to location user
                        .zoom(15) // Sets the zoom
                        .build(); // Creates a CameraPosition from the builder
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } catch (Exception ex) {
                Log.e("JIFFY", ex.getLocalizedMessage());
            }

        } else {

            // Fallback when gps cannot get a location: the pin is first placed at the gps
            // coordinates, then moved to the gpsTracker position below.
            if (userMarker == null) {
                userMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude()))
                        .title("USER")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_user))
                );
                markerIndexes.put(userMarker.getId(), markerIndexes.size());
            }

            // The gpsTracker position is used for both the pin and the camera in this branch.
            userMarker.setPosition(new LatLng(mainActivity.gpsTracker.getLatitude(), mainActivity.gpsTracker.getLongitude()));
            if (tracking == false) {
                return;
            }

            try {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mainActivity.gpsTracker.getLatitude(), mainActivity.gpsTracker.getLongitude())) // Sets the center of the map to location user
                        .zoom(15) // Sets the zoom
                        .build(); // Creates a CameraPosition from the builder
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } catch (Exception ex) {
                Log.e("JIFFY", ex.getLocalizedMessage());
            }

        }

    }

    /**
     * Forwarded to the MapView as it requires; skipped once onDestroyView has nulled it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView !=null)
            mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView !=null)
            mMapView.onResume();
    }

    /**
     * Reloads the list each time, because onStop clears the map and drops the list.
     */
    @Override
    public void onStart() {
        super.onStart();

        locations = SharedHelper.getSingletonInstance(getContext()).getLocations();

        try {

            // The callback runs later, once the map is ready; all marker and camera work happens
            // inside it. If getMapAsync throws, for example when the view is gone, the error is
            // only logged.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {

                    googleMap = mMap;

                    // initial camera over Bangkok
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.7563, 100.5018), 9.0f));

                    // Routes pin taps to onMarkerClick.
                    googleMap.setOnMarkerClickListener(fragment_locations.this);

                    if (locations != null) {

                        // Each pin's marker id is mapped to its position x in the list. An entry
                        // that fails, for example through a missing image, is logged and left
                        // without a pin.
                        for (int x = 0; x < locations.size(); x++) {

                            try {

                                Location location = locations.get(x);

                                // add pin
                                Marker marker = googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(location.location_lat, location.location_lng))
                                        .title(location.location_name)
                                        .icon(BitmapDescriptorFactory.fromResource(location.getImageName(getContext())))
                                        .snippet(location.location_address)
                                );

                                markerIndexes.put(marker.getId(), x);

                            } catch (Exception ex) {
                                Log.e("JIFFY", ex.getLocalizedMessage());
                            }

                        }

                    } else {

                        // Pins are added only in this callback, so with no list yet the map stays
                        // empty until a later onStart.
                        SharedHelper.getSingletonInstance(getContext()).displayMessage("Please wait...", "Locations are being loaded.");

                    }

                    // set camera at the users current location
                    CameraPosition cameraPosition;

                    // Targets the gps fix when one is available, otherwise the Bangkok default.
                    // Both use zoom 12 and animate in from the instant zoom-9 view set above.
                    if (mainActivity.gps.canGetLocation()) {

                        cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude())) // Sets the center of the map to location user
                                .zoom(12) // Sets the zoom
                                .build(); // Creates a CameraPosition from the builder

                    } else {

                        cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(13.7563, 100.5018)) // Sets the center of the map to Bangkok
                                .zoom(12) // Sets the zoom
                                .build(); // Creates a CameraPosition from the builder

                    }

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // update user marker every 3 seconds
                    handler.postDelayed(new Runnable() {
                        // Re-posts itself after each run, giving a refresh every 3000 ms (3 s),
                        // until onStop removes it.
                        public void run() {

                            updateUserMarker();

                            handler.postDelayed(this, 3000);
                        }
                    }, 3000);

                }
            });

        } catch (Exception ex) {
            Log.e("JIFFY", ex.getLocalizedMessage());
        }
    }

    /**
     * Clearing removes every marker, and nulling googleMap makes updateUserMarker return early.
     * Nulling userMarker makes the next map ready build a fresh user pin.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (googleMap != null)
            googleMap.clear();

        googleMap = null;
        userMarker = null;
        locations = null;

        // Ends the refresh loop; onStart starts it again once the map is ready.
        handler.removeCallbacksAndMessages(null);
    }
}
