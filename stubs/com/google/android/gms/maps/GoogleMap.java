// Stand-in for com.google.android.gms.maps.GoogleMap, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** The map of one MapView: it keeps the camera and the marker-click listener; the MapView shows the markers. */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView mMapView;
    private CameraPosition mCamera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private int mNextMarkerId;
    OnMarkerClickListener mMarkerClickListener;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.position;
        mMapView.requestLayout();
    }

    /** Goes straight to the new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options.getPosition(), mMapView);
        mMapView.addMarkerView(marker, options);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        mMapView.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }
}
