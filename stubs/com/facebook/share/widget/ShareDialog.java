// Stand-in for com.facebook.share.widget.ShareDialog, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook.share.widget;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** Sharing always succeeds: show logs the link and reports success to the callback on the main looper. */
public class ShareDialog {

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "shared " + content.getContentUrl());
        final FacebookCallback<Sharer.Result> callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
