// Stand-in for com.facebook.AccessToken, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook;

/** The token of a signed-in stand-in account: it names the account's user id. */
public class AccessToken {

    final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }
}
