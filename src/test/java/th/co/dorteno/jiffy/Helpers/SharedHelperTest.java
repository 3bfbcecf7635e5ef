/*
 * Exercises SharedHelper, got as a singleton from the application context, against the test
 * backend. It checks the nearest location from the locations that a sync writes to locations.json,
 * and which locations a coupon may be used at. It also checks an account sync that either stores
 * the server's user or, when refused, keeps the stored one and reports the refusal through both
 * the UserUpdatedReceiver broadcast and the listener.
 */
package th.co.dorteno.jiffy.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.UserObject;

public class SharedHelperTest extends JiffyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void closestLocationComesFromTheCachedLocations() {
        SharedHelper helper = SharedHelper.getSingletonInstance(context);
        assertNull(helper.getClosestLocation(13.7376, 100.5603));

        helper.syncLocations();
        // syncLocations returns before the file is written; waitFor runs the main looper until
        // locations.json exists.
        waitFor(() -> helper.fileExists("locations.json"));

        // Beside Rama 4, and the Ratchada station is the nearest to a point north of Sukhumvit 21.
        assertEquals(2, helper.getClosestLocation(13.7247, 100.5443).location_id);
        assertEquals(3, helper.getClosestLocation(13.7600, 100.5680).location_id);

        // Without a context there is nothing to read or sync.
        helper.clear();
        assertNull(helper.getClosestLocation(13.7600, 100.5680));
        // clear leaves the helper without a context, so the singleton is asked for again with one.
        SharedHelper.getSingletonInstance(context);
    }

    @Test
    public void couponIsAllowedOnlyAtItsLocations() {
        SharedHelper helper = SharedHelper.getSingletonInstance(context);
        Location location = new Location();
        location.location_id = 2;
        Coupon coupon = new Coupon();
        // coupon_locations 0 allows the coupon anywhere. 1 limits it to the ids in locations, so
        // location 2 is refused for {3, 1} and location 3 is allowed.
        coupon.coupon_locations = 0;
        assertTrue(helper.canUseCouponAtLocation(coupon, location));

        coupon.coupon_locations = 1;
        coupon.locations = new int[]{3, 1};
        assertFalse(helper.canUseCouponAtLocation(coupon, location));
        location.location_id = 3;
        assertTrue(helper.canUseCouponAtLocation(coupon, location));
    }

    @Test
    public void accountSyncStoresTheServersUserOrReportsTheRefusal() throws Exception {
        SharedHelper helper = SharedHelper.getSingletonInstance(context);
        UserObject user = api("authenticate", "action", "LOGIN", "email", DEMO_EMAIL, "password", DEMO_PASSWORD).responseData.userObject;
        SharedPreferenceHelper.setSharedPreferenceUserObject(context, "userObject", user);
        // One-element arrays let the anonymous classes write their results; -1 and null mean that
        // nothing has arrived yet.
        int[] errorCode = {-1};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                errorCode[0] = intent.getIntExtra("errorCode", -1);
            }
        }, new IntentFilter("UserUpdatedReceiver"));

        String[] told = {null};
        SharedHelper.SharedHelperListener listener = new SharedHelper.SharedHelperListener() {
            @Override
            public void auditCallback(String error) {}

            @Override
            public void syncCallback(String error) {
                told[0] = error;
            }
        };

        // The email is changed on the server alone (the demo user is id 1), so only the sync can
        // bring it into the stored user.
        api("email_change", "user_id", "1", "user_email", "renamed@jiffy.example");
        helper.syncAccount(listener);
        waitFor(() -> errorCode[0] == 0 && told[0] != null);
        assertEquals("renamed@jiffy.example", SharedPreferenceHelper.getSharedPreferenceUserObject(context, "userObject").user_email);
        assertEquals("success", told[0]);

        api("close_account", "user_id", "1");
        // Reset so that the next wait cannot pass on the first round's values.
        errorCode[0] = -1;
        told[0] = null;
        helper.syncAccount(listener);
        // With the account closed the sync is refused: errorCode 1 and "failed", and the stored
        // user keeps the renamed email.
        waitFor(() -> errorCode[0] == 1 && told[0] != null);
        assertEquals("renamed@jiffy.example", SharedPreferenceHelper.getSharedPreferenceUserObject(context, "userObject").user_email);
        assertEquals("failed", told[0]);
    }
}
