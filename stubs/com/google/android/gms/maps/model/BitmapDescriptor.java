// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps.model;

/** A marker image: the drawable resource MapView shows for the marker. */
public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
