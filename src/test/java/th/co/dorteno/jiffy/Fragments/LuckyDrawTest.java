/*
 * Tests the lucky draw and lucky game screens opened from the overflow menu of a signed-in
 * MainActivity. A spin, started by the button or by a shake, is awaited by spinEnds. It reads the
 * server's latest LOTTERY_PLAY audit to learn the slot won, then works out the expected dialog and
 * points from the app's lottery settings. The sensor manager's listener count checks that the
 * accelerometer is heard only while the wheel is shown. The user starts with three turns, and
 * noTurnsLeft shows what happens once they are used.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Map;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.LotterySettings;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

public class LuckyDrawTest extends JiffyTest {

    /** Opens the lucky draw from the overflow menu, on a phone with an accelerometer. */
    fragment_home_lucky_draw openLuckyDraw(MainActivity activity) {
        // An accelerometer is added before the menu tap, so the draw has a sensor to listen to.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(activity).clickMenuItem(R.id.action_menu_lucky_draw);
        return (fragment_home_lucky_draw) shown(activity);
    }

    /**
     * Waits out the wheel's spin and the server's answer, checks what the user is told and returns
     * the points won: slot 3 of the wheel is a coupon, the others their prize in points.
     */
    int spinEnds(MainActivity activity) throws Exception {
        // Six seconds of looper time run the spin's delayed work before the result dialog is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> dialogText() != null);
        // The newest audit is the play just made, and its foreign_id is the slot.
        Map<String, String> play = server.audits.get(server.audits.size() - 1);
        assertEquals("LOTTERY_PLAY", play.get("audit_action"));
        int slot = Integer.parseInt(play.get("foreign_id"));
        // For slot 1 the prize is read from the field game_wheel_prize_1 of LOTTERY_SETTINGS by
        // reflection. Slot 3 gives a coupon and 0 points. A slot with no matching field makes
        // getField throw.
        int points = slot == 3 ? 0 : LotterySettings.class.getField("game_wheel_prize_" + slot).getInt(activity.appObject.LOTTERY_SETTINGS);
        assertEquals(slot == 3 ? "You received a coupon: Free snack" : activity.getString(R.string.received_x_points, points), dialogText());
        // Dismissing the dialog returns to the wheel for the next spin or row tap.
        pressDialog(DialogAction.NEGATIVE);
        return points;
    }

    /** How many shake listeners hear the accelerometer. */
    int listening() {
        return shadowOf(app.getSystemService(SensorManager.class)).getListeners().size();
    }

    static String toolbar(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbarText)).getText().toString();
    }

    @Test
    public void wheelSpinsByButtonAndShake() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_home_lucky_draw draw = openLuckyDraw(activity);
        assertEquals("LUCKY DRAW", toolbar(activity));

        draw.wheelButton.performClick();
        int won = spinEnds(activity);
        // With one of three turns used, the toolbar reads TURNS 2.
        assertEquals("TURNS 2", toolbar(activity));

        // Only the draw on screen hears the accelerometer: after Rewards and Back, one shake spins once.
        tapRow(draw.recyclerView, 0);
        // The rewards screen lists ten rows and has no accelerometer listener registered.
        assertEquals(10, ((fragment_home_lucky_draw_rewards) shown(activity)).recyclerView.getAdapter().getItemCount());
        assertEquals(0, listening());
        activity.onBackPressed();
        fragment_home_lucky_draw wheel = (fragment_home_lucky_draw) shown(activity);
        assertEquals(1, listening());
        Animation firstSpin = wheel.rotateAnimation1;
        // shake repeats until a new rotate animation replaces the first spin's, which shows the
        // shake started a spin.
        shake(() -> wheel.rotateAnimation1 != firstSpin);
        won += spinEnds(activity);
        assertEquals("TURNS 1", toolbar(activity));
        // Two plays are audited, one turn is left, and the server's points are 1200 plus both
        // prizes.
        assertEquals(2, audited("LOTTERY_PLAY"));
        UserObject user = user("1");
        assertEquals(1, user.canPlayLottery);
        assertEquals(1200 + won, user.points);

        // The other rows: the history of the two draws and how to play.
        tapRow(wheel.recyclerView, 2);
        fragment_home_lucky_draw_history history = (fragment_home_lucky_draw_history) shown(activity);
        waitFor(() -> history.recyclerView.getAdapter() != null);
        // The history lists one row per play, two here.
        assertEquals(2, history.recyclerView.getAdapter().getItemCount());
        activity.onBackPressed();
        draw = (fragment_home_lucky_draw) shown(activity);
        tapRow(draw.recyclerView, 1);
        assertTrue(shown(activity) instanceof fragment_home_lucky_draw_howto);
    }

    @Test
    public void noTurnsLeft() throws Exception {
        // The user's three turns are played already.
        for (int i = 0; i < 3; i++) {
            // Three plays written as audits use up every turn, so the button's play is refused and
            // no fourth audit is recorded.
            api("audit", "user_id", "1", "audit_action", "LOTTERY_PLAY", "foreign_id", "1");
        }
        MainActivity activity = startSignedIn();
        openLuckyDraw(activity).wheelButton.performClick();
        waitFor(() -> true);
        assertEquals("You can't play at this time. You have played too many times.", dialogText());
        assertEquals(3, audited("LOTTERY_PLAY"));
    }

    @Test
    public void luckyGameShowsTheGamePage() throws Exception {
        MainActivity activity = startSignedIn();
        shadowOf(activity).clickMenuItem(R.id.action_menu_lucky_game);
        fragment_home_lucky_game game = (fragment_home_lucky_game) shown(activity);
        // The web view loads the server's lottery page and sends the literal user agent asserted
        // here.
        assertEquals(server.url() + "/content/lottery", shadowOf(game.webView).getLastLoadedUrl());
        assertEquals("JIFFY:1:CODE", game.webView.getSettings().getUserAgentString());

        // Back before the page has loaded: the loader goes, and the page finishing later changes nothing.
        activity.onBackPressed();
        assertFalse(loaderShown());
        // Calling the web client's onPageFinished after Back imitates a page that finishes late;
        // home must still be shown.
        shadowOf(game.webView).getWebViewClient().onPageFinished(game.webView, server.url() + "/content/lottery");
        assertEquals(fragment_home.class, shown(activity).getClass());
    }

    @Test
    public void leavingTheHistoryBeforeItArrives() throws Exception {
        MainActivity activity = startSignedIn();
        fragment_home_lucky_draw draw = openLuckyDraw(activity);
        // Row 2 opens the history, and Back is pressed before its reply arrives. The wheel returns
        // with no loader left.
        leaveBeforeReply(() -> tapRow(draw.recyclerView, 2), activity::onBackPressed);
        assertEquals(fragment_home_lucky_draw.class, shown(activity).getClass());
        assertFalse(loaderShown());
    }
}
