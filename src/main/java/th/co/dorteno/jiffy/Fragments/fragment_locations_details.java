/*
 * Shows one location passed in as JSON: a map centred on it with a marker, its name, its distance
 * from the device, and buttons to open its shops, toggle it as a favourite, open promotions, dial
 * its phone, check in and get directions. onCreateView parses the location into selectedLocation,
 * binds the views and then wires the buttons; the listeners and the map callback all read that one
 * shared field. The device position comes from the host MainActivity's gps object, so the fragment
 * must be hosted by MainActivity. MapView lifecycle calls are forwarded from setupMap and from the
 * fragment's pause, resume and destroy-view callbacks.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.mikepenz.iconics.view.IconicsButton;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_locations_details extends Fragment {



    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null until then, so
     * nothing may touch these views before binding.
     */
    @BindView(R.id.btnCheckin) IconicsButton btnCheckin;
    @BindView(R.id.btnDirections) IconicsButton btnDirections;
    @BindView(R.id.mapView) MapView mMapView;
    @BindView(R.id.btn1) LinearLayout btn1;
    @BindView(R.id.btn2) LinearLayout btn2;
    @BindView(R.id.btn3) LinearLayout btn3;
    @BindView(R.id.btn4) LinearLayout btn4;
    @BindView(R.id.lblAddress) CustomTextViewLight lblAddress;
    @BindView(R.id.lblDistance) CustomTextViewBold lblDistance;
    @BindView(R.id.imageViewFavourite) ImageView imageViewFavourite;

    /**
     * Set only when getMapAsync delivers the map, and null before that.
     */
    private GoogleMap googleMap;

    /**
     * Parsed from the "item" argument early in onCreateView; the map callback, the favourite icon,
     * the labels and most listeners read it.
     */
    Location selectedLocation;

    public fragment_locations_details() {
        // Required empty public constructor
    }

    /**
     * The location travels as a JSON string in the arguments bundle, so it survives the framework
     * re-creating the fragment through the empty constructor; onCreateView decodes it back into a
     * Location with Gson.
     */
    public static fragment_locations_details newInstance(String location) {

        fragment_locations_details fragment = new fragment_locations_details();

        Bundle args = new Bundle();
        args.putString("item", location);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called at the end of onCreateView with that call's saved state, after selectedLocation is
     * set and the views are bound.
     */
    private void setupMap (Bundle savedInstanceState)
    {
        // MapView needs its host's lifecycle forwarded by hand: onCreate with the saved state
        // first, then onResume so it starts drawing; later pause, resume and destroy come from the
        // fragment's own callbacks.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();

        try {
            // A failure to initialise is only printed, so the map request below still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later, once the map is ready, and reads selectedLocation at that time;
        // it centres the camera at zoom 12 and adds one marker titled with the name, with the
        // address as the snippet and an icon resource chosen by the location.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedLocation.location_lat, selectedLocation.location_lng), 12.0f));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(selectedLocation.location_lat, selectedLocation.location_lng))
                        .snippet(selectedLocation.location_address)
                        .title(selectedLocation.location_name)
                        .icon(BitmapDescriptorFactory.fromResource(selectedLocation.getImageName(getContext())))
                );
            }
        });
    }

    /**
     * Sets the large heart image from the location's favourite state: gray when isFavourite is
     * false, red otherwise. It needs imageViewFavourite bound, so it may only run after
     * ButterKnife.bind.
     */
    private void updateFavButton()
    {

        if(selectedLocation.isFavourite(getContext())==false)
        {
            imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_favourite_large_gray));
        } else
        {
            imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_favourite_large_red));
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides six toolbar actions on this screen; each id must exist in the menu, since findItem
        // returns null for a missing item and setVisible would then throw.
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

        // Kept final so the click listeners below can reach the host activity and its gps object.
        final MainActivity mainActivity = (MainActivity) getActivity();

        // Without this call onCreateOptionsMenu is never invoked, so the toolbar actions would
        // stay visible.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // Get location JSON
        String locationJson = getArguments().getString("item");
        // Runs before any view work, because updateFavButton, the labels, the listeners and the
        // map all read selectedLocation.
        selectedLocation = new Gson().fromJson(locationJson, Location.class);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_locations_details, container, false);

        // Bind Butterknife
        ButterKnife.bind(this, view);


        //
        // Favourite button
        //
        updateFavButton();

        //
        // Button 1 clicked
        //
        btn1.setOnClickListener(new View.OnClickListener() {
            // Re-encodes the current location to JSON for the shops screen, swaps that screen into
            // contentContainer, and adds the transaction to the back stack so Back returns here.
            @Override
            public void onClick(View view) {
                fragment_locations_shops nextFrag = fragment_locations_shops.newInstance(new Gson().toJson(selectedLocation));
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentContainer, nextFrag, "fragment_locations_shops")
                        .addToBackStack("fragment_locations_shops")
                        .commit();
            }
        });

        //
        // Button 2 clicked - toggles favourite on / off
        //
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("JIFFY", "btn2 onClick");

                // Flips the favourite state, then redraws the icon by reading isFavourite again
                // rather than trusting the flip.
                if (selectedLocation.isFavourite(getContext()) == true)
                    selectedLocation.setFavourite(getContext(), false);
                else
                    selectedLocation.setFavourite(getContext(), true);

                updateFavButton();
            }
        });

        //
        // Button 3 clicked
        //
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens promotions with no location argument, placed on the back stack like the
                // shops screen.
                fragment_home_promotions nextFrag = new fragment_home_promotions();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentContainer, nextFrag, "fragment_home_promotions")
                        .addToBackStack("fragment_home_promotions")
                        .commit();

            }
        });

        //
        // Button 4 clicked - call the location
        //
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // ACTION_DIAL opens the dialer with the number and needs no phone permission. A
                // device that cannot dial gets the no-phone message.
                String phoneNumberWithCountryCode = "tel:"+selectedLocation.location_tel;

                // The number is used as stored, with only the tel: prefix added in front.
                try {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumberWithCountryCode));
                    startActivity(phoneIntent);
                }
                catch (Exception ex)
                {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.locations_no_phone));
                }
            }
        });

        //
        // Check-in button clicked
        //
        btnCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Check-in needs a position fix; without one, the no-GPS message is shown and
                // nothing else happens.
                if (mainActivity.gps.canGetLocation()){

                    double latitude = mainActivity.gps.getLatitude();
                    double longitude = mainActivity.gps.getLongitude();

                    // getDistance with false gives a string that must parse as a float. Check-in
                    // is allowed only when that value is strictly below location_checkin_distance,
                    // so a distance exactly equal to the limit is refused.
                    float distanceFromHereToThisLocation = Float.parseFloat(selectedLocation.getDistance(latitude, longitude, false));

                    if(distanceFromHereToThisLocation<selectedLocation.location_checkin_distance)
                    {
                        // The check-in itself is carried out by the host activity.
                        mainActivity.performCheckinAtLocation(selectedLocation);
                    } else
                    {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.not_close_enough));
                    }
                }
                else
                {
                    // can't get location
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.no_valid_gps));
                }

            }
        });

        //
        // Get Directions button clicked
        //
        btnDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    Intent intent;
                    // With a fix, the link carries both start and destination, for example
                    // saddr=13.75,100.5&daddr=13.74,100.53. Without a fix, only daddr is sent and
                    // the start is left out.
                    if (mainActivity.gps.canGetLocation()){

                        double latitude = mainActivity.gps.getLatitude();
                        double longitude = mainActivity.gps.getLongitude();

                        intent = new Intent(
                                android.content.Intent.ACTION_VIEW,
                                Uri.parse(
                                        "http://maps.google.com/maps?" +
                                                "saddr=" + latitude + "," + longitude + "&" +
                                                "daddr=" + selectedLocation.location_lat + "," + selectedLocation.location_lng
                                )
                        );
                    } else {
                        // No location coords
                        // Show in maps anway
                        intent = new Intent(
                                android.content.Intent.ACTION_VIEW,
                                Uri.parse(
                                        "http://maps.google.com/maps?" +
                                                "daddr=" + selectedLocation.location_lat + "," + selectedLocation.location_lng
                                )
                        );
                    }

                    // Any failure to start an app for the link is caught and reported with a
                    // message.
                    startActivity(intent);
                }
                catch (Exception ex)
                {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Could not start Google Maps");
                }



            }
        });

        //
        // Location Name
        // Distance From You
        //
        lblAddress.setText(selectedLocation.location_name);
        // The label shows the string from getDistance with true, while check-in uses the false
        // variant; without a fix the label reads "?".
        if (mainActivity.gps.canGetLocation()){
            double latitude = mainActivity.gps.getLatitude();
            double longitude = mainActivity.gps.getLongitude();
            lblDistance.setText(selectedLocation.getDistance(latitude, longitude, true));
        }
        else
        {
            lblDistance.setText("?");
        }


        //
        // Setup Google Map
        //
        setupMap(savedInstanceState);


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the fragment passes the same step on to the map.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map when the view is destroyed; the next onCreateView inflates a new
        // MapView and sets it up through setupMap.
        mMapView.onDestroy();
    }

}
