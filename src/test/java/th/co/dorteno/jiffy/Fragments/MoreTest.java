/*
 * Opens each row of the more tab in a signed-in MainActivity and checks the screen against the
 * test server. The rows covered are the FAQ drill-down, the oil prices page, links, support
 * tickets, terms, closing the account and the chat. open starts the activity once per test and
 * keeps it in a field for later calls. List rows are found by laying out the RecyclerView at phone
 * size and matching row text exactly. The main looper's clock moves in half-second steps so the
 * chat's polling and image loading progress while waitFor keeps checking its condition.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import th.co.dorteno.jiffy.Activities.AuthActivity;
import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

/** The more tab's screens, each opened from the tab as a user does, against the backend replacement. */
public class MoreTest extends JiffyTest {

    /**
     * JUnit 4 builds a new test instance for each test, so this is null at the start of every test
     * and the first open call starts the activity.
     */
    private MainActivity activity;

    /** Signs in, opens the more tab and taps the row titled title. */
    private Fragment open(String title) throws Exception {
        if (activity == null) activity = startSignedIn();
        ((BottomBar) activity.findViewById(R.id.bottomBar)).selectTabWithId(R.id.tab_more);
        tap(((fragment_more) shown(activity)).recyclerView, title);
        return shown(activity);
    }

