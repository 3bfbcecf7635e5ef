// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
