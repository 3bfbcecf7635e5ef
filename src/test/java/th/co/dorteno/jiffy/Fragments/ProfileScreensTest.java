/*
 * Tests the screens reached from the profile tab as a signed-in user against the test server:
 * edit, settings, points with its history, premium points and premium products. Each test drives
 * the UI through the shared helpers and then checks both the screen and the server's copy of the
 * user, read with user(). The leaving tests start a request inside leaveBeforeReply and go back
 * before it answers. They then check which screen is shown, that no loader is left, and what the
 * server stored. answerInput and answerPicture stand in for the user at an input dialog and for
 * the camera or gallery app.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.dorteno.jiffy.Fragments.ProfileTest.LAT;
import static th.co.dorteno.jiffy.Fragments.ProfileTest.LNG;
import static th.co.dorteno.jiffy.Fragments.ProfileTest.openProfile;
import static th.co.dorteno.jiffy.Fragments.ProfileTest.tapSlide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.SimpleScannerActivity;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

/** The screens the profile tab leads to: edit, settings, points with its history, premium points and products. */
public class ProfileScreensTest extends JiffyTest {

    /**
     * Types the text into the input field of the latest dialog and presses its positive button. A
     * MaterialDialog with an input field must therefore be on screen.
     */
    static void answerInput(String text) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(text);
        pressDialog(DialogAction.POSITIVE);
    }

    /** Answers the camera or gallery the screen started with a small image file of the given type. */
    void answerPicture(MainActivity activity, String action, String name, Bitmap.CompressFormat format) throws Exception {
        // Takes the intent the screen just started and checks that it asks for the expected action
        // before answering it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        File image = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 6 pixel bitmap is enough to decode. The quality of 90 applies to JPEG and is
            // ignored by PNG compression.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        // The result carries the file's Uri as its data, as an app returning a file would. The
        // waitFor after it lets the screen act on the result before the caller checks anything.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> true);
    }

    /**
     * Row 2 of the profile list opens the settings screen.
     */
    fragment_profile_settings openSettings(MainActivity activity) {
        tapRow(openProfile(activity).recyclerView, 2);
        return (fragment_profile_settings) shown(activity);
    }

    /**
     * Fields are saved when focus leaves them, gender is set by tapping its icon, and the avatar
     * comes first from the camera and then from the gallery. Each change is checked both in the
     * local user and on the server.
     */
    @Test
    public void editSavesFieldsOnLeavingThemGenderAndAvatar() throws Exception {
        MainActivity activity = startSignedIn();
        tapRow(openProfile(activity).recyclerView, 1);
        fragment_profile_edit edit = (fragment_profile_edit) shown(activity);
        assertEquals("080-000-0000", edit.et_phone.getText().toString());

        edit.et_phone.requestFocus();
        edit.et_phone.setText("081-234-5678");
        // Moving focus to another field is what starts the phone's save.
        edit.et_address2.requestFocus();
        waitFor(() -> "081-234-5678".equals(activity.userObject.user_phone));
        assertEquals("081-234-5678", user("1").user_phone);

        click(edit.iv_male);
        waitFor(() -> "male".equals(activity.userObject.user_gender));
        // Choosing male dims the other icon to an alpha of 0.1.
        assertEquals(0.1f, edit.iv_female.getAlpha(), 0);

        // Tapping the picture asks where to take it from: the positive button picks the camera,
        // the negative button picks the photo library.
        click(edit.profileImageView);
        pressDialog(DialogAction.POSITIVE); // Camera
        answerPicture(activity, MediaStore.ACTION_IMAGE_CAPTURE, "photo.png", Bitmap.CompressFormat.PNG);
        // The avatar name ends in the source's format: .png here, and .jpg for the JPEG below.
        waitFor(() -> activity.userObject.avatar.endsWith(".png"));
        // Polls until the view holds a loaded bitmap 6 pixels wide, idling the main looper for 100
        // ms on each try.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loader hands results on in batches
            return edit.profileImageView.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) edit.profileImageView.getDrawable()).getBitmap().getWidth() == 6;
        });

        click(edit.profileImageView);
        pressDialog(DialogAction.NEGATIVE); // Photo Library
        answerPicture(activity, Intent.ACTION_PICK, "picked.jpg", Bitmap.CompressFormat.JPEG);
        waitFor(() -> activity.userObject.avatar.endsWith(".jpg"));
        // The picked avatar has also reached the server's user record.
        assertEquals(activity.userObject.avatar, user("1").avatar);
    }

    /**
     * The four cards change the email, the password, push notifications and email notifications,
     * in that order.
     */
    @Test
    public void settingsChangeEmailPasswordAndNotificationsAndRelabel() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_profile_settings settings = openSettings(activity);
        assertEquals(DEMO_EMAIL, settings.updateEmailSubTitle.getText().toString());

        click(settings.cardview);
        answerInput("demo.new@jiffy.example");
        waitFor(() -> "demo.new@jiffy.example".equals(settings.updateEmailSubTitle.getText().toString()));

        // The password subtitle's text is not known ahead of time, so the test only waits for it
        // to differ from what it showed before.
        String changed = settings.updatePasswordSubTitle.getText().toString();
        click(settings.cardview2);
        answerInput("n3w-secret");
        waitFor(() -> !changed.equals(settings.updatePasswordSubTitle.getText().toString()));
        // A login through the API with the new email and password returns errorCode 0, which shows
        // that both changes were stored.
        assertEquals(0, api("authenticate", "action", "LOGIN", "email", "demo.new@jiffy.example", "password", "n3w-secret").responseCode.errorCode);

        String off = activity.getString(R.string.profile_settings_disconnected);
        click(settings.cardview3);
        waitFor(() -> off.equals(settings.pushNotificationsSubTitle.getText().toString()));
        click(settings.cardview4);
        waitFor(() -> off.equals(settings.emailNotificationsSubTitle.getText().toString()));
        // After being switched off, both notification settings read 0 on the server.
        assertEquals(0, user("1").setting_emailnotifications);
        assertEquals(0, user("1").setting_pushnotifications);
    }

    @Test
    public void settingsDisconnectFacebook() throws Exception {
        // The account is created first through the FBLOGIN action, so it carries an FB id and can
        // sign in with an empty password.
        api("authenticate", "action", "FBLOGIN", "fb_id", "7001", "name", "Fay Book", "email", "fay@jiffy.example");
        MainActivity activity = startSignedIn("fay@jiffy.example", "");
        fragment_profile_settings settings = openSettings(activity);
        assertEquals(activity.getString(R.string.profile_settings_connected), settings.FacebookConnectSubTitle.getText().toString());
        // Disconnecting sets the local user's FB id to the string "0".
        click(settings.cardview5);
        waitFor(() -> activity.getString(R.string.profile_settings_disconnected).equals(settings.FacebookConnectSubTitle.getText().toString()));
        assertEquals("0", activity.userObject.user_fb_id);
    }

    @Test
    public void settingsRefuseAnInvalidEmail() throws Exception {
        MainActivity activity = startSignedIn();
        // The typed value has no @, so the dialog refuses it and the server keeps the demo email.
        click(openSettings(activity).cardview);
        answerInput("demo.jiffy.example");
        assertEquals("E-Mail is invalid.", dialogText());
        assertEquals(DEMO_EMAIL, user("1").user_email);
    }

    @Test
    public void pointsShowTodaysStatsRedeemAndHistory() throws Exception {
        // The device is placed at location 1, so the CHECK_IN audit for location 1 counts. Its 10
        // points take 1,200 to 1,210.
        placeDeviceAt(LAT, LNG);
        api("audit", "user_id", "1", "audit_action", "CHECK_IN", "foreign_id", "1"); // 10 points today
        MainActivity activity = startSignedIn();
        shadowOf(activity).clickMenuItem(R.id.action_menu_points);
        fragment_profile_points points = (fragment_profile_points) shown(activity);
        assertEquals("1,210", points.progressPoints.getText().toString());

        click(points.progressRingViewInner);
        assertEquals("Your points today: 10\nAverage today: 5\nHighest today: 10", dialogText());
        pressDialog(DialogAction.NEGATIVE);

        // Row 1 opens the coupon slider. Its first slide is redeemed for 500 points, which leaves
        // 1,210 - 500 = 710.
        tapRow(points.recyclerView, 1);
        tapSlide(row(points.recyclerView, 1), 0);
        pressDialog(DialogAction.POSITIVE); // Redeem
        pressDialog(DialogAction.POSITIVE); // OK
        pressDialog(DialogAction.POSITIVE); // Address 1
        waitFor(() -> activity.getString(R.string.redeem_completed_message).equals(dialogText()));
        assertEquals(710, user("1").points);
        pressDialog(DialogAction.NEGATIVE);

        // Row 2 opens the history. Its adapter may still be null when the screen appears, so the
        // test waits for it before counting.
        tapRow(points.recyclerView, 2);
        fragment_profile_points_history history = (fragment_profile_points_history) shown(activity);
        waitFor(() -> history.recyclerView.getAdapter() != null);
        assertEquals(4, history.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void premiumPointsScanAQrCodeAndRedeemAProduct() throws Exception {
        placeDeviceAt(LAT, LNG);
        // The camera permission is granted up front so that the QR menu item starts the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startSignedIn();
        // Row 6 of the profile list opens premium points, which start at 150.
        tapRow(openProfile(activity).recyclerView, 6);
        fragment_profile_premiumpoints premium = (fragment_profile_premiumpoints) shown(activity);
        assertEquals("150", premium.progressPoints.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_menu_qr);
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's answer carries the code in the barCode extra. This code adds 20 premium
        // points, taking 150 to 170.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barCode", "JIFFY:PREMIUM:1:A7K2"));
        waitFor(() -> "Points have been added.".equals(dialogText()));
        waitFor(() -> "170".equals(premium.progressPoints.getText().toString()));
        pressDialog(DialogAction.NEGATIVE);

        // The test waits for both premium groups to load, then taps the first group's picture,
        // which opens its products.
        waitFor(() -> premium.recyclerView.getAdapter().getItemCount() == 2);
        click(row(premium.recyclerView, 0).findViewById(R.id.imageView));
        fragment_profile_premiumproducts products = (fragment_profile_premiumproducts) shown(activity);
        // The toolbar shows the group's price. Redeeming a product there takes 100 of the 170 and
        // leaves 70.
        assertEquals("100 POINTS", ((TextView) activity.findViewById(R.id.toolbarText)).getText().toString());
        tapRow(products.recyclerView, 1);
        pressDialog(DialogAction.POSITIVE); // Yes
        pressDialog(DialogAction.POSITIVE); // OK
        pressDialog(DialogAction.POSITIVE); // Address 1
        waitFor(() -> activity.getString(R.string.redeem_completed_message).equals(dialogText()));
        assertEquals(70, user("1").premiumPoints);
    }

    @Test
    public void redeemingRefusesWithoutEnoughPoints() throws Exception {
        String id = String.valueOf(api("authenticate", "action", "REGISTER", "name", "New User", "email", "new@jiffy.example",
                "password", "pw12", "password2", "pw12").responseData.userObject.user_id);
        api("coupon_add", "user_id", id, "coupon_id", "3"); // the umbrella, for 500 points
        MainActivity activity = startSignedIn("new@jiffy.example", "pw12");
        shadowOf(activity).clickMenuItem(R.id.action_menu_points);
        fragment_profile_points points = (fragment_profile_points) shown(activity);
        tapRow(points.recyclerView, 1);
        tapSlide(row(points.recyclerView, 1), 0);
        pressDialog(DialogAction.POSITIVE); // Redeem
        assertEquals(activity.getString(R.string.not_enough_points), dialogText());
        // The refused coupon stays in the user's redeem list.
        assertEquals(1, user(id).coupons_redeem.size());
    }

    @Test
    public void avatarFromACameraPhotoOrAJpegFile() throws Exception {
        MainActivity activity = startSignedIn();
        tapRow(openProfile(activity).recyclerView, 1);
        fragment_profile_edit edit = (fragment_profile_edit) shown(activity);
        click(edit.profileImageView);
        pressDialog(DialogAction.POSITIVE); // Camera
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // asked for no file, the camera hands back a small bitmap
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        waitFor(() -> activity.userObject.avatar.endsWith(".png"));

        click(edit.profileImageView);
        pressDialog(DialogAction.NEGATIVE); // Photo Library
        answerPicture(activity, Intent.ACTION_PICK, "picked.jpeg", Bitmap.CompressFormat.JPEG);
        waitFor(() -> activity.userObject.avatar.endsWith(".jpg"));
    }

    /**
     * The save that leaving starts is already on the server when leaveBeforeReply returns. The
     * local user catches up only afterwards.
     */
    @Test
    public void leavingTheEditScreenSavesAndSyncsTheField() throws Exception {
        MainActivity activity = startSignedIn();
        tapRow(openProfile(activity).recyclerView, 1);
        fragment_profile_edit edit = (fragment_profile_edit) shown(activity);
        edit.et_phone.requestFocus();
        edit.et_phone.setText("081-234-5678");
        leaveBeforeReply(() -> {}, activity::onBackPressed); // leaving takes the focus and saves
        assertEquals("081-234-5678", user("1").user_phone);
        waitFor(() -> "081-234-5678".equals(activity.userObject.user_phone));
    }

    @Test
    public void leavingSettingsBeforeTheEmailIsRefused() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_profile_settings settings = openSettings(activity);
        leaveBeforeReply(() -> {
            click(settings.cardview);
            answerInput("prize@jiffy.example"); // another user's
        }, activity::onBackPressed);
        // Back from settings lands on the profile with no loader left showing, and the server
        // keeps the old email.
        assertEquals(fragment_profile.class, shown(activity).getClass());
        assertFalse(loaderShown());
        assertEquals(DEMO_EMAIL, user("1").user_email);
    }

    @Test
    public void leavingPointsBeforeTheRedeemOrTheHistoryArrives() throws Exception {
        placeDeviceAt(LAT, LNG);
        MainActivity activity = startSignedIn();
        shadowOf(activity).clickMenuItem(R.id.action_menu_points);
        fragment_profile_points points = (fragment_profile_points) shown(activity);
        // Leaving the history before its data arrives returns to the points screen, which stays
        // shown.
        leaveBeforeReply(() -> tapRow(points.recyclerView, 2), activity::onBackPressed);
        assertEquals(fragment_profile_points.class, shown(activity).getClass());
        assertFalse(loaderShown());

        leaveBeforeReply(() -> {
            tapRow(points.recyclerView, 1);
            tapSlide(row(points.recyclerView, 1), 0);
            pressDialog(DialogAction.POSITIVE); // Redeem
            pressDialog(DialogAction.POSITIVE); // OK
            pressDialog(DialogAction.POSITIVE); // Address 1
        }, activity::onBackPressed);
        // Back from points reaches home, and the redeem still goes through: 1,200 - 500 = 700, as
        // there is no check-in this time.
        assertEquals(fragment_home.class, shown(activity).getClass());
        assertFalse(loaderShown());
        assertEquals(700, user("1").points);
    }

    @Test
    public void leavingPremiumPointsBeforeTheScanOrTheRedeemArrives() throws Exception {
        placeDeviceAt(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startSignedIn();
        tapRow(openProfile(activity).recyclerView, 6);
        fragment_profile_premiumpoints premium = (fragment_profile_premiumpoints) shown(activity);
        waitFor(() -> premium.recyclerView.getAdapter().getItemCount() == 2);
        click(row(premium.recyclerView, 0).findViewById(R.id.imageView));
        fragment_profile_premiumproducts products = (fragment_profile_premiumproducts) shown(activity);
        // The product is redeemed and the user goes back before the reply, and the redeem still
        // lands: 150 - 100 = 50.
        leaveBeforeReply(() -> {
            tapRow(products.recyclerView, 1);
            pressDialog(DialogAction.POSITIVE); // Yes
            pressDialog(DialogAction.POSITIVE); // OK
            pressDialog(DialogAction.POSITIVE); // Address 1
        }, activity::onBackPressed);
        assertFalse(loaderShown());
        assertEquals(50, user("1").premiumPoints);

        shadowOf(activity).clickMenuItem(R.id.action_menu_qr);
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        // A scan answered just before leaving the premium screen still adds its 20, giving 50 + 20
        // = 70, and back reaches the profile.
        leaveBeforeReply(() -> shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("barCode", "JIFFY:PREMIUM:1:A7K2")), activity::onBackPressed);
        assertEquals(fragment_profile.class, shown(activity).getClass());
        assertFalse(loaderShown());
        assertEquals(70, user("1").premiumPoints);
    }
}