    /** The rows a list shows, laid out on a phone-sized screen. */
    private static List<View> rows(RecyclerView list) {
        // Without measure and layout the RecyclerView has no child views. Exact 1080 by 1920 specs
        // create only the rows that fit, and only those are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The visible text of each row. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Each row must hold a TextView with id contentText; any other layout fails with a null.
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(R.id.contentText)).getText().toString());
        return texts;
    }

    /** Taps the row of a list that shows text. */
    private static void tap(RecyclerView list, String text) {
        for (View row : rows(list)) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any view whose text contains the query, ignoring case. The
            // first match is therefore also checked for exact equality, so a longer title
            // containing the text is skipped.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && ((TextView) found.get(0)).getText().toString().equals(text)) {
                click(row);
                return;
            }
        }
        // Reached when no laid-out row matches exactly, which fails the test.
        throw new AssertionError("no row " + text);
    }

    /** Lets half a second pass: the chat polls every 2 s, Picasso hands its images over in batches. */
    private static boolean idled() {
        // Returns false so it can be OR'ed after a condition: each time waitFor finds the
        // condition false, 500 ms of looper time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return false;
    }

    /** Lets the chat poll until it shows count messages. */
    private static void poll(fragment_more_chat chat, int count) {
        // The chat polls every 2 s, so from 2 messages, four checks that miss the count move the
        // clock enough for the next poll to run.
        waitFor(() -> chat.recyclerView.getAdapter().getItemCount() == count || idled());
    }

    private static String get(String url) throws Exception {
        // ISO-8859-1 maps each byte to one char, so a binary body keeps its bytes and can be
        // compared by prefix. The body is read over a real connection to the URL.
        return new String(new URL(url).openStream().readAllBytes(), "ISO-8859-1");
    }

    @Test
    public void faqOpensSectionThenItemThenAnswer() throws Exception {
        fragment_more_faq faq = (fragment_more_faq) open("FAQ");
        // The adapter is set only once the server's FAQ reply arrives, so the test waits before
        // tapping.
        waitFor(() -> faq.recyclerView.getAdapter() != null);
        tap(faq.recyclerView, "Points");
        fragment_more_faq_list list = (fragment_more_faq_list) shown(activity);
        tap(list.recyclerView, "Do points expire?");
        fragment_more_faq_details details = (fragment_more_faq_details) shown(activity);
        assertEquals("Do points expire?", details.lblTitle.getText().toString());
        assertEquals("Points expire one year after they were earned.", details.contentText.getText().toString().trim());
    }

    @Test
    public void oilPricesLoadsTheServedPage() throws Exception {
        fragment_more_oil oil = (fragment_more_oil) open("Oil prices");
        // The web view is asked for Constants.OILURL, and fetching that URL directly shows the
        // served page lists Gasohol 95.
        assertEquals(Constants.OILURL, shadowOf(oil.mWebview).getLastLoadedUrl());
        assertTrue(get(Constants.OILURL).contains("Gasohol 95"));
    }

    @Test
    public void linkOpensItsUrlAfterConfirm() throws Exception {
        fragment_more_links links = (fragment_more_links) open("Links");
        waitFor(() -> links.recyclerView.getAdapter() != null);
        tap(links.recyclerView, "Jibby");
        assertEquals(app.getString(R.string.more_link_confirm_subtitle), dialogText());
        // Until the positive button is pressed, no activity has been started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        pressDialog(DialogAction.POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/content/jibby", view.getDataString());
    }

    @Test
    public void supportSendsTheMessageAndShowsTheTicket() throws Exception {
        fragment_more_support support = (fragment_more_support) open("Support");
        support.textView.setText("The pump at my station is broken.");
        support.btnSubmit.performClick();
        waitFor(() -> dialogText() != null);
        // The dialog carries ticket number 1, and the message field is cleared afterwards.
        assertEquals(app.getString(R.string.more_support_result, 1), dialogText());
        assertEquals("", support.textView.getText().toString());
    }

    @Test
    public void supportRefusesAnEmptyMessageBeforeAnyRequest() throws Exception {
        fragment_more_support support = (fragment_more_support) open("Support");
        support.btnSubmit.performClick();
        // Submitting an empty message shows more_support_enter_data at once.
        assertEquals(app.getString(R.string.more_support_enter_data), dialogText());
        // The first ticket the server hands out is still number 1.
        assertEquals(1, api("support", "user_id", String.valueOf(activity.userObject.user_id), "user_message", "probe").responseData.support_id);
    }

    @Test
    public void supportLeftBeforeTheTicketArrives() throws Exception {
        fragment_more_support support = (fragment_more_support) open("Support");
        support.textView.setText("The pump at my station is broken.");
        // Submit is clicked and Back pressed before the ticket reply arrives.
        leaveBeforeReply(support.btnSubmit::performClick, activity::onBackPressed);
        assertEquals(fragment_more.class, shown(activity).getClass());
        // The loader the request showed is gone with the screen.
        assertFalse(loaderShown());
    }

    @Test
    public void termsShowTheEnglishTerms() throws Exception {
        fragment_more_terms terms = (fragment_more_terms) open("Terms of use");
        assertTrue(terms.contentText.getText().toString().contains("Points are personal and cannot be exchanged for cash."));
    }

    @Test
    public void closeAccountSignsOutAfterTheServerCall() throws Exception {
        open("Close account");
        // user_id is read before confirming, because confirming signs the user out.
        int userId = activity.userObject.user_id;
        confirmCloseAccount();
        // After closing, a sync for that user returns errorCode 1.
        assertEquals(1, api("sync", "user_id", String.valueOf(userId)).responseCode.errorCode);
    }

    @Test
    public void closeAccountKeepsTheSessionWhenTheServerCannotBeReached() throws Exception {
        open("Close account");
        // With the server stopped, the close request fails. The error dialog is shown, the
        // activity keeps running and the stored user stays.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogText() != null);
        assertFalse(activity.isFinishing());
        assertNotNull(SharedPreferenceHelper.getSharedPreferenceUserObject(app, "userObject"));
    }

    private void confirmCloseAccount() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming must finish the activity, start AuthActivity and remove the stored user.
        waitFor(() -> activity.isFinishing());
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPreferenceHelper.getSharedPreferenceUserObject(app, "userObject"));
    }

    @Test
    public void chatPollsAndSendsText() throws Exception {
        fragment_more_chat chat = (fragment_more_chat) open("Chat");
        // The conversation so far: the user's question and the support team's answer.
        poll(chat, 2);
        // Row 1, the support team's answer, shows the left icon.
        assertEquals(View.VISIBLE, rows(chat.recyclerView).get(1).findViewById(R.id.iconLeft).getVisibility());
        chat.inputText.setText("Hello");
        chat.btnSubmit.performClick();
        // The polls bring the text, and later polls add nothing again.
        poll(chat, 3);
        // Six more seconds of polling follow, after which the list must still hold exactly these
        // three texts in this order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> true);
        assertEquals(Arrays.asList("Can I use my points at every station?", "Yes, points can be earned and used at every Jiffy station.", "Hello"),
                texts(chat.recyclerView));
        // The user's own message, row 2, shows the right icon.
        assertEquals(View.VISIBLE, rows(chat.recyclerView).get(2).findViewById(R.id.iconRight).getVisibility());
    }

    @Test
    public void chatSendsPhotosAndOpensThemFullSize() throws Exception {
        fragment_more_chat chat = (fragment_more_chat) open("Chat");
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG written to the cache is handed back as the result of both attach paths.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] picks = {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK};
        // When i is 0 the positive button leads to ACTION_IMAGE_CAPTURE; when i is 1 the negative
        // button leads to ACTION_PICK. The message count grows to 3, then 4.
        for (int i = 0; i < 2; i++) {
            chat.btnAttach.performClick();
            pressDialog(i == 0 ? DialogAction.POSITIVE : DialogAction.NEGATIVE);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(picks[i], pick.getAction());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            poll(chat, 3 + i);
        }
        // Each photo comes back as an image message after the two messages of the conversation so far.
        ImageView image = rows(chat.recyclerView).get(2).findViewById(R.id.chatImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Half-second steps continue until the image has been set on the view.
        waitFor(() -> image.getDrawable() != null || idled());
        image.performClick();
        fragment_more_chat_image full = (fragment_more_chat_image) shown(activity);
        String url = full.getArguments().getString("url");
        // The full-size screen receives a url argument under the API's image/messages/mid_ path,
        // and the body fetched from it must begin as a PNG file does.
        assertTrue(url.startsWith(Constants.APIENTRY + "image/messages/mid_"));
        assertTrue(get(url).startsWith("\u0089PNG"));
    }

    @Test
    public void chatLeftWhileARefusedPollIsAnswered() throws Exception {
        fragment_more_chat chat = (fragment_more_chat) open("Chat");
        poll(chat, 2);
        // The account was closed elsewhere, so the next poll is refused after the user has left.
        api("close_account", "user_id", String.valueOf(activity.userObject.user_id));
        // Two seconds bring the next poll, and Back is pressed before its refused reply arrives.
        leaveBeforeReply(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)), activity::onBackPressed);
        assertEquals(fragment_more.class, shown(activity).getClass());
    }

    @Test
    public void chatSendsThePhotoTheCameraTook() throws Exception {
        fragment_more_chat chat = (fragment_more_chat) open("Chat");
        poll(chat, 2);
        chat.btnAttach.performClick();
        pressDialog(DialogAction.POSITIVE);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Asked for no file, the camera hands back a small bitmap and no data URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        // The bitmap extra is sent as the third message, shown as an image row.
        poll(chat, 3);
        assertEquals(View.VISIBLE, rows(chat.recyclerView).get(2).findViewById(R.id.chatImage).getVisibility());
    }

    @Test
    public void chatTellsWhenAPickedImageCannotBeRead() throws Exception {
        fragment_more_chat chat = (fragment_more_chat) open("Chat");
        // A file that is gone, an image the media store no longer has, and one whose resolver row
        // holds no file path.
        MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
        // The cursor has only a display-name column, so no file path can be read from it.
        row.addRow(new Object[]{"photo.jpg"});
        Uri picked = Uri.parse("content://photos.example/7");
        // The BaseCursor hands every call it overrides to the MatrixCursor, so closing it can be
        // checked on row.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return row.moveToFirst(); }
            @Override public int getColumnIndex(String column) { return row.getColumnIndex(column); }
            @Override public String getString(int column) { return row.getString(column); }
            @Override public void close() { row.close(); }
        });
        // The three URIs are a file that does not exist, a media URI with no resolver row set, and
        // the picked URI whose row holds no path. Each one must show "Incorrect File".
        for (Uri uri : new Uri[]{Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")), Uri.parse("content://media/external/images/media/7"), picked}) {
            chat.btnAttach.performClick();
            pressDialog(DialogAction.NEGATIVE);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals("Incorrect File", dialogText());
            pressDialog(DialogAction.NEGATIVE);
        }
        // The resolver's cursor for the picked URI must have been closed.
        assertTrue(row.isClosed());
    }
}
