/*
 * Follows the first-launch path of SplashActivity. Accept does nothing until the three consent
 * boxes are ticked; after that it asks for permissions. The permission result, granted or denied,
 * leads on to DemonstrationActivity, finishes the splash and saves "didAcceptTerms". Once terms
 * are accepted and the demonstration has been shown, the splash routes by the stored user object.
 * It goes to AuthActivity without one, and to MainActivity with one, after refreshing the app
 * object the main screen reads.
 */
package th.co.dorteno.jiffy.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

public class SplashActivityTest extends JiffyTest {

    @Test
    public void acceptedTermsLeadToTheDemonstration() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no box ticked, Accept asks for nothing.
        click(splash.btnAccept);
        assertTrue(shadowOf(splash).getLastRequestedPermission() == null);

        click(splash.btnAccept1);
        click(splash.btnAccept2);
        click(splash.btnAccept3);
        click(splash.btnAccept);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);

        // The user allows everything the app asks for.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result is delivered by hand, since Robolectric records permission requests but never
        // answers them; the grant just above makes later permission checks agree with it.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DemonstrationActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
        assertTrue(SharedPreferenceHelper.getSharedPreferenceBoolean(app, "didAcceptTerms", false));
        // The push token came back from registration.
        assertTrue(SharedPreferenceHelper.getSharedPreferenceString(app, "GCMTOKEN", "").length() > 0);
    }

    @Test
    public void deniedPermissionsThatAreNotAskedAgainLeadOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash.btnAccept1);
        click(splash.btnAccept2);
        click(splash.btnAccept3);
        click(splash.btnAccept);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();

        // The user denies with "don't ask again" (or the system denies by itself).
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Nothing was granted to the app here, yet the splash still moves on to the demonstration.
        assertEquals(DemonstrationActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void startRoutesBySignIn() throws Exception {
        // Both flags set skip the consent and the demonstration, leaving only the sign-in check.
        SharedPreferenceHelper.setSharedPreferenceBoolean(app, "didAcceptTerms", true);
        SharedPreferenceHelper.setSharedPreferenceBoolean(app, "hasShownDemonstration", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AuthActivity.class.getName(), nextScreen(splash));

        // The stored user object is the one a real LOGIN call to the backend replacement returns,
        // so the second splash sees a signed-in user.
        SharedPreferenceHelper.setSharedPreferenceUserObject(app, "userObject",
                api("authenticate", "action", "LOGIN", "email", DEMO_EMAIL, "password", DEMO_PASSWORD).responseData.userObject);
        SplashActivity signedIn = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(signedIn));
        // Splash synced what the main screen reads first.
        assertEquals(server.url() + "/media/", SharedPreferenceHelper.getSharedPreferenceAppObject(app, "appObject").MEDIAURL);
    }
}
