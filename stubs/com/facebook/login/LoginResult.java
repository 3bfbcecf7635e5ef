// Stand-in for com.facebook.login.LoginResult, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
