// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging, written for this project from the lead's brief; not the original library.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
