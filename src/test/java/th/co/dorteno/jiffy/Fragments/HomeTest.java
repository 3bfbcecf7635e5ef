/*
 * Drives the home screen of a signed-in MainActivity through Robolectric, checking which screen
 * each control opens and what the server records after a scan. The slider banners and section
 * buttons each open their own screen, and Back returns home; after each Back the home fragment is
 * read again instead of reusing the earlier reference. The scan helper feeds text into the QR
 * scanner's result path, and the scan tests check the dialog and the server-side user. Every test
 * starts from seeded user "1", with 1200 points and 150 premium points.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.afollestad.materialdialogs.DialogAction;
import com.daimajia.slider.library.SliderLayout;

import flepsik.github.com.progress_ring.ProgressRingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.SimpleScannerActivity;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

public class HomeTest extends JiffyTest {

    /**
     * Clicks the first page view inside the slider's ViewPager, found by the library's own id, as
     * a user tapping the banner would.
     */
    static void tapSlide(SliderLayout slider) {
        ((ViewGroup) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
    }

    /**
     * Reads the ring's private mProgress field by reflection to assert on the drawn progress value
     * itself. If that field is renamed, getDeclaredField throws NoSuchFieldException.
     */
    static float ring(ProgressRingView ring) throws Exception {
        Field progress = ProgressRingView.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        return progress.getFloat(ring);
    }

    /** Waits, as the user waits for the loader, until the list shown holds the server's rows. */
    static void listLoaded(MainActivity activity) {
        // The list is looked up once, so the wait keeps polling that same RecyclerView. It passes
        // only when an adapter is set and holds at least one row, so an empty reply never
        // satisfies it.
        RecyclerView list = shown(activity).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void homeOpensItsSections() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_home home = (fragment_home) shown(activity);
        // The seeded 1200 points are shown with a thousands separator, and the outer ring starts
        // at zero progress.
        assertEquals("1,200", home.progressPoints.getText().toString());
        assertEquals(0f, ring(home.progressRingViewOuter), 0);

        // Each banner opens its section, and the test waits for that section's rows to arrive
        // before Back returns home.
        tapSlide(home.imageViewPromotions);
        assertTrue(shown(activity) instanceof fragment_home_promotions);
        listLoaded(activity);
        activity.onBackPressed();
        home = (fragment_home) shown(activity);
        tapSlide(home.imageViewNews);
        assertTrue(shown(activity) instanceof fragment_home_news);
        listLoaded(activity);
        activity.onBackPressed();
        home = (fragment_home) shown(activity);
        tapSlide(home.imageViewCoupons);
        assertTrue(shown(activity) instanceof fragment_home_coupons);
        listLoaded(activity);
        activity.onBackPressed();
        home = (fragment_home) shown(activity);
        // The wheel section opens the oil prices screen, and the points section opens the FAQ.
        home.sectionWheel.performClick();
        assertTrue(shown(activity) instanceof fragment_more_oil);
        activity.onBackPressed();
        home = (fragment_home) shown(activity);
        home.sectionPoints.performClick();
        assertTrue(shown(activity) instanceof fragment_more_faq);
    }

    /** Scans text with the home screen's QR menu item: the scanner hands back what the camera read. */
    static void scan(MainActivity activity, String text) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).clickMenuItem(R.id.action_menu_qr);
        // The started intent must name SimpleScannerActivity. The test then answers it with
        // RESULT_OK and the text under the "barCode" extra, as the scanner would after reading a
        // code.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barCode", text));
        // An always-true wait lets the handling of the result run before the caller checks dialogs
        // or the server.
        waitFor(() -> true);
    }

    @Test
    public void scannedCouponIsAdded() throws Exception {
        MainActivity activity = startSignedIn();
        // The server stores the scanned coupon as the user's second redeemed coupon, so index 1
        // holds coupon_id 4.
        scan(activity, "4");
        waitFor(() -> "Coupon Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, user("1").coupons_redeem.get(1).coupon_id);
    }

    @Test
    public void premiumCodeEarnsPremiumPoints() throws Exception {
        // Places the device about 0.0001 degree from seeded location 1 in each axis, close enough
        // for location 1's codes.
        placeDeviceAt(13.7377, 100.5604);
        MainActivity activity = startSignedIn();
        // The code names location 1, where the device stands. Once the server answers, premium
        // points go from the seeded 150 to 170, a gain of 20.
        scan(activity, "JIFFY:PREMIUM:1:A7");
        waitFor(() -> "Points have been added.".equals(dialogText()));
        waitFor(() -> activity.userObject.premiumPoints == 170);
    }

    @Test
    public void tooFarFromALocation() throws Exception {
        // About 0.0124 degrees north and 0.0297 degrees east of location 1, too far for the
        // premium code.
        placeDeviceAt(13.7500, 100.5900);
        MainActivity activity = startSignedIn();
        scan(activity, "JIFFY:PREMIUM:1:A7");
        assertEquals("Not close enough to the Fuelstop location.", dialogText());
        pressDialog(DialogAction.NEGATIVE);

        // The e-coupon screen's first coupon, picked with the negative button, is held to the same
        // distance rule and refused with not_close_enough.
        CouponsTest.pick(CouponsTest.openCoupons(activity, R.id.buttonEcoupon), 0, DialogAction.NEGATIVE);
        waitFor(() -> activity.getString(R.string.not_close_enough).equals(dialogText()));
        // Neither refusal changed the server's record: premium points stay at 150 and the user
        // still holds one discount coupon.
        UserObject user = user("1");
        assertEquals(150, user.premiumPoints);
        assertEquals(1, user.coupons_discount.size());
    }

    @Test
    public void invalidQrText() throws Exception {
        placeDeviceAt(13.7377, 100.5604);
        MainActivity activity = startSignedIn();
        // Location 2 is not the one beside the device, so this code is refused. A non-numeric A in
        // that place gets the same message.
        scan(activity, "JIFFY:PREMIUM:2:A7");
        assertEquals("This QR code cannot be used at this location.", dialogText());
        pressDialog(DialogAction.NEGATIVE);
        scan(activity, "JIFFY:PREMIUM:A:A7");
        assertEquals("This QR code cannot be used at this location.", dialogText());
        pressDialog(DialogAction.NEGATIVE);
        // Text without the premium form is treated as a coupon, which the server does not know.
        scan(activity, "JIFFY-12");
        waitFor(() -> "Unknown coupon.".equals(dialogText()));
        // None of the three scans changed the seeded 150 premium points.
        assertEquals(150, user("1").premiumPoints);
    }
}
