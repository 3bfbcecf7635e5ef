// Stand-in for com.facebook.CallbackManager, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook;

import android.content.Intent;

/** The stand-ins answer their callbacks directly on the main looper, never through an activity result. */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** No activity result belongs to the stand-ins, so this always returns false. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
