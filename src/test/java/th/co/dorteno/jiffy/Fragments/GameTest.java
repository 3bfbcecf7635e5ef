/*
 * Plays the pet game through fragment_game. Each test stores a prepared JibbyObject in the
 * preferences, or none for a new user, then signs in and opens the game tab. It moves the main
 * looper's clock with tick so the fragment's per-second work runs, and stored() reads the pet back
 * as last saved. Stage, levels and state are checked both in the stored object and on screen: the
 * labels, the HUD bar, and animation frames identified by drawable resource ids through resourceOf
 * and frame. Syncs, the mail badge and check-ins go through the backend replacement.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JibbyConstants.JibbyGender;
import th.co.dorteno.jiffy.JibbyConstants.JibbyStage;
import th.co.dorteno.jiffy.JibbyConstants.JibbyState;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.JibbyObject;
import th.co.dorteno.jiffy.R;

/**
 * The game tab: the pet as fragment_game keeps it in the preferences, its one-second ticks run by
 * the looper's clock, its syncs and screens against the backend replacement.
 */
public class GameTest extends JiffyTest {

    /** Where the first seeded location stands. */
    private static final double NEAR_LAT = 13.7376, NEAR_LNG = 100.5603;

    /**
     * Set by open; openMeeting and the asserts read the main activity from it, so open must run
     * first in each test.
     */
    private MainActivity activity;

    /** A new male pet of the demo user, moved to the stage and the ticks given. */
    private static JibbyObject pet(JibbyStage stage, int stageTicks) {
        // Stage and stageTicks are assigned after init(), so whatever init sets for them is
        // replaced by the values asked for.
        JibbyObject pet = new JibbyObject();
        pet.jibbyName = "Jibby of Demo User";
        pet.gender = JibbyGender.kGenderMale;
        pet.init();
        pet.stage = stage;
        pet.stageTicks = stageTicks;
        return pet;
    }

    /** Stores the pet (null: none yet), starts signed in and taps the game tab. */
    private fragment_game open(JibbyObject pet) throws Exception {
        // With null nothing is stored, so the game starts as for a user with no pet, beginning
        // with the intro.
        if (pet != null) {
            SharedPreferenceHelper.setSharedPreferenceJibbyObject(app, "jibbyObject", pet);
        }
        activity = startSignedIn();
        // Taps the tab's own view, as a user would, rather than selecting it through the bottom
        // bar.
        click(activity.findViewById(R.id.tab_game));
        return (fragment_game) shown(activity);
    }

    private JibbyObject stored() {
        return SharedPreferenceHelper.getSharedPreferenceJibbyObject(app, "jibbyObject");
    }

    /**
     * Lets ticks pass, a second each. One at a time: each frame drawn moves the looper's clock on,
     * so ticks come a little more than a second apart.
     */
    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static int resourceOf(Drawable drawable) {
        // 0 for a missing drawable; otherwise the resource id Robolectric recorded when the
        // drawable was created, which the tests compare with R.drawable ids.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The image of a frame of the animation playing in the view's background. */
    private static int frame(View view, int index) {
        // Throws ClassCastException if the background is not an AnimationDrawable; frame indexes
        // start at 0.
        return resourceOf(((AnimationDrawable) view.getBackground()).getFrame(index));
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null unless the latest dialog is a MaterialDialog still showing, so a dismissed dialog
        // never counts.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? ((MaterialDialog) dialog).getTitleView().getText().toString() : null;
    }

    private void openMeeting(fragment_game game) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Adds an accelerometer to the shadow sensor manager before the check-in screen opens, so
        // the meeting screen has one to read.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        click(game.btnCheckin);
        assertEquals("Meet a friend", ((fragment_game_checkin) shown(activity)).lblTitle.getText().toString());
    }

