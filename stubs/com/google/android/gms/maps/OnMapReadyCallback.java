// Stand-in for com.google.android.gms.maps.OnMapReadyCallback, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
