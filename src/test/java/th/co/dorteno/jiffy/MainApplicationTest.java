/*
 * Checks the audits that app starts send: an APP_INSTALL once and an APP_OPEN for each
 * MainActivity start. It also checks that an uncaught exception is reported when the application
 * is created again.
 */
package th.co.dorteno.jiffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import th.co.dorteno.jiffy.Activities.MainActivity;

public class MainApplicationTest extends JiffyTest {

    @Test
    public void installIsAuditedOnceAndEachMainStartIsAnOpen() throws Exception {
        // A device has an id; Robolectric's has none until one is given.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        startSignedIn();
        waitFor(() -> audited("APP_INSTALL") > 0);
        assertEquals(1, audited("APP_INSTALL"));
        assertEquals(1, audited("APP_OPEN"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Three audits in all, one install and two opens, so the second start adds no install.
        waitFor(() -> server.audits.size() == 3);
        assertEquals(1, audited("APP_INSTALL"));
        assertEquals(2, audited("APP_OPEN"));
    }

    @Test
    public void aCrashIsReportedOnTheNextStart() {
        // Hands the exception to the default handler as the runtime would for an uncaught throw;
        // the onCreate call below plays the next start.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        ((MainApplication) app).onCreate();
        waitFor(() -> !server.crashReports.isEmpty());
        assertTrue(server.crashReports.get(0).contains("boom"));
    }
}
