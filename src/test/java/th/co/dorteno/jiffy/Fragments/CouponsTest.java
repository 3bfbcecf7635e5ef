/*
 * Exercises the coupons list reached from the home slider, against the backend replacement. The
 * tests cover filtering by coupon type, adding a coupon to the profile, and using each of three
 * kinds of coupon. They also cover leaving before the server answers, the screenshot warning, and
 * a user short of points. openCoupons and pick are the shared steps: open the list for one type,
 * then tap a row and answer "What to do?". In that dialog POSITIVE adds the coupon to the profile
 * and NEGATIVE uses it. Results are read back from the dialogs, from server.audits and from the
 * server-side user records returned by user(id).
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

public class CouponsTest extends JiffyTest {

    /** Opens the coupons list from the home slider and shows the coupons of one type. */
    static fragment_home_coupons openCoupons(MainActivity activity, int typeButton) {
        // The slider tap goes through HomeTest.tapSlide; the fragment shown afterwards must be the
        // coupons list, or the cast throws ClassCastException.
        HomeTest.tapSlide(((fragment_home) shown(activity)).imageViewCoupons);
        fragment_home_coupons coupons = (fragment_home_coupons) shown(activity);
        coupons.getView().findViewById(typeButton).performClick();
        // Waits for the list's adapter, so callers can count or tap rows as soon as this returns.
        waitFor(() -> coupons.recyclerView.getAdapter() != null);
        return coupons;
    }

    /** Taps coupon i and answers the "What to do?" question. */
    static void pick(fragment_home_coupons coupons, int i, DialogAction answer) {
        // i is an adapter position in the list as currently filtered by its type button.
        tapRow(coupons.recyclerView, i);
        assertEquals("What to do?", dialogText());
        pressDialog(answer);
    }

    @Test
    public void typeFiltersAndAddToProfile() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_home_coupons coupons = openCoupons(activity, R.id.buttonEcoupon);
        // The ecoupon type shows two coupons, the first with its ribbon visible; collect then
        // narrows the list to one and redeem shows two again.
        assertEquals(2, coupons.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(coupons.recyclerView, 0).findViewById(R.id.ribbon).getVisibility());
        coupons.getView().findViewById(R.id.buttonCollect).performClick();
        assertEquals(1, coupons.recyclerView.getAdapter().getItemCount());
        coupons.getView().findViewById(R.id.buttonRedeem).performClick();
        assertEquals(2, coupons.recyclerView.getAdapter().getItemCount());

        // Adding row 1 of the redeem list makes coupon 4 the second entry of user 1's redeem
        // coupons.
        pick(coupons, 1, DialogAction.POSITIVE);
        waitFor(() -> activity.getString(R.string.coupon_added).equals(dialogText()));
        assertEquals(4, user("1").coupons_redeem.get(1).coupon_id);
    }

    @Test
    public void couponsAreUsedNow() throws Exception {
        // A ten-thousandth of a degree from the first seeded location that GameTest names.
        placeDeviceAt(13.7377, 100.5604);
        MainActivity activity = startSignedIn();

        // A discount coupon: its code to show at the counter.
        pick(openCoupons(activity, R.id.buttonEcoupon), 0, DialogAction.NEGATIVE);
        // The code dialog comes only after the server answers, so its number view is awaited
        // before being read.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponNumber) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("Coupon Number 0000000101", ((TextView) code.findViewById(R.id.tvCouponNumber)).getText().toString());
        code.dismiss();

        // A delivered coupon for 500 points: confirmed, then sent to the first address.
        fragment_home_coupons coupons = (fragment_home_coupons) shown(activity);
        // The list is still the coupons fragment once the code dialog closes; the redeem filter
        // puts the delivered coupon at row 0.
        coupons.getView().findViewById(R.id.buttonRedeem).performClick();
        pick(coupons, 0, DialogAction.NEGATIVE);
        waitFor(() -> activity.getString(R.string.confirm_sure_use_coupon).equals(dialogText()));
        // The first POSITIVE confirms the use and the second accepts the first address, which the
        // server's newest audit then carries.
        pressDialog(DialogAction.POSITIVE);
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> activity.getString(R.string.redeem_completed_message).equals(dialogText()));
        assertEquals("99 Sukhumvit Road, Bangkok 10110", server.audits.get(server.audits.size() - 1).get("address"));
        // 700 is what a 1200 balance keeps after the 500-point coupon; GameTest's graduation
        // likewise takes the signed-in user from 1200 to 1250.
        assertEquals(700, user("1").points);

        // A stamp card coupon: its card.
        coupons.getView().findViewById(R.id.buttonCollect).performClick();
        // The stamp-card coupon opens the profile card screen rather than a dialog, holding coupon
        // 2.
        pick(coupons, 0, DialogAction.NEGATIVE);
        waitFor(() -> shown(activity) instanceof fragment_profile_card);
        assertEquals(2, ((fragment_profile_card) shown(activity)).coupon.coupon_id);
    }

    @Test
    public void leavingBeforeTheRepliesArrive() throws Exception {
        MainActivity activity = startSignedIn();
        // Each call pairs an action that starts a server request with a back press; every step
        // must end on exactly fragment_home, checked by class equality rather than instanceof.
        leaveBeforeReply(() -> HomeTest.tapSlide(((fragment_home) shown(activity)).imageViewCoupons), activity::onBackPressed);
        assertEquals(fragment_home.class, shown(activity).getClass());
        // Add to Profile, then Use Coupon, each left before the server answers.
        leaveBeforeReply(() -> pick(openCoupons(activity, R.id.buttonEcoupon), 0, DialogAction.POSITIVE), activity::onBackPressed);
        assertEquals(fragment_home.class, shown(activity).getClass());
        leaveBeforeReply(() -> pick(openCoupons(activity, R.id.buttonEcoupon), 0, DialogAction.NEGATIVE), activity::onBackPressed);
        assertEquals(fragment_home.class, shown(activity).getClass());
    }

    /** The phone's picture store, whose newest picture is a screenshot. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same single row for any uri, selection or order; the projection must name
         * exactly one column, since MatrixCursor.addRow rejects a row whose length differs from
         * the column count.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Screenshot_20240501-093000.png"});
            return cursor;
        }
        /**
         * Type lookups and writes do nothing; only query is relied on.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void screenshotIsWarnedAbout() throws Exception {
        // Registers Pictures under the media store authority, so the app's media queries resolve
        // to it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        MainActivity activity = startSignedIn();
        openCoupons(activity, R.id.buttonEcoupon);
        // Announces a change to external images as the system would after a new picture; the
        // warning dialog must follow.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor(() -> activity.getString(R.string.screenshot_warning).equals(dialogText()));
    }

    @Test
    public void notEnoughPoints() throws Exception {
        // A fresh account, so the redeem coupon is tried by a user other than user 1.
        int id = api("authenticate", "action", "REGISTER", "email", "new@jiffy.example", "name", "New User",
                "password", "secret12", "password2", "secret12").responseData.userObject.user_id;
        MainActivity activity = startSignedIn("new@jiffy.example", "secret12");
        pick(openCoupons(activity, R.id.buttonRedeem), 1, DialogAction.NEGATIVE);
        waitFor(() -> activity.getString(R.string.not_enough_points).equals(dialogText()));
        // The refusal writes no COUPON_USE audit, yet coupon 4, the same one added in
        // typeFiltersAndAddToProfile, ends up first among the new user's redeem coupons.
        assertEquals(0, server.audits.stream().filter(a -> "COUPON_USE".equals(a.get("audit_action"))).count());
        assertEquals(4, user("" + id).coupons_redeem.get(0).coupon_id);
    }
}
