// Stand-in for com.facebook.GraphRequest, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" request answers, on the main looper, with the fields asked for in the "fields" parameter
 * (id and name when none are asked for) of the token's account: id from the token, name and email
 * from the system properties jiffy.facebook.name and jiffy.facebook.email.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            for (String field : mParameters.getString("fields", "id,name").split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", mAccessToken.userId);
                        break;
                    case "name":
                        me.put("name", System.getProperty("jiffy.facebook.name", "Facebook User"));
                        break;
                    case "email":
                        me.put("email", System.getProperty("jiffy.facebook.email", "fbuser@example.com"));
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
