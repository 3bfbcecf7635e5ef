// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging, written for this project from the app's calls; not the original library. Google's push service cannot be reached here.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
