/*
 * Tests the profile tab as a signed-in user: which screen or dialog each list row opens, the
 * tutorial's steps, using, removing and redeeming coupons, stamp cards scanned through the scanner
 * activity, and log out. openProfile, tapSlide and the coordinates are shared with the profile
 * screen tests. openCard, scanStamp, stampsShown and backToProfileWith together drive a stamp
 * card. Several tests place the device at LAT, LNG first, because a stamp tap away from a valid
 * location is refused.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import co.mobiwise.materialintro.view.MaterialIntroView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import th.co.dorteno.jiffy.Activities.AuthActivity;
import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.SimpleScannerActivity;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

/** The profile tab: its rows, tutorial, coupon groups, coupon use, remove and redeem, and log out. */
public class ProfileTest extends JiffyTest {

    static final double LAT = 13.7376, LNG = 100.5603; // at Jiffy Sukhumvit 21 (location 1)

    /**
     * Taps the profile tab and returns the fragment now shown, so callers can reach its rows.
     */
    static fragment_profile openProfile(MainActivity activity) {
        activity.findViewById(R.id.tab_profile).performClick();
        return (fragment_profile) shown(activity);
    }

    /** Scrolls the list to a row, as the user does, and returns the row's view. */
    /** Swipes the row's open coupon slider on by some slides and taps the slide shown. */
    static void tapSlide(View row, int swipes) {
        // Jumps the pager by the given number of slides without animation, so the page is in place
        // after one pass of the looper.
        ViewPagerEx pager = row.findViewById(R.id.daimajia_slider_viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + swipes, false);
        waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The slide in view is the child whose left edge equals the pager's scroll offset, and
            // that child is the one clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                click(pager.getChildAt(i));
                return;
            }
        }
        // Reached when no child lines up with the scroll offset.
        throw new AssertionError("no slide shown");
    }

    static String couponNumber() {
        // Reads the number from the latest dialog, which must still be showing.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        return ((TextView) qr.findViewById(R.id.tvCouponNumber)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensAndCouponGroups() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_profile profile = openProfile(activity);
        assertEquals("Demo User", profile.lblUserName.getText().toString());

        // Row 0 opens no screen but a dialog, whose text is compared exactly before the dialog is
        // closed.
        tapRow(profile.recyclerView, 0);
        assertEquals("\u0e23\u0e30\u0e1a\u0e1a\u0e04\u0e30\u0e41\u0e19\u0e19\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e44\u0e14\u0e49\u0e43\u0e19\u0e02\u0e13\u0e30\u0e19\u0e35\u0e49", dialogText());
        pressDialog(DialogAction.NEGATIVE);

        // Rows 1 and 2 open edit and settings. After each back press the profile is taken again
        // from the shown fragment.
        tapRow(profile.recyclerView, 1);
        assertTrue(shown(activity) instanceof fragment_profile_edit);
        activity.onBackPressed();
        profile = (fragment_profile) shown(activity);
        tapRow(profile.recyclerView, 2);
        assertTrue(shown(activity) instanceof fragment_profile_settings);
        activity.onBackPressed();
        profile = (fragment_profile) shown(activity);

        // Rows 3 to 5 are the coupon groups, and each tap opens that group's slider.
        for (int position = 3; position <= 5; position++) {
            tapRow(profile.recyclerView, position);
            View slider = row(profile.recyclerView, position).findViewById(R.id.lowerContent);
            assertEquals(View.VISIBLE, slider.getVisibility());
        }
        // opening a group closes the one before it
        assertEquals(View.GONE, row(profile.recyclerView, 4).findViewById(R.id.lowerContent).getVisibility());
    }

    @Config(qualifiers = "w360dp-h640dp") // a phone showing all rows, as the tutorial's second step needs
    @Test
    public void tutorialWalksThroughPictureListAndCards() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_profile profile = openProfile(activity);
        String[] steps = {activity.getString(R.string.profile_intro_step_0), activity.getString(R.string.profile_intro_step_1),
                activity.getString(R.string.profile_intro_step_2)};
        for (String step : steps) {
            // Each step appears after a short delay, so the looper is idled for 200 ms before the
            // test looks for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // The intro view is the last child added to the decor view, and its first child holds
            // the step's text.
            View intro = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(step, intro instanceof MaterialIntroView);
            assertEquals(step, ((TextView) ((ViewGroup) intro).getChildAt(0)).getText().toString());
            long now = SystemClock.uptimeMillis();
            // A touch released at (1, 1) dismisses the step and brings on the next one.
            intro.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            waitFor(() -> true);
        }
        // the second step opened the stamp cards
        assertEquals(View.VISIBLE, row(profile.recyclerView, 3).findViewById(R.id.lowerContent).getVisibility());
    }

    @Test
    public void eCouponUseShowsItsQrCodeAndOtherCouponRemoves() throws Exception {
        // Being at location 1 lets the e-coupon be used.
        placeDeviceAt(LAT, LNG);
        MainActivity activity = startSignedIn();
        fragment_profile profile = openProfile(activity);

        // Row 4 holds the e-coupons. Use followed by Yes shows a QR dialog whose number is seven
        // zeros followed by three digits.
        tapRow(profile.recyclerView, 4);
        tapSlide(row(profile.recyclerView, 4), 0);
        pressDialog(DialogAction.POSITIVE); // Use
        pressDialog(DialogAction.POSITIVE); // Yes
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponNumber) != null);
        assertTrue(couponNumber().matches("Coupon Number 0000000\\d{3}"));
        // The used coupon is gone from the server's discount list.
        assertTrue(user("1").coupons_discount.isEmpty());

        profile = (fragment_profile) shown(activity);
        // Row 5 holds the other coupons, where the negative button removes one.
        tapRow(profile.recyclerView, 5);
        tapSlide(row(profile.recyclerView, 5), 0);
        pressDialog(DialogAction.NEGATIVE); // Remove
        pressDialog(DialogAction.POSITIVE); // Yes
        waitFor(() -> "Coupon has been removed.".equals(dialogText()));
        assertTrue(user("1").coupons_other.isEmpty());
        // The server drops the coupon first, and the local user's list empties only after the
        // sync.
        waitFor(() -> activity.userObject.coupons_other.isEmpty());
    }

    @Test
    public void redeemingAPrizeAsksForTheAddressAndSpendsPoints() throws Exception {
        // Redeeming spends 500 of this account's points and leaves 300, so the account starts with
        // 800.
        MainActivity activity = startSignedIn("prize@jiffy.example", "prize1234"); // holds the umbrella, for 500 points
        fragment_profile profile = openProfile(activity);

        tapRow(profile.recyclerView, 5);
        tapSlide(row(profile.recyclerView, 5), 0);
        pressDialog(DialogAction.POSITIVE); // Use
        pressDialog(DialogAction.POSITIVE); // OK
        pressDialog(DialogAction.POSITIVE); // Address 1, chosen first
        waitFor(() -> activity.getString(R.string.redeem_completed_message).equals(dialogText()));
        UserObject user = user("2");
        assertEquals(300, user.points);
        assertTrue(user.coupons_other.isEmpty());
    }

    @Test
    public void logOutClearsTheUserAndReturnsToSignIn() throws Exception {
        MainActivity activity = startSignedIn();
        openProfile(activity);
        // The positive button confirms the log out. The stored user is then cleared, sign-in is
        // started and the main activity finishes.
        shadowOf(activity).clickMenuItem(R.id.action_menu_logout);
        waitFor(() -> true);
        pressDialog(DialogAction.POSITIVE);
        assertNull(SharedPreferenceHelper.getSharedPreferenceUserObject(app, "userObject"));
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Opens the stamp card from the profile's "My stamp cards" slider. */
    static fragment_profile_card openCard(MainActivity activity) {
        fragment_profile profile = openProfile(activity);
        // Row 3 holds the stamp cards, and the positive button on the first slide views that card.
        tapRow(profile.recyclerView, 3);
        tapSlide(row(profile.recyclerView, 3), 0);
        pressDialog(DialogAction.POSITIVE); // View
        return (fragment_profile_card) shown(activity);
    }

    /** Taps a stamp and answers the scanner it opens with a code, as the camera would. */
    static void scanStamp(MainActivity activity, fragment_profile_card card, String code) {
        // The first stamp's icon starts the scanner, and the result sent back carries the code in
        // the barCode extra.
        click(row(card.recyclerView, 0).findViewById(R.id.iconImage));
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barCode", code));
        waitFor(() -> true);
    }

    static int stampsShown(fragment_profile_card card) {
        int on = 0;
        for (int i = 0; i < card.recyclerView.getAdapter().getItemCount(); i++) {
            ImageView stamp = row(card.recyclerView, i).findViewById(R.id.iconImage);
            // A stamp counts as collected only when its drawable was created from the check icon.
            if (shadowOf(stamp.getDrawable()).getCreatedFromResId() == R.drawable.icon_check_ok) on++;
        }
        return on;
    }

    /** The card closes itself 3 s after a scan; the sync has brought the new count by then. */
    static void backToProfileWith(MainActivity activity, int collected) {
        // Dismisses the result dialog, waits for the local count to reach the expected value, and
        // only then lets the 3 s pass.
        pressDialog(DialogAction.NEGATIVE);
        waitFor(() -> activity.userObject.coupons_collect.get(0).collected == collected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(activity) instanceof fragment_profile);
    }

    @Test
    public void stampScansFollowTheServerCountAndAFullCardIsRedeemed() throws Exception {
        // The device is at location 1, where the card is accepted. The demo card starts with 4
        // stamps and no badge.
        placeDeviceAt(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // asked for at the start by SplashActivity
        MainActivity activity = startSignedIn();
        fragment_profile_card card = openCard(activity);
        assertEquals(4, stampsShown(card));
        assertEquals(View.GONE, card.badgeView.getVisibility());

        // One scan raises the count from 4 to 5.
        scanStamp(activity, card, "STAMP-COFFEE-02");
        waitFor(() -> "Coupon Used.".equals(dialogText()));
        assertEquals(5, stampsShown(card));
        backToProfileWith(activity, 5);

        card = openCard(activity);
        // The sixth stamp fills the card, so the badge counts 1 full card and the stamps start
        // again from none.
        scanStamp(activity, card, "STAMP-COFFEE-02");
        String full = app.getString(R.string.coupon_collect_collect_now, activity.userObject.coupons_collect.get(0).coupon_title);
        waitFor(() -> full.equals(dialogText()));
        assertEquals("1", card.badgeView.getText().toString());
        assertEquals(0, stampsShown(card)); // a new card begins
        backToProfileWith(activity, 6);

        card = openCard(activity);
        // Tapping the badge's container and confirming redeems the full card and shows its coupon
        // number, and the server count goes back to 0.
        click((View) card.badgeView.getParent());
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponNumber) != null);
        assertTrue(couponNumber().startsWith("Coupon Number 0000000"));
        assertEquals(0, user("1").coupons_collect.get(0).collected);
    }

    @Test
    public void aStampCardIsRefusedAtALocationItDoesNotTake() throws Exception {
        placeDeviceAt(13.7246, 100.5442); // at Jiffy Rama 4, which the coffee card is not valid at
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startSignedIn();
        fragment_profile_card card = openCard(activity);
        // Away from a valid location the tap is refused at once, and no scanner is started.
        click(row(card.recyclerView, 0).findViewById(R.id.iconImage));
        assertEquals("Can not use this coupon. You're not close enough to the location.", dialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoStoredUserTheProfileReturnsToSignIn() throws Exception {
        MainActivity activity = startSignedIn();
        // With the stored user removed and then reloaded, opening the profile sends the user to
        // sign-in and finishes the activity.
        SharedPreferenceHelper.clearKey(app, "userObject");
        activity.updateUserObject();
        activity.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> true);
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheCardBeforeItClosesItself() throws Exception {
        placeDeviceAt(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startSignedIn();
        scanStamp(activity, openCard(activity), "STAMP-COFFEE-02");
        waitFor(() -> "Coupon Used.".equals(dialogText()));
        backToProfileWith(activity, 5);
        scanStamp(activity, openCard(activity), "STAMP-COFFEE-02");
        String full = app.getString(R.string.coupon_collect_collect_now, activity.userObject.coupons_collect.get(0).coupon_title);
        waitFor(() -> full.equals(dialogText()));
        // Back is pressed before the card's 3 s timer runs out, and once the timer has run the
        // profile is still shown.
        pressDialog(DialogAction.NEGATIVE);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(activity) instanceof fragment_profile);
    }
}
