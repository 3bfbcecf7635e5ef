/*
 * Shared network and storage helper reached through a lazily built singleton. Its static context
 * is replaced by every getSingletonInstance call and nulled by clear. The audit and sync methods
 * post form parameters to Constants.APIENTRY endpoints with AsyncHttpClient and parse each reply
 * into a ResponseResult with Gson. They keep the result through SharedPreferenceHelper or in a
 * language-prefixed private file, then announce it with a local broadcast carrying errorCode 0 or
 * 1. Response callbacks read the static context when the reply arrives, so they act on whichever
 * context was set last. Without a network, audit, syncAccount and syncApp return without any
 * request, callback or broadcast.
 */
package th.co.dorteno.jiffy.Helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

import th.co.dorteno.jiffy.BuildConfig;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

public class SharedHelper {

    /**
     * Created on the first getSingletonInstance call and kept for the life of the process; clear
     * nulls only the context, not this instance.
     */
    static private SharedHelper singletonInstance = null;
    /**
     * Static, so every caller shares the context passed in most recently.
     */
    static private Context mContext;
    /**
     * Holds the player from the latest playSound call; each call replaces the reference.
     */
    MediaPlayer mediaPlayer;

    /**
     * Releases a one-shot sound's player once its sound has ended.
     */
    public static final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    /**
     * The context is set even when the instance already exists, so after clear a caller must come
     * through here again before the context-based methods do anything.
     */
    static public SharedHelper getSingletonInstance(Context context) {
        if (singletonInstance == null) {
            singletonInstance = new SharedHelper();
        }
        mContext = context;
        return singletonInstance;
    }

    private SharedHelper() {
    }

    /**
     * Both callbacks receive the string "success" or "failed", not an error text.
     */
    public interface SharedHelperListener {
        void auditCallback(String error);
        void syncCallback(String error);
    }

