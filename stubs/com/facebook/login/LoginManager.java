// Stand-in for com.facebook.login.LoginManager, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Sign-in always succeeds, on the main looper, for the stand-in account whose id is the system
 * property jiffy.facebook.id (default "1000").
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new LoginResult(new AccessToken(System.getProperty("jiffy.facebook.id", "1000"))));
            }
        });
    }

    /** No session is kept, so there is nothing to end. */
    public void logOut() {
    }
}
