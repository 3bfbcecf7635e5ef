// Stand-in for com.facebook.appevents.AppEventsLogger, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    /** No app events are sent anywhere. */
    public static void activateApp(Application application) {
    }
}
