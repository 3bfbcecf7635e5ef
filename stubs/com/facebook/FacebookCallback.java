// Stand-in for com.facebook.FacebookCallback, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
