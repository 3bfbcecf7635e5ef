// Stand-in for com.facebook.FacebookSdk, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /** Nothing to set up: the stand-ins talk to no service. */
    public static void sdkInitialize(Context context) {
    }
}
