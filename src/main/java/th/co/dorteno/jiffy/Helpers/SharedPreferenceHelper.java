/*
 * Static get and set wrappers over one private SharedPreferences file named by PREF_FILE. Plain
 * values go through the matching put and get calls. User, Jibby and app objects are stored as Gson
 * JSON strings and parsed back on read. Getters return the given default, or null for objects,
 * when the context is null; setters and clearKey use the context without that check. Setters write
 * with apply, so later reads see the value at once while the disk write finishes in the
 * background.
 */
package th.co.dorteno.jiffy.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.JibbyObject;
import th.co.dorteno.jiffy.Objects.UserObject;

public class SharedPreferenceHelper {

    /**
     * Every key lives in this one file, so a key such as "userObject" means the same entry for
     * every caller.
     */
    private static final String PREF_FILE = "JIFFY";

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getSharedPreferenceInt(Context context, String key,
                                             int defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getSharedPreferenceString(Context context, String key,
                                                   String defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void clearKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes the removal synchronously, so the key is gone from disk before this method
        // returns.
        editor.remove(key).commit();
        editor.apply();
    }

    public static void setSharedPreferenceUserObject(Context context, String key, UserObject obj) {
        Gson gson = new Gson();
        // A null obj is written as the JSON text null, which the getter then reads back as null.
        String jsonObj = gson.toJson(obj);
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, jsonObj);
        editor.apply();
    }

    public static UserObject getSharedPreferenceUserObject(Context context, String key) {
        if (context == null)
            return null;

        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // A missing key returns null without parsing. Malformed JSON makes Gson throw, and this
        // method does not catch it.
        String jsonObj = settings.getString(key, null);
        if (jsonObj == null) {
            return null;
        }
        Gson gson = new Gson();
        UserObject obj = gson.fromJson(jsonObj, UserObject.class);
        return obj;
    }

    public static void setSharedPreferenceJibbyObject(Context context, String key, JibbyObject obj) {
        Gson gson = new Gson();
        String jsonObj = gson.toJson(obj);
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, jsonObj);
        editor.apply();
    }

    public static JibbyObject getSharedPreferenceJibbyObject(Context context, String key) {
        if (context == null)
            return null;

        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String jsonObj = settings.getString(key, null);
        if (jsonObj == null) {
            return null;
        }
        Gson gson = new Gson();
        // Same as the user getter: null for a missing key or a stored JSON null, and an uncaught
        // Gson exception for malformed text.
        JibbyObject obj = gson.fromJson(jsonObj, JibbyObject.class);
        return obj;
    }

    public static void setSharedPreferenceAppObject(Context context, String key, AppObject obj) {
        // SharedHelper.syncApp calls this with the key "appObject" after an error-free reply.
        Gson gson = new Gson();
        String jsonObj = gson.toJson(obj);
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, jsonObj);
        editor.apply();
    }

    public static AppObject getSharedPreferenceAppObject(Context context, String key) {
        if (context == null)
            return null;

        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String jsonObj = settings.getString(key, null);
        if (jsonObj == null) {
            return null;
        }
        Gson gson = new Gson();
        // Returns null for a stored JSON null as well as for a missing key, so callers cannot tell
        // the two apart.
        AppObject obj = gson.fromJson(jsonObj, AppObject.class);
        return obj;
    }
}
