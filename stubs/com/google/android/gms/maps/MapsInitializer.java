// Stand-in for com.google.android.gms.maps.MapsInitializer, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    /** The stand-in map needs no setup. */
    public static void initialize(Context context) {
    }
}
