/*
 * Sets up the app process. attachBaseContext installs MultiDex. onCreate then registers the crash
 * reporter with the CRASHREPORTS endpoint, stores the application context in a static field,
 * starts the Facebook SDK and its event logging, and registers lifecycle callbacks. Those
 * callbacks log each activity transition, and on each activity start they save the device's
 * ANDROID_ID under "UUID" once and send audit events through SharedHelper. Static code reads the
 * stored context through getAppContext.
 */
package th.co.dorteno.jiffy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.nullwire.trace.ExceptionHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;

public class MainApplication extends Application {

    /**
     * Registered once in onCreate, so it sees the lifecycle of every activity in the process; all
     * methods except onActivityStarted only log.
     */
    private static final class JiffyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e(Constants.logTag, "onActivityCreated:" + activity.getLocalClassName() );
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e(Constants.logTag, "onActivityDestroyed:" + activity.getLocalClassName() );
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e(Constants.logTag, "onActivityPaused:" + activity.getLocalClassName() );
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e(Constants.logTag, "onActivityResumed:" + activity.getLocalClassName() );
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.e(Constants.logTag, "onActivitySaveInstanceState:" + activity.getLocalClassName() );
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // Reads the outer class's static context, which onCreate assigns before it registers
            // these callbacks.
            if (context != null) {
                String android_id = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                if (android_id != null) {

                    // The ID is stored only while no "UUID" value exists and a connection is
                    // active, so APP_INSTALL is audited once. A start without a connection stores
                    // nothing, and the next start tries again.
                    if (SharedPreferenceHelper.getSharedPreferenceString(activity, "UUID", null) == null) {
                        if (SharedHelper.getSingletonInstance(activity).hasActiveConnection()) {
                            SharedPreferenceHelper.setSharedPreferenceString(activity, "UUID", android_id );
                            SharedHelper.getSingletonInstance(activity).audit("APP_INSTALL", 0);
                        }
                    }
                }
            }

            // getLocalClassName is relative to the package, so this matches the MainActivity in
            // the Activities subpackage. APP_OPEN is audited on every start of it, including
            // returns from other activities.
            if (activity.getLocalClassName().equals("Activities.MainActivity")) {
                SharedHelper.getSingletonInstance(activity).audit("APP_OPEN", 0);
            }

            Log.e(Constants.logTag, "onActivityStarted:" + activity.getLocalClassName() );
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e(Constants.logTag, "onActivityStopped:" + activity.getLocalClassName() );
        }
    }

    /** Keep a reference to the application context available for the whole app so that static code that needs
     *  access to the context (e.g. to read stuff from a method without requiring a known context to be passed
     *  into said method) can access it anywhere.
     */
    private static Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return MainApplication.context;
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the named package; a missing package
     * or algorithm is caught and ends the logging.
     */
    private void getFacebookHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "ibusiness.co.th.jiffy",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.d(Constants.logTag, "FB HASH: " + android.util.Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, which MultiDex needs, and before onCreate, so
        // classes from secondary dex files can load there.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first, so the rest of startup runs with the crash reporter in place.
        ExceptionHandler.register(this, Constants.CRASHREPORTS);
        context = getApplicationContext();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        registerActivityLifecycleCallbacks(new JiffyActivityLifecycleCallbacks());
        getFacebookHash();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