    @Test
    public void newUserReadsTheIntroAndAdoptsAnEggThatHatches() throws Exception {
        fragment_game game = open(null);
        assertFalse(game.buttonHudBar.isShown());
        // Four intro pictures, step_0 to step_3, each replaced by the next on tap; after the
        // fourth tap the image is empty.
        for (int step = 0; step < 4; step++) {
            assertEquals(app.getResources().getIdentifier("jibby_game_intro_step_" + step, "drawable", app.getPackageName()),
                    resourceOf(game.cellImageView3.getDrawable()));
            click(game.cellImageView3);
        }
        assertNull(game.cellImageView3.getDrawable());

        // The tap on the empty image opens gender selection; POSITIVE picks male, while NEGATIVE
        // picks female in the graduation test.
        click(game.cellImageView3);
        assertEquals("Select Gender", dialogTitle());
        pressDialog(DialogAction.POSITIVE);
        JibbyObject pet = stored();
        assertEquals(JibbyStage.kStageEgg, pet.stage);
        assertEquals(JibbyGender.kGenderMale, pet.gender);
        assertEquals("Jibby of Demo User", pet.jibbyName);
        assertEquals(1, pet.lifeCycle);

        // One tick shows the egg's first frame at 3 %; 89 more, 90 in all, hatch it into a baby,
        // which brings the HUD bar up.
        tick(1);
        assertEquals(R.drawable.jibby_frame_egg_a, frame(game.cellImageView2, 0));
        assertEquals("3 %", game.lblPercent.getText().toString());
        tick(89);
        assertEquals(JibbyStage.kStageBaby, stored().stage);
        assertTrue(game.buttonHudBar.isShown());
        assertEquals(R.drawable.jibby_frame_baby_male_a, frame(game.cellImageView2, 0));
    }

    @Test
    public void careActionsChangeTheLevelsWithTheirAnimations() throws Exception {
        JibbyObject pet = pet(JibbyStage.kStageBaby, 0);
        pet.loveLevel = pet.sickLevel = pet.sleepLevel = 50;
        fragment_game game = open(pet);
        assertEquals("100%", game.lblHunger.getText().toString());

        // The feed picture covers the pet and is gone again after three ticks.
        click(game.btnFeed);
        assertEquals(R.drawable.jibby_game_action_feed, resourceOf(game.cellImageView3.getDrawable()));
        tick(3);
        assertNull(game.cellImageView3.getDrawable());

        click(game.btnLove);
        assertEquals(R.drawable.jibby_frame_love_a, frame(game.cellImageView2, 0));
        // Love takes its level from 50 to 55, and two ticks later the animation is back on the
        // baby frame.
        tick(2);
        assertEquals("55%", game.lblLove.getText().toString());
        assertEquals(R.drawable.jibby_frame_baby_male_a, frame(game.cellImageView2, 0));

        click(game.btnMedicine);
        assertEquals(R.drawable.jibby_frame_heal_a, frame(game.cellImageView2, 0));
        tick(2);
        // Medicine takes the sick level from 50 to 60.
        assertEquals("60%", game.lblSick.getText().toString());

        click(game.btnStudy);
        assertEquals(R.drawable.jibby_frame_learn_a, frame(game.cellImageView2, 0));
        tick(2);
        assertEquals("5%", game.lblStudy.getText().toString());

        // Read before sleeping so the assert can show it rose; a sleeping pet's animation has the
        // sleep image as its second frame.
        double sleep = stored().sleepLevel;
        click(game.btnSleep);
        tick(2);
        assertEquals(JibbyState.kStateSleeping, stored().state);
        assertEquals(R.drawable.jibby_frame_sleep, frame(game.cellImageView2, 1));
        assertTrue(stored().sleepLevel > sleep);
        // A second press on Sleep wakes the pet within one tick.
        click(game.btnSleep);
        tick(1);
        assertEquals(JibbyState.kStateAwake, stored().state);
        assertEquals(R.drawable.jibby_frame_baby_male_a, frame(game.cellImageView2, 0));
    }

    @Test
    public void everyFifteenTicksTheSyncBringsTheIdAndTheMailBadge() throws Exception {
        fragment_game game = open(pet(JibbyStage.kStageBaby, 34560));
        assertTrue(game.checkinBadge.isShown());
        // Starting from a baby at 34560 ticks with the check-in badge shown: after 13 ticks the
        // pet has no server id and no mail badge. The 14th brings the badge with one message, and
        // by the 15th the stored pet holds a server id and the meeting picture shows.
        tick(13);
        assertEquals(0, stored().jibby_id);
        assertFalse(game.mailBadge.isShown());

        tick(1);
        waitFor(() -> game.mailBadge.isShown());
        assertEquals("1", game.mailBadge.getText().toString());
        tick(1);
        assertTrue(stored().jibby_id > 0);
        assertEquals(R.drawable.jibby_game_action_meeting, resourceOf(game.cellImageView3.getDrawable()));
    }

    @Test
    public void aSyncMissedWithoutAConnectionComesOnceItIsBack() throws Exception {
        fragment_game game = open(pet(JibbyStage.kStageBaby, 0));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connection = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network the syncs due during 20 ticks are missed; once the connection is
        // back, 16 ticks, one more than the 15 between syncs, must bring the badge.
        network.setActiveNetworkInfo(null);
        tick(20);
        assertFalse(game.mailBadge.isShown());
        network.setActiveNetworkInfo(connection);
        tick(16);
        waitFor(() -> game.mailBadge.isShown());
    }

