/*
 * Shows a map that follows the device. Once the map is ready, it starts a fused GPS tracker. Every
 * second it then centres the camera at zoom 16 on the tracker's coordinates and moves a single
 * user marker there. The refresh loop and the location updates run until onDestroy, while the map
 * view follows the activity's pause and resume.
 */
package th.co.dorteno.jiffy.Activities;

import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import th.co.dorteno.jiffy.Helpers.GPSFusionTracker;
import th.co.dorteno.jiffy.R;

public class TestActivity extends AppCompatActivity {

    @BindView(R.id.tvLat) TextView tvLat;
    @BindView(R.id.tvLon) TextView tvLon;
    @BindView(R.id.mapView) MapView mMapView;

    /**
     * Created on the first map-ready callback and reused after that; onDestroy uses null to tell
     * whether updates were ever started.
     */
    public GPSFusionTracker gps;

    final Handler handler = new Handler();

    /**
     * Null until onMapReady, so locationUpdate may only run from the loop started there.
     */
    private GoogleMap googleMap;
    Marker userMarker;

    private void locationUpdate(){
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(gps.getLatitude(), gps.getLongitude()))      // Sets the center of the map to the user's location
                .zoom(16)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The marker is created on the first call and only moved after that, so at most one user
        // marker exists.
        if(userMarker == null) {
            userMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(gps.getLatitude(), gps.getLongitude()))
                    .title("USER")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_user)));
        }
        userMarker.setPosition(new LatLng(gps.getLatitude(), gps.getLongitude()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

        // MapView needs its lifecycle forwarded: onCreate with the saved state before first use.
        // onResume is also forwarded right away, ahead of the activity's own onResume, which
        // forwards it again.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();

        try {
            // A failure here is only printed, and getMapAsync still runs.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                // Initial camera position before the first location update
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.7563, 100.5018), 9.0f));

                // The guard reuses a tracker that is already set instead of replacing it.
                if(gps == null){
                    gps = new GPSFusionTracker(TestActivity.this);
                }
                gps.startGPS();

                // Refresh the camera and marker every second
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationUpdate();
                        // Posting itself again keeps the loop running until onDestroy. The first
                        // run comes 1000 ms after the map is ready.
                        handler.postDelayed(this, 1000);
                    }
                }, 1000);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the map pauses and resumes together with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop and the location updates that onMapReady started.
        handler.removeCallbacksAndMessages(null);
        if (gps != null)
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(gps);
        mMapView.onDestroy();
        super.onDestroy();
    }
}
