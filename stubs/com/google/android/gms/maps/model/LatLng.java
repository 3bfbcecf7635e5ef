// Stand-in for com.google.android.gms.maps.model.LatLng, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
