// Stand-in for com.google.android.gms.maps.model.Marker, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps.model;

import android.view.View;

/** A marker on a MapView; moving it lays the map out again so its view follows. */
public class Marker {

    private final String mId;
    private final View mMapView;
    private LatLng mPosition;

    public Marker(String id, LatLng position, View mapView) {
        mId = id;
        mPosition = position;
        mMapView = mapView;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mMapView.requestLayout();
    }
}
