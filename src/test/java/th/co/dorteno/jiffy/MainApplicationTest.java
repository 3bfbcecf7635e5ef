package th.co.dorteno.jiffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.stream.Collectors;

import th.co.dorteno.jiffy.Activities.MainActivity;

public class MainApplicationTest extends JiffyTest {

    private String audited() {
        return server.audits.stream().map(a -> a.get("audit_action")).collect(Collectors.joining(","));
    }

    @Test
    public void installIsAuditedOnceAndEachMainStartIsAnOpen() throws Exception {
        // A device has an id; Robolectric's has none until one is given.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        startSignedIn();
        waitFor(() -> audited().contains("APP_OPEN"));
        assertEquals("APP_INSTALL,APP_OPEN", audited());

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> audited().endsWith("APP_OPEN,APP_OPEN"));
        assertEquals("APP_INSTALL,APP_OPEN,APP_OPEN", audited());
    }

    @Test
    public void aCrashIsReportedOnTheNextStart() {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        ((MainApplication) app).onCreate();
        waitFor(() -> !server.crashReports.isEmpty());
        assertTrue(server.crashReports.get(0).contains("boom"));
    }
}