    @Test
    public void mailShowsTheMessagesOfTheLastSyncAndMarksThemRead() throws Exception {
        fragment_game game = open(pet(JibbyStage.kStageBaby, 0));
        click(game.btnMail);
        // Before any sync the mail button only reports that messages are loading.
        assertEquals("Messages are being loaded.", dialogText());
        pressDialog(DialogAction.NEGATIVE);
        // 14 ticks, as in the sync test, bring the first sync and its unread count.
        tick(14);
        waitFor(() -> game.mailBadge.isShown());

        click(game.btnMail);
        fragment_game_mail mail = (fragment_game_mail) shown(activity);
        RecyclerView list = mail.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        TextView text = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleLabel);
        assertEquals("Hello! Your Jibby has hatched. Feed it, love it and check in with it at Jiffy.", text.getText().toString());

        // Back on the game, the syncs that follow find the mail read.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof fragment_game);
        // Ticks one at a time until a later sync's raw mailResponse reports zero unread, since the
        // read marking shows only in a sync that follows.
        waitFor(() -> {
            tick(1);
            return game.mailResponse.contains("\"jibby_messages_unread\":0");
        });
        assertFalse(game.mailBadge.isShown());
    }

    @Test
    public void graduationEarnsThePointsAndANewLifeCycleCanStart() throws Exception {
        // Two ticks short of 172800, one tick graduates the adult; graduation grants 50 points,
        // taking the user from 1200 to 1250, and hides the HUD bar.
        fragment_game game = open(pet(JibbyStage.kStageAdult, 172800 - 2));
        tick(1);
        assertEquals(JibbyStage.kStageGraduated, stored().stage);
        waitFor(() -> app.getString(R.string.received_x_points, 50).equals(dialogText()));
        assertEquals(1250, activity.userObject.points);
        assertEquals(R.drawable.jibby_frame_graduated_a, frame(game.cellImageView2, 0));
        assertFalse(game.buttonHudBar.isShown());
        pressDialog(DialogAction.NEGATIVE);

        // Adopting after graduation starts life cycle 2; NEGATIVE in the gender dialog picks
        // female.
        click(game.cellImageView3);
        pressDialog(DialogAction.NEGATIVE);
        JibbyObject pet = stored();
        assertEquals(JibbyStage.kStageEgg, pet.stage);
        assertEquals(JibbyGender.kGenderFemale, pet.gender);
        assertEquals(2, pet.lifeCycle);
    }

    @Test
    public void shakingAtALocationChecksInWithAFriend() throws Exception {
        // At latitude 1, longitude 1 the shake ends in the location error below; at NEAR_LAT,
        // NEAR_LNG it checks in.
        placeDeviceAt(1, 1);
        fragment_game game = open(pet(JibbyStage.kStageBaby, 34560));
        assertTrue(game.checkinBadge.isShown());
        openMeeting(game);

        shake(() -> dialogText() != null);
        assertEquals("Can not check you in, because we can not detirmine your location.", dialogText());
        pressDialog(DialogAction.NEGATIVE);

        placeDeviceAt(NEAR_LAT, NEAR_LNG);
        shake(() -> "Checkin Completed.".equals(dialogTitle()));
        assertTrue(stored().hasCheckedInWithFriend);
        // Shaking on while the confirmation shows brings no second one.
        int[] samples = {0};
        shake(() -> ++samples[0] > 20);
        // Exactly one dialog is still showing: the check-in confirmation.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        pressDialog(DialogAction.POSITIVE);
        assertTrue(shown(activity) instanceof fragment_game);
        assertFalse(game.checkinBadge.isShown());
    }

    @Test
    public void shareSendsTheGamePage() throws Exception {
        fragment_game game = open(pet(JibbyStage.kStageBaby, 0));
        click(game.btnShare);
        // Only the first log under the ShareDialog tag is checked; its message must contain the
        // game share host.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains(Constants.JIBBYSHAREHOST));
    }

    @Test
    public void newUserReadsTheHowTo() throws Exception {
        fragment_game game = open(null);
        // The how-to screen opens even with no pet stored.
        click(game.btnHowto);
        fragment_game_howto howto = (fragment_game_howto) shown(activity);
        assertEquals("How to take care of your Jibby", howto.lblSubTitle.getText().toString());
        assertTrue(howto.contentText.getText().toString().startsWith("Your Jibby starts as an egg"));
    }

    @Test
    public void levelsNeverPassTheirBounds() throws Exception {
        JibbyObject pet = pet(JibbyStage.kStageBaby, 0);
        // Each level sits just inside a bound: hunger 95 and knowledge 98 near 100, sickness 40.01
        // just above 40 and sleep 0.001 just above 0.
        pet.hungerLevel = 95;
        pet.sickLevel = 40.01;
        pet.sleepLevel = 0.001;
        pet.knowledgeLevel = 98;
        fragment_game game = open(pet);
        // The labels show whole percents: 40.01 reads 40% and 0.001 reads 0%.
        assertEquals("40%", game.lblSick.getText().toString());
        assertEquals("0%", game.lblSleep.getText().toString());

        click(game.btnFeed);
        tick(2);
        click(game.btnStudy);
        tick(2);
        pet = stored();
        // Feeding adds 10 and study 5, which would give 105 and 103, yet both stay at most 100 and
        // above 99; sickness and sleep end exactly at 40 and 0.
        assertTrue(pet.hungerLevel <= 100 && pet.hungerLevel > 99);
        assertTrue(pet.knowledgeLevel <= 100 && pet.knowledgeLevel > 99);
        assertEquals(40, pet.sickLevel, 0);
        assertEquals(0, pet.sleepLevel, 0);
    }

    @Test
    public void aStageEndsAfterItsDuration() throws Exception {
        fragment_game game = open(pet(JibbyStage.kStageToddler, 43200 - 3));
        // 43200 - 3 ticks into the toddler stage: one tick leaves it a toddler at 99 % with the
        // toddler frame, and the next makes it a teen at 0 % with the teen frame.
        tick(1);
        assertEquals(JibbyStage.kStageToddler, stored().stage);
        assertEquals("99 %", game.lblPercent.getText().toString());
        assertTrue(game.lblPercent.isShown());
        assertEquals(R.drawable.jibby_frame_toddler_male_a, frame(game.cellImageView2, 0));
        tick(1);
        assertEquals(JibbyStage.kStageTeen, stored().stage);
        assertEquals("0 %", game.lblPercent.getText().toString());
        assertEquals(R.drawable.jibby_frame_teen_male_a, frame(game.cellImageView2, 0));
    }

    @Test
    public void aSleepingPetIsWokenByCareAndAnActionWaitsForTheLastOne() throws Exception {
        JibbyObject pet = pet(JibbyStage.kStageBaby, 0);
        pet.state = JibbyState.kStateSleeping;
        pet.hungerLevel = 50;
        pet.sickLevel = 50;
        fragment_game game = open(pet);
        // Feed and medicine are both pressed before any tick.
        click(game.btnFeed);
        click(game.btnMedicine);
        tick(1);
        pet = stored();
        assertEquals(JibbyState.kStateAwake, pet.state);
        // Feeding wakes the pet and raises hunger from 50 to 60, while the medicine pressed during
        // the feeding changes nothing, so sickness stays at 50.
        assertEquals(60, pet.hungerLevel, 0.1);
        assertEquals(50, pet.sickLevel, 0.1);
    }

    @Test
    public void aPetAtItsMinimumsDiesAndRefusesCareUntilAdoptedAnew() throws Exception {
        JibbyObject pet = pet(JibbyStage.kStageBaby, 0);
        // Hunger and love at 20 with sickness at 40 make the pet die as soon as the game opens,
        // which also hides the HUD bar.
        pet.hungerLevel = pet.loveLevel = 20;
        pet.sickLevel = 40;
        fragment_game game = open(pet);
        assertEquals(JibbyStage.kStageDead, stored().stage);
        assertFalse(game.buttonHudBar.isShown());
        assertEquals(R.drawable.jibby_frame_dead_a, frame(game.cellImageView2, 0));

        // Feeding a dead pet leaves hunger at 20, and a check-in is refused with a dialog.
        game.btnFeed.performClick();
        tick(1);
        assertEquals(20, stored().hungerLevel, 0);
        click(game.btnCheckin);
        assertEquals("Your pet is not ready for a meeting.", dialogText());
        pressDialog(DialogAction.NEGATIVE);

        // Adopting after death starts a new egg but keeps life cycle 1, unlike graduation, which
        // moves it to 2.
        click(game.cellImageView3);
        pressDialog(DialogAction.POSITIVE);
        assertEquals(JibbyStage.kStageEgg, stored().stage);
        assertEquals(1, stored().lifeCycle);
    }
}
