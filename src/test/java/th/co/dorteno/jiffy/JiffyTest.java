package th.co.dorteno.jiffy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend replacement runs on the port that the build gives the app
 * through the jiffy.backend property, and sounds play as short clips.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JiffyTest {

    private static boolean backendStarted;

    @Before
    public void startBackend() {
        if (!backendStarted) {
            String base = System.getProperty("jiffy.backend");
            try {
                BackendServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
            } catch (UncheckedIOException alreadyRunning) {
                // Started by an earlier test class, whose sandbox loaded this class anew.
            }
            backendStarted = true;
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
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
    }
}
