/*
 * Tests the locations tab: the map's pins and the timed refresh of the user's pin, the details
 * screen opened by tapping a pin, search and favourites, check-ins against the server, and
 * TestActivity's map that follows the tracker. Pins are found as TextView children of R.id.mapView
 * by their text, each holding its Marker in the view's tag. centred() compares a pin's position
 * with the map's middle to tell where the camera points. Time moves by idling the main looper,
 * which runs the map's delayed refreshes. placeDeviceAt sets the device's location, and null
 * coordinates leave the device with no fix.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.TestActivity;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

public class LocationsTest extends JiffyTest {

    // The seeded locations 1 and 2, and where the device stands.
    static final double SUKHUMVIT_LAT = 13.7376, SUKHUMVIT_LNG = 100.5603, RAMA4_LAT = 13.7246, RAMA4_LNG = 100.5442;

    /** Signed in with the device at lat/lng (none when null), on the locations tab. */
    private MainActivity openMap(Double lat, Double lng) throws Exception {
        // With a null lat the device location is never set, and lng is not read.
        if (lat != null) placeDeviceAt(lat, lng);
        MainActivity activity = startSignedIn();
        activity.findViewById(R.id.tab_locations).performClick();
        waitFor(() -> shown(activity) instanceof fragment_locations);
        return activity;
    }

    /** The marker view with this title on the map of the screen shown. */
    private static View pin(android.app.Activity activity, String title) {
        // Every child is cast to TextView, so the map must hold only TextView children. The title
        // must match exactly, case included, and null is returned when no child has it.
        ViewGroup map = activity.findViewById(R.id.mapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (((TextView) map.getChildAt(i)).getText().toString().equals(title)) return map.getChildAt(i);
        }
        return null;
    }

    /** The marker's point is the middle of the map: the camera is on it. */
    private static boolean centred(View marker) {
        ViewGroup map = (ViewGroup) marker.getParent();
        // Uses integer halves: a pin is centred when its horizontal middle and its bottom edge,
        // where its point is, sit at the map's centre. On a 1000 by 2000 map, a pin from left 480
        // to right 520 with bottom 1000 gives 500 == 500 and 1000 == 1000, so it is centred.
        return (marker.getLeft() + marker.getRight()) / 2 == map.getWidth() / 2 && marker.getBottom() == map.getHeight() / 2;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running every task that falls due
        // in that span, including the map's delayed refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(MainActivity activity, int id) {
        click(activity.findViewById(id));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MainActivity openDetails(Double lat, Double lng, String name) throws Exception {
        MainActivity activity = openMap(lat, lng);
        // The named pin must exist, or performClick is called on null.
        pin(activity, name).performClick();
        waitFor(() -> shown(activity) instanceof fragment_locations_details);
        return activity;
    }

    @Test
    public void mapShowsPinsAndFollowsTheUser() throws Exception {
        MainActivity activity = openMap(SUKHUMVIT_LAT, SUKHUMVIT_LNG);
        // Three marker views stand on the map straight after it opens.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.mapView)).getChildCount());
        TextView ratchada = (TextView) pin(activity, "Jiffy Ratchada");
        // The location pin shows pin_location as its top compound drawable; the array holds left,
        // top, right and bottom.
        assertEquals(R.drawable.pin_location, shadowOf(ratchada.getCompoundDrawables()[1]).getCreatedFromResId());
        // Three seconds let the refresh place the user's pin, with the camera on it.
        idle(3);
        assertTrue(centred(pin(activity, "USER")));

        // Not tracking: the user's pin moves, the camera stays.
        placeDeviceAt(RAMA4_LAT, RAMA4_LNG);
        idle(3);
        View user = pin(activity, "USER");
        // The Marker in the view's tag carries the new fix to within 1e-9 degree, while the pin is
        // now off centre.
        assertEquals(RAMA4_LAT, ((Marker) user.getTag()).getPosition().latitude, 1e-9);
        assertTrue(!centred(user));
        // Tracking is switched on with btnTrack, and the next refresh brings the camera onto the
        // same pin view.
        click(activity, R.id.btnTrack);
        idle(3);
        assertTrue(centred(user));

        // The map fragment is kept so its handler can still be checked after the details screen
        // replaces it.
        fragment_locations map = (fragment_locations) shown(activity);
        pin(activity, "Jiffy Rama 4").performClick();
        waitFor(() -> shown(activity) instanceof fragment_locations_details);
        // Left, the map refreshes the user's pin no more.
        assertFalse(map.handler.hasMessages(0));
        assertEquals("Jiffy Rama 4", text(activity, R.id.lblAddress));
        // The device stands on Rama 4's own coordinates, so the distance reads 0.00.
        assertEquals("0.00", text(activity, R.id.lblDistance));

        // Back on the map, the user's pin shows again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitFor(() -> shown(activity) instanceof fragment_locations);
        // After returning, three seconds let the refresh add the user's pin again.
        idle(3);
        assertNotNull(pin(activity, "USER"));
    }

    @Test
    public void mapShowsAgainWhenTheAppReturns() throws Exception {
        MainActivity activity = openMap(SUKHUMVIT_LAT, SUKHUMVIT_LNG);
        idle(3);
        // The app goes to the background and comes back.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume are called in the order Android uses when an app
        // leaves and returns.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        waitFor(() -> true);
        // After three seconds of refresh, both a location pin and the user's pin must be present
        // again.
        idle(3);
        assertNotNull(pin(activity, "Jiffy Ratchada"));
        assertNotNull(pin(activity, "USER"));
    }

    @Test
    public void searchFiltersAndFavourites() throws Exception {
        MainActivity activity = openDetails(null, null, "Jiffy Rama 4");
        // After btn2 on Rama 4's details, the heart shows ic_favourite_large_red.
        click(activity, R.id.btn2);
        ImageView heart = activity.findViewById(R.id.imageViewFavourite);
        assertEquals(R.drawable.ic_favourite_large_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitFor(() -> shown(activity) instanceof fragment_locations);

        // btnFav lists only the favourite, Rama 4. Typing "x" and then clearing the search must
        // bring back that one row, not every location.
        click(activity, R.id.btnFav);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.searchBar)).setText("x");
        ((TextView) activity.findViewById(R.id.searchBar)).setText("");
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitFor(() -> shown(activity) instanceof fragment_locations);

        shadowOf(activity).clickMenuItem(R.id.action_menu_search);
        waitFor(() -> shown(activity) instanceof fragment_locations_search);
        RecyclerView all = activity.findViewById(R.id.recyclerView);
        // The search screen lists all three locations. "jiffy r" matches two of them despite the
        // case difference, and "din daeng" leaves one row, which opens Jiffy Ratchada.
        assertEquals(3, all.getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.searchBar)).setText("jiffy r");
        assertEquals(2, all.getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.searchBar)).setText("din daeng");
        assertEquals(1, all.getAdapter().getItemCount());
        tapRow(activity.findViewById(R.id.recyclerView), 0);
        assertEquals("Jiffy Ratchada", text(activity, R.id.lblAddress));
    }

    @Test
    public void shopAdvertOpensTheShopPage() throws Exception {
        MainActivity activity = openDetails(null, null, "Jiffy Sukhumvit 21");
        click(activity, R.id.btn1);
        // Row 1 of the details list is tapped, and two positive dialog presses lead to the shop's
        // advert.
        tapRow(activity.findViewById(R.id.recyclerView), 1); // ATM, CAFE, RESTAURANT
        pressDialog(DialogAction.POSITIVE); // Corner Coffee
        pressDialog(DialogAction.POSITIVE); // its advert
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The advert opens the server's jibby content page as a view intent.
        assertEquals(server.url() + "/content/jibby", page.getDataString());
    }

    @Test
    public void detailsCallDirectionsAndPromotions() throws Exception {
        // The device is on Rama 4 while the details shown are Sukhumvit 21's.
        MainActivity activity = openDetails(RAMA4_LAT, RAMA4_LNG, "Jiffy Sukhumvit 21");
        // btn4 dials the location's phone number, and btnDirections opens a maps URL from the
        // device's fix (saddr) to the location (daddr).
        click(activity, R.id.btn4);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02-000-0101", call.getDataString());
        click(activity, R.id.btnDirections);
        assertEquals("http://maps.google.com/maps?saddr=" + RAMA4_LAT + "," + RAMA4_LNG + "&daddr=" + SUKHUMVIT_LAT + "," + SUKHUMVIT_LNG,
                shadowOf(activity).getNextStartedActivity().getDataString());
        // btn3 opens promotions, and the test waits for the two rows the server returns.
        click(activity, R.id.btn3);
        assertTrue(shown(activity) instanceof fragment_home_promotions);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void checkInAwardsTheServersPoints() throws Exception {
        // The device stands on Sukhumvit 21 itself.
        MainActivity activity = openDetails(SUKHUMVIT_LAT, SUKHUMVIT_LNG, "Jiffy Sukhumvit 21");
        click(activity, R.id.btnCheckin);
        waitFor(() -> dialogText() != null);
        // The server's award of 10 points is shown, and the user's 1200 points become 1210.
        assertEquals("You received 10 points!", dialogText());
        waitFor(() -> activity.userObject.points == 1210);
    }

    @Test
    public void checkinsListFromTheServer() throws Exception {
        // A check-in audit for location 2 is written to the server before the map opens, so the
        // check-ins total reads 1.
        api("audit", "user_id", "1", "audit_action", "CHECK_IN", "foreign_id", "2");
        MainActivity activity = openMap(SUKHUMVIT_LAT, SUKHUMVIT_LNG);
        shadowOf(activity).clickMenuItem(R.id.action_checkins);
        waitFor(() -> shown(activity) instanceof fragment_locations_checkins && text(activity, R.id.lblTotal).equals("1"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand so the RecyclerView creates its row views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Jiffy Rama 4", ((TextView) row.findViewById(R.id.locationName)).getText().toString());
        // The row's label ends with 2.26 km, the distance from the device at Sukhumvit to Rama 4.
        assertTrue(((TextView) row.findViewById(R.id.informationLabel)).getText().toString().endsWith(" 2.26 Km"));
    }

    @Test
    public void leavingCheckinsBeforeTheListArrives() throws Exception {
        MainActivity activity = openMap(SUKHUMVIT_LAT, SUKHUMVIT_LNG);
        // Back is pressed before the check-ins reply arrives. The map must be shown again with no
        // loader left.
        leaveBeforeReply(() -> shadowOf(activity).clickMenuItem(R.id.action_checkins), activity::onBackPressed);
        assertEquals(fragment_locations.class, shown(activity).getClass());
        assertFalse(loaderShown());
    }

    @Test
    public void checkInTooFarIsRefused() throws Exception {
        // From Rama 4, Sukhumvit 21 is too far, so the check-in is refused and the server's points
        // stay at 1200.
        MainActivity activity = openDetails(RAMA4_LAT, RAMA4_LNG, "Jiffy Sukhumvit 21");
        click(activity, R.id.btnCheckin);
        assertEquals(activity.getString(R.string.not_close_enough), dialogText());
        assertEquals(1200, user("1").points);
    }

    @Test
    public void checkInWithoutGpsFixIsRefused() throws Exception {
        MainActivity activity = openDetails(null, null, "Jiffy Sukhumvit 21");
        // With no fix the distance shows "?" and the check-in is refused with no_valid_gps.
        assertEquals("?", text(activity, R.id.lblDistance));
        click(activity, R.id.btnCheckin);
        assertEquals(activity.getString(R.string.no_valid_gps), dialogText());
    }

    @Test
    public void testActivityFollowsTheTracker() throws Exception {
        placeDeviceAt(SUKHUMVIT_LAT, SUKHUMVIT_LNG);
        Intent intent = new Intent(app, TestActivity.class);
        // TestActivity must be declared so the package manager can resolve it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestActivity activity = controller.get();
        // Two seconds after setup the user's pin is centred. After the device moves, one more
        // second brings both the pin and the camera along.
        idle(2);
        assertTrue(centred(pin(activity, "USER")));
        placeDeviceAt(RAMA4_LAT, RAMA4_LNG);
        idle(1);
        View user = pin(activity, "USER");
        assertEquals(RAMA4_LNG, ((Marker) user.getTag()).getPosition().longitude, 1e-9);
        assertTrue(centred(user));

        // Closed, it leaves no refresh to run and asks for no more fixes.
        controller.pause().stop().destroy();
        waitFor(() -> true);
        // A zero next scheduled time means the main looper holds no scheduled task. The activity's
        // gps listener must also be gone from the LocationManager's listeners.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertFalse(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().contains(activity.gps));
    }
}
