package th.co.dorteno.jiffy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cc.cloudist.acplibrary.ACProgressCustom;
import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;

/**
 * Base of the app's tests. Each test gets a fresh backend replacement, on the port that the build
 * gives the app through the jiffy.backend property; sounds play as short clips.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JiffyTest {

    /** The seeded demo user. */
    public static final String DEMO_EMAIL = "demo@jiffy.example", DEMO_PASSWORD = "demo1234";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer server;

    @Before
    public void startBackend() {
        String base = System.getProperty("jiffy.backend");
        server = BackendServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopBackend() {
        // The replies to the test's last requests reach this test, not the next one.
        waitFor(() -> System.currentTimeMillis() - server.lastActive > 300);
        server.stop();
    }

    /**
     * Runs the main looper until done holds: replies arrive on the HTTP client's threads and are
     * handed to the main looper.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the backend replacement, as the app does, and returns the parsed reply. */
    public ResponseResult api(String endpoint, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder("language=english");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append('&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.APIENTRY + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), ResponseResult.class);
    }

    /**
     * The state a signed-in start leaves: terms accepted, the demonstration seen, the user stored
     * by sign-in and the app settings and locations synced as SplashActivity syncs them; then
     * MainActivity, as SplashActivity opens it.
     */
    public MainActivity startSignedIn(String email, String password) throws Exception {
        SharedPreferenceHelper.setSharedPreferenceBoolean(app, "didAcceptTerms", true);
        SharedPreferenceHelper.setSharedPreferenceBoolean(app, "hasShownDemonstration", true);
        SharedPreferenceHelper.setSharedPreferenceUserObject(app, "userObject",
                api("authenticate", "action", "LOGIN", "email", email, "password", password).responseData.userObject);
        SharedHelper helper = SharedHelper.getSingletonInstance(app);
        helper.syncApp();
        helper.syncLocations();
        waitFor(() -> helper.fileExists("locations.json")
                && SharedPreferenceHelper.getSharedPreferenceAppObject(app, "appObject") != null);
        long opens = audited("APP_OPEN");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's audit reaches the server before the test's own requests.
        waitFor(() -> audited("APP_OPEN") > opens);
        return activity;
    }

    public MainActivity startSignedIn() throws Exception {
        return startSignedIn(DEMO_EMAIL, DEMO_PASSWORD);
    }

    /**
     * Taps a view as a user does, one tap at a time: ButterKnife's click listeners ignore a tap
     * until the looper has run after the previous one.
     */
    public static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * Waits for the activity to start another screen of the app and returns that screen's class
     * name; requests to the system (such as asking for permissions) are passed over.
     */
    public static String nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0].getComponent().getClassName();
    }

    /**
     * Opens a screen and leaves it before the replies to its requests arrive, as on a slow
     * network (each reply waits 1.5 s); then runs the main looper while the replies arrive.
     */
    public void leaveBeforeReply(Runnable open, Runnable leave) {
        server.replyDelay = 1500;
        open.run();
        // The requests have started (their loaders show) when the user leaves.
        long started = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > started);
        leave.run();
        server.replyDelay = 0;
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** How often the server was sent the audit; the app's requests run side by side. */
    public long audited(String action) {
        return server.audits.stream().filter(a -> action.equals(a.get("audit_action"))).count();
    }

    /** The user as the server holds it now. */
    public UserObject user(String id) throws Exception {
        return api("sync", "user_id", id).responseData.userObject;
    }

    /** Row i of a list, scrolled into view. */
    public static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls row i of a list into view and taps it. */
    public static void tapRow(RecyclerView list, int i) {
        click(row(list, i).findViewById(R.id.cardview));
    }

    /**
     * Shakes the phone, as the accelerometer reports it, until done holds. ShakeListener counts
     * samples more than 100 ms apart by the wall clock.
     */
    public void shake(BooleanSupplier done) throws InterruptedException {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 50) {
                throw new AssertionError("no shake noticed");
            }
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? 20 : -20, 0, 9.8f}).setTimestamp(i).build());
            Thread.sleep(110);
            waitFor(() -> true);
        }
    }

    /** The screen shown in MainActivity's content area. */
    public static Fragment shown(MainActivity activity) {
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Grants location and gives the device a position, as the GPS would. */
    public void placeDeviceAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> true);
    }

    /** The text of the dialog shown last (MaterialDialog), or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof MaterialDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    /** Whether MainActivity's loader shows. */
    public static boolean loaderShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ACProgressCustom && d.isShowing());
    }

    /** Presses a button of the dialog shown last. */
    public static void pressDialog(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        waitFor(() -> true);
    }
}
