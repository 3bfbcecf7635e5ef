// Replacement for com.nullwire.trace.ExceptionHandler, written for this project from the app's calls; not the original library.
package com.nullwire.trace;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the stack trace of every uncaught exception in a ".stacktrace" file in the app's files
 * folder, and on the next register posts each kept trace to the report URL, deleting it once the
 * server answered 2xx.
 */
public class ExceptionHandler {

    private static final String SUFFIX = ".stacktrace";

    public static void register(Context context, final String url) {
        final File folder = context.getFilesDir();
        final String packageName = context.getPackageName();
        String version;
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        final String packageVersion = version;

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File trace : folder.listFiles()) {
                    if (trace.getName().endsWith(SUFFIX)) {
                        post(url, packageName, packageVersion, trace);
                    }
                }
            }
        }).start();

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter text = new StringWriter();
                throwable.printStackTrace(new PrintWriter(text));
                try (OutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + SUFFIX))) {
                    out.write(text.toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Log.e("ExceptionHandler", "could not keep the trace", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** POSTs package_name, package_version and stacktrace as a form. */
    private static void post(String url, String packageName, String packageVersion, File trace) {
        try {
            String body = "package_name=" + URLEncoder.encode(packageName, "UTF-8")
                    + "&package_version=" + URLEncoder.encode(packageVersion, "UTF-8")
                    + "&stacktrace=" + URLEncoder.encode(new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 == 2) {
                trace.delete();
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.w("ExceptionHandler", "trace not sent: " + e);
        }
    }
}
