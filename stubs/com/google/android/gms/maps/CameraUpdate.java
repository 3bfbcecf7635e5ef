// Stand-in for com.google.android.gms.maps.CameraUpdate, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** The camera position a move or animation goes to. */
public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