    /**
     * Sorts arr in place before binary-searching, so the caller's array, such as a coupon's
     * locations, is left reordered. Example: {5, 2, 9} becomes {2, 5, 9}; item 9 is found at index
     * 2 and gives true, while item 4 gets insertion point -3 and gives false. A null array makes
     * Arrays.sort throw, which is caught and gives false.
     */
    public boolean contains(int[] arr, int item) {
        boolean result = true;
        try {
            Arrays.sort(arr);
            int ind = Arrays.binarySearch(arr, item);
            if (ind < 0)
                result = false;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean canUseCouponAtLocation(Coupon coupon, th.co.dorteno.jiffy.Objects.Location location) {
        // When coupon_locations is zero the coupon is accepted at every location, without
        // consulting its list.
        if (coupon.coupon_locations == 0) {
            return true;
        }
        if (contains(coupon.locations, location.location_id)) {
            return true;
        }
        return false;
    }

    /**
     * The image that a camera or photo library result points at. A camera asked for no file hands
     * back the photo as a small bitmap instead, which is written to the cache as camera.png.
     */
    public static Uri imageFromResult(Context context, Intent data) throws IOException {
        Uri imageUri = data.getData();
        if (imageUri == null) {
            // Each call overwrites the same camera.png, so a Uri returned by an earlier call then
            // shows the newest photo.
            File photo = new File(context.getCacheDir(), "camera.png");
            // try-with-resources closes the stream even if compress throws; PNG is lossless, so
            // the quality value 100 is ignored.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            imageUri = Uri.fromFile(photo);
        }
        return imageUri;
    }

    /**
     * Only the shared context is dropped. Until getSingletonInstance is called again, the methods
     * that need it return early or report no connection.
     */
    public void clear() {
        mContext = null;
    }

    public void syncAccount() {
        syncAccount(null);
    }

    public void audit(String action, int foreign_id) {
        audit(action, foreign_id, null);
    }

    public void audit(final String action, final int foreign_id, final SharedHelperListener listener) {
        // With no network nothing is sent and the listener is never called.
        if (!hasActiveConnection()) {
            return;
        }

        RequestParams rp = new RequestParams();
        rp.put("language", mContext.getResources().getString(R.string.language));
        // A request is sent with user_id 0 when no user is stored or the stored id is 0.
        int user_id = 0;
        UserObject user = SharedPreferenceHelper.getSharedPreferenceUserObject(mContext, "userObject");
        if (user != null) {
            if (user.user_id != 0) {
                user_id = user.user_id;
            }
        }
        rp.put("user_id", user_id);
        rp.put("push_token", SharedPreferenceHelper.getSharedPreferenceString(mContext, "GCMTOKEN", ""));
        rp.put("device", "ANDROID");
        rp.put("audit_action", action);
        rp.put("foreign_id", foreign_id);
        rp.put("device_os", "ANDROID");
        rp.put("device_brand", android.os.Build.MANUFACTURER);
        rp.put("device_model", android.os.Build.MODEL);
        rp.put("device_version", android.os.Build.VERSION.RELEASE);
        rp.put("app_version", BuildConfig.VERSION_CODE);

        // Unlike the sync requests, no timeouts are set here, so the library defaults apply.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(Constants.APIENTRY + "audit", rp, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // A server errorCode above 0 shows the server's message in a failure dialog.
                // Otherwise the dialog names a won coupon by its title, or states the points
                // gained. The collect sound plays only when points are positive.
                if (action == "LOTTERY_PLAY") {
                    String strResponseBody = new String(response);
                    ResponseResult responseResult = new Gson().fromJson(strResponseBody, ResponseResult.class);
                    if (responseResult.responseCode.errorCode > 0) {
                        displayMessage(mContext.getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                    } else {
                        if (responseResult.responseData.lottery_coupon_title != null && !responseResult.responseData.lottery_coupon_title.isEmpty()) {
                            String message = String.format(mContext.getString(R.string.received_coupon_with_title), responseResult.responseData.lottery_coupon_title);
                            displayMessage(mContext.getResources().getString(R.string.success), message);
                        } else {
                            String message = String.format(mContext.getString(R.string.received_x_points), responseResult.responseData.points);
                            displayMessage(mContext.getResources().getString(R.string.success), message);

                            if (responseResult.responseData.points > 0) {
                                MediaPlayer mp = MediaPlayer.create(mContext, R.raw.collect);
                                mp.start();
                            }
                        }

                        // A returned user replaces the stored one, and UserUpdatedReceiver gets
                        // errorCode 0; without one the stored user stays as it was.
                        if (responseResult.responseData.userObject != null) {
                            SharedPreferenceHelper.setSharedPreferenceUserObject(mContext, "userObject", responseResult.responseData.userObject);

                            Intent intent = new Intent("UserUpdatedReceiver");
                            intent.putExtra("errorCode", 0);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }

                // These actions follow the same points, sound and user-update steps as the lottery
                // branch, without the coupon case.
                if (action == "CHECK_IN" || action == "NEWS_SHARE" || action == "JIBBY_COMPLETE") {
                    String strResponseBody = new String(response);
                    ResponseResult responseResult = new Gson().fromJson(strResponseBody, ResponseResult.class);
                    if (responseResult.responseCode.errorCode > 0) {
                        displayMessage(mContext.getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                    } else {
                        String message = String.format(mContext.getString(R.string.received_x_points), responseResult.responseData.points);
                        displayMessage(mContext.getResources().getString(R.string.success), message);

                        if (responseResult.responseData.points > 0) {
                            MediaPlayer mp = MediaPlayer.create(mContext, R.raw.collect);
                            mp.start();
                        }

                        if (responseResult.responseData.userObject != null) {
                            SharedPreferenceHelper.setSharedPreferenceUserObject(mContext, "userObject", responseResult.responseData.userObject);

                            Intent intent = new Intent("UserUpdatedReceiver");
                            intent.putExtra("errorCode", 0);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }

                if (action == "NEWS_LIKE") {
                    displayMessage(mContext.getResources().getString(R.string.success), "Thank you for liking.");
                }

                // The listener hears "success" for any HTTP success, even when the server's
                // errorCode led to a failure dialog above.
                if (listener != null) {
                    listener.auditCallback("success");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // A transport failure shows no dialog and sends no broadcast; only the listener
                // learns of it.
                if (listener != null) {
                    listener.auditCallback("failed");
                }
            }
        });
    }

    public void syncAccount(final SharedHelperListener listener) {
        // With no network, or no stored user, nothing is sent, broadcast or called back.
        boolean active = hasActiveConnection();
        if (!active) {
            return;
        }
        UserObject user = SharedPreferenceHelper.getSharedPreferenceUserObject(mContext, "userObject");
        if (user == null) {
            return;
        }
        String gcm = SharedPreferenceHelper.getSharedPreferenceString(mContext, "GCMTOKEN", "");
        RequestParams rp = new RequestParams();
        rp.put("language", mContext.getResources().getString(R.string.language));
        rp.put("user_id", user.user_id);
        rp.put("push_token", gcm);
        rp.put("device", "ANDROID");
        Log.e("jiffy", rp.toString());

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The overall, connect and response timeouts all use Constants.CONNECTIONTIMEOUT.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "sync", rp, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.e("jiffy", new String(response));
                String strResponseBody = new String(response);
                ResponseResult responseResult = new Gson().fromJson(strResponseBody, ResponseResult.class);
                // A server error is broadcast as errorCode 1 with the server's message, and the
                // stored user is left unchanged.
                if (responseResult.responseCode.errorCode > 0) {
                    Intent intent = new Intent("UserUpdatedReceiver");
                    intent.putExtra("errorCode", 1);
                    intent.putExtra("errorMessage", responseResult.responseCode.errorMessage);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    // The stored user is replaced by whatever came back. A null userObject is
                    // written as the JSON text null, and later reads of the stored user return
                    // null.
                    SharedPreferenceHelper.setSharedPreferenceUserObject(mContext, "userObject", responseResult.responseData.userObject);

                    Intent intent = new Intent("UserUpdatedReceiver");
                    intent.putExtra("errorCode", 0);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                if (listener != null) {
                    // Unlike audit, the listener result here follows the server's errorCode.
                    listener.syncCallback(responseResult.responseCode.errorCode > 0 ? "failed" : "success");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // A transport failure is broadcast as errorCode 1 with the exception's localized
                // message, which can be null.
                Intent intent = new Intent("UserUpdatedReceiver");
                intent.putExtra("errorCode", 1);
                intent.putExtra("errorMessage", e.getLocalizedMessage());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                if (listener != null) {
                    listener.syncCallback("failed");
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be played. The exception from start
     * then, like any other, is swallowed, so a failed sound is silent.
     */
    public void playSound(int sndSoundResId) {
        try {
            mediaPlayer = MediaPlayer.create(mContext, sndSoundResId);
            mediaPlayer.start();
        } catch (Exception ex) {
        }
    }

    public boolean hasActiveConnection() {
        try {
            // Checked first, so calls after clear report no connection instead of throwing.
            if (mContext == null) {
                return false;
            }
            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as active, so a request may start before
            // the link is ready.
            return activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Unlike syncApp and syncAccount, this method does not check connectivity. Without a context
     * (after clear) it does nothing.
     */
    public void syncLocations() {
        if (mContext == null) {
            return;
        }
        RequestParams rp = new RequestParams();
        rp.put("language", mContext.getResources().getString(R.string.language));
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "locations", rp, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String strResponseBody = new String(response);
                ResponseResult responseResult = new Gson().fromJson(strResponseBody, ResponseResult.class);
                // Only an error-free reply is cached; on error the earlier locations file stays in
                // place.
                if (responseResult.responseCode.errorCode > 0) {
                    Intent intent = new Intent("LocationUpdatedReceiver");
                    intent.putExtra("errorCode", 1);
                    intent.putExtra("errorMessage", responseResult.responseCode.errorMessage);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    // The whole raw reply is stored, not only its locations, and getLocations
                    // later parses it as a ResponseResult.
                    writeToFile(new String(response), "locations.json");

                    Intent intent = new Intent("LocationUpdatedReceiver");
                    intent.putExtra("errorCode", 0);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                Intent intent = new Intent("LocationUpdatedReceiver");
                intent.putExtra("errorCode", 1);
                intent.putExtra("errorMessage", e.getLocalizedMessage());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    public void syncApp() {
        boolean active = hasActiveConnection();
        if (!active) {
            return;
        }

        RequestParams rp = new RequestParams();
        rp.put("language", mContext.getResources().getString(R.string.language));

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "app", rp, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String strResponseBody = new String(response);
                ResponseResult responseResult = new Gson().fromJson(strResponseBody, ResponseResult.class);
                if (responseResult.responseCode.errorCode > 0) {
                    Intent intent = new Intent("AppUpdatedReceiver");
                    intent.putExtra("errorCode", 1);
                    intent.putExtra("errorMessage", responseResult.responseCode.errorMessage);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    // The app object is stored under "appObject" only when the reply is
                    // error-free. On error the earlier object stays, and AppUpdatedReceiver gets
                    // errorCode 1.
                    SharedPreferenceHelper.setSharedPreferenceAppObject(mContext, "appObject", responseResult.responseData.appObject);

                    Intent intent = new Intent("AppUpdatedReceiver");
                    intent.putExtra("errorCode", 0);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Intent intent = new Intent("AppUpdatedReceiver");
                intent.putExtra("errorCode", 1);
                intent.putExtra("errorMessage", e.getLocalizedMessage());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    public void writeToFile(String content, String filename) {
        if (mContext == null) {
            return;
        }
        try {
            // The name is the language string, an underscore and filename, such as
            // "<language>_locations.json", so each language keeps its own copy. MODE_PRIVATE
            // replaces any earlier content.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mContext.openFileOutput(mContext.getString(R.string.language) + "_" + filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(content);
            outputStreamWriter.close();
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Returns null without a context, and an empty string when the file is missing or unreadable,
     * so callers have to treat both as no data.
     */
    public String readFromFile(String filename) {
        if (mContext == null) {
            return null;
        }
        String ret = "";
        try {
            InputStream inputStream = mContext.openFileInput(mContext.getString(R.string.language) + "_" + filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line breaks, so multi-line content comes back joined on one line;
                // JSON still parses the same.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    public boolean fileExists(String filename) {
        if (mContext == null) {
            return false;
        }

        try {
            // Opening the file is the existence test; any failure, not only a missing file, gives
            // false.
            mContext.openFileInput(mContext.getString(R.string.language) + "_" + filename);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    public List<th.co.dorteno.jiffy.Objects.Location> getLocations() {
        String file = readFromFile("locations.json");
        // readFromFile returns null only when no context is set; a missing file arrives here as an
        // empty string.
        if (file != null) {
            ResponseResult result = new Gson().fromJson(file, ResponseResult.class);
            // an empty file yields no parsed result
            if (result == null || result.responseData == null || result.responseData.locations == null) {
                return null;
            }
            return result.responseData.locations;
        } else {
            syncLocations();
            return null;
        }
    }

    public th.co.dorteno.jiffy.Objects.Location getClosestLocation(double myLatitude, double myLongitude) {
        th.co.dorteno.jiffy.Objects.Location objLocation = null;
        List<th.co.dorteno.jiffy.Objects.Location> locations = getLocations();
        if (locations == null) {
            return null;
        }
        // Any parsed distance below 1e11 beats the start value, and the strict less-than keeps the
        // first of equal distances. Example: for distances 3.2, 1.5 and 1.5 the second location is
        // returned. An empty list returns null.
        float shortestDistance = (float) 1e11;
        for (int i = 0; i < locations.size(); i++) {
            th.co.dorteno.jiffy.Objects.Location location = locations.get(i);
            // getDistance returns text that has to parse as a float; a NumberFormatException is
            // not caught here.
            float distance = Float.parseFloat(location.getDistance(myLatitude, myLongitude, false));
            if (distance < shortestDistance) {
                objLocation = location;
                shortestDistance = distance;
            }
        }
        return objLocation;
    }

    public void displayMessage(String title, String content) {
        // Without a context no dialog is shown, and any exception while building or showing the
        // dialog is swallowed.
        if (mContext == null) {
            return;
        }
        try {
            new MaterialDialog.Builder(mContext)
                    .title(title)
                    .content(content)
                    .negativeText(R.string.ok)
                    .show();
        } catch (Exception ex) {
        }
    }
}
