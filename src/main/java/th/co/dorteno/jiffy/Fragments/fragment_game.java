/*
 * Runs the virtual-pet game screen. A one-second tick advances the pet held in jibbyObject, saves
 * it to shared preferences and redraws the stat labels, progress ring, HUD and looping animation.
 * Roughly every fifteen ticks it also posts the pet to the server's syncJibby endpoint. onStart
 * reloads the pet from preferences and starts the tick; onStop cancels the tick and drops the
 * in-memory pet, so preferences hold the copy that survives between visits. With no saved pet,
 * tapping cellImageView3 steps through the intro images and then a gender dialog that creates and
 * saves a pet; the same dialog replaces a dead or graduated pet. The HUD buttons change the pet's
 * levels and play one-shot action animations, which block further actions through
 * isPLayingActionAnimation until they end, or open the check-in, mail and how-to screens or a
 * Facebook share.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.viewbadger.BadgeView;

import cz.msebera.android.httpclient.Header;

import flepsik.github.com.progress_ring.ProgressRingView;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JibbyConstants;
import th.co.dorteno.jiffy.Objects.JibbyObject;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomAnimationDrawableNew;
import th.co.dorteno.jiffy.Views.CustomButton;
import th.co.dorteno.jiffy.Views.CustomGroboldTextView;

/**
 * Handles its own HUD buttons and cellImageView3 through onClick, and takes sync and audit
 * callbacks from SharedHelper. The host must be MainActivity, since several methods cast
 * getActivity() to it.
 */
public class fragment_game extends Fragment implements View.OnClickListener, SharedHelper.SharedHelperListener  {

    /**
     * Row holding the care buttons. onCreateView hides it, and onStart and each tick show or hide
     * it by stage.
     */
    @BindView(R.id.buttonHudBar)                LinearLayout buttonHudBar;

    /**
     * The nine HUD buttons are bound by generic ids btn1 to btn9, and onClick switches on those
     * ids, so the fields here and the case labels there must stay in step.
     */
    @BindView(R.id.btn1)                        LinearLayout btnFeed;
    @BindView(R.id.btn2)                        LinearLayout btnLove;
    @BindView(R.id.btn3)                        LinearLayout btnSleep;
    @BindView(R.id.btn4)                        LinearLayout btnMedicine;
    @BindView(R.id.btn5)                        LinearLayout btnStudy;
    @BindView(R.id.btn6)                        LinearLayout btnCheckin;
    @BindView(R.id.btn7)                        LinearLayout btnMail;
    @BindView(R.id.btn8)                        LinearLayout btnShare;
    @BindView(R.id.btn9)                        LinearLayout btnHowto;

    /**
     * Each label shows its level rounded up to a whole percent, refreshed on every tick.
     */
    @BindView(R.id.lblHunger)                   CustomButton lblHunger;
    @BindView(R.id.lblLove)                     CustomButton lblLove;
    @BindView(R.id.lblSick)                     CustomButton lblSick;
    @BindView(R.id.lblSleep)                    CustomButton lblSleep;
    @BindView(R.id.lblStudy)                    CustomButton lblStudy;
    @BindView(R.id.lblPercent)                  CustomGroboldTextView lblPercent;

    /**
     * Gets jibbyObject.progress as is; updateJibby treats that value as a fraction when it turns
     * it into a percent.
     */
    @BindView(R.id.progressRingView)            ProgressRingView progressRingView;

    /**
     * This class only clears this view, when the nearest check-in location is out of range.
     */
    @BindView(R.id.cellImageView1)              ImageView cellImageView1;
    /**
     * Its background holds the pet's current animation, swapped between the looping base animation
     * and one-shot action animations.
     */
    @BindView(R.id.cellImageView2)              ImageView cellImageView2;
    /**
     * Overlay for intro steps and for hint images cleared after three seconds; it is also the tap
     * target that advances the intro or opens the new-pet dialog.
     */
    @BindView(R.id.cellImageView3)              ImageView cellImageView3;   //notification

    /**
     * Drives both the tick loop and the delayed clearing of cellImageView3. Built with the
     * no-argument constructor, so it posts to the looper of the thread that creates the fragment.
     */
    private Handler handler         = new Handler();
    /**
     * Tick period in milliseconds.
     */
    private int handlerTimeOut      = 1000;
    /**
     * Ticks between server syncs, checked with == against pushToServerTimeoutCounter.
     */
    private int pushToServerTimeout = 15;
    private int pushToServerTimeoutCounter = 0;
    /**
     * Index of the intro image on show. With introStepsTotal at 4, counts 0 to 3 show
     * jibby_game_intro_step_0 to _3, and reaching 4 ends the intro.
     */
    private int introStepCount      = 0;
    /**
     * While true, taps on cellImageView3 go to the next intro step, and checkOverlayStatus leaves
     * the intro image alone.
     */
    private boolean isDoingIntro    = false;
    private static final int introStepsTotal = 4;

    /**
     * In-memory pet, reloaded in onStart and set to null in onStop. A null value at onStart means
     * no pet was saved and starts the intro. Callbacks check it for null because they can arrive
     * after onStop.
     */
    JibbyObject jibbyObject = null;
    Gson gson               = new Gson();

    /**
     * Created in onCreateView over the mail and check-in buttons, so they exist only once the view
     * is built.
     */
    BadgeView mailBadge;
    BadgeView checkinBadge;
    /**
     * Raw body of the last sync reply, stored before parsing and handed as is to the mail screen.
     * It stays null until a sync succeeds, and until then the mail button shows a wait message.
     */
    String mailResponse;

    /**
     * Whether the device is within check-in distance of the closest known location. It is
     * recomputed on ticks with a GPS fix and passed to jibbyObject.update.
     */
    boolean nearCheckinLocation = false;

    /**
     * Both the dialog and its callback manager are created anew on each share tap.
     */
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    
    public fragment_game() {
        // Required empty public constructor
    }

    /**
     * Loads the saved pet, draws it once, starts the tick and plays the stage sound. With no saved
     * pet it starts the intro instead; the tick still runs, and updateJibby returns at once until
     * a pet exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(getActivity(), "jibbyObject");
        if (jibbyObject == null) {
            introStepCount = 0;
            isDoingIntro = true;
            showIntroForStepCount();
        }

        if (jibbyObject != null) {
            // A flag saved as true would otherwise block every care button and the base animation,
            // and no action animation runs after a restart to clear it.
            jibbyObject.isPLayingActionAnimation = false;
            //draw
            updateJibby();

            jibbyObject.isPLayingActionAnimation = false;
            // playBaseAnimation returns early for kStateSleeping, so a sleeping pet is moved back
            // to kStateGoToSleep to get its animation drawn. playBaseAnimation then switches it to
            // kStateSleeping again.
            if (jibbyObject.state == JibbyConstants.JibbyState.kStateSleeping)
                jibbyObject.state = JibbyConstants.JibbyState.kStateGoToSleep;

            playBaseAnimation();

            //show buttons
            if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageBaby) {
                buttonHudBar.setVisibility(View.VISIBLE);
            }
            if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageToddler) {
                buttonHudBar.setVisibility(View.VISIBLE);
            }
            if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageTeen) {
                buttonHudBar.setVisibility(View.VISIBLE);
            }
            if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageAdult) {
                buttonHudBar.setVisibility(View.VISIBLE);
            }
        }

        // First tick after one second; tickRunnable then reposts itself until onStop removes it.
        handler.postDelayed(tickRunnable, handlerTimeOut);

        // Reset after updateJibby has already used it. Later ticks recompute it only when the GPS
        // can give a location; otherwise it stays false.
        nearCheckinLocation = false;

        playSound();
    }

    /**
     * Shows at most one hint image on cellImageView3, in this order: the meeting hint when
     * progress is at least 0.75 and no friend check-in has happened, then the sleep hint when
     * sleeping at full sleep level, then the learning hint when progress is at least 0.75 and
     * knowledge is below 99. updateJibby calls it only on sync ticks. It does nothing during the
     * intro or with no pet.
     */
    private void checkOverlayStatus() {

        if (isDoingIntro == true)
            return;
        if(jibbyObject == null)
            return;

        if (jibbyObject.progress >= 0.75 && jibbyObject.hasCheckedInWithFriend == false) {
            int imageResourceId = 0;

            // Every living stage uses the same meeting image. Egg, dead and graduated stages match
            // no case and set nothing.
            switch (jibbyObject.stage) {
                case kStageBaby:
                    imageResourceId = getResources().getIdentifier("jibby_game_action_meeting", "drawable", getContext().getPackageName());
                    cellImageView3.setImageResource(imageResourceId);
                    break;
                case kStageToddler:
                    imageResourceId = getResources().getIdentifier("jibby_game_action_meeting", "drawable", getContext().getPackageName());
                    cellImageView3.setImageResource(imageResourceId);
                    break;
                case kStageTeen:
                    imageResourceId = getResources().getIdentifier("jibby_game_action_meeting", "drawable", getContext().getPackageName());
                    cellImageView3.setImageResource(imageResourceId);
                    break;
                case kStageAdult:
                    imageResourceId = getResources().getIdentifier("jibby_game_action_meeting", "drawable", getContext().getPackageName());
                    cellImageView3.setImageResource(imageResourceId);
                    break;
            }
        } else if (jibbyObject.state == JibbyConstants.JibbyState.kStateSleeping && jibbyObject.sleepLevel == JibbyConstants.sleepLevelMax) {
            int imageResourceId = 0;
            imageResourceId = getResources().getIdentifier("jibby_game_action_sleep", "drawable", getContext().getPackageName());
            cellImageView3.setImageResource(imageResourceId);
        } else if (jibbyObject.progress >= 0.75 && jibbyObject.knowledgeLevel < 99) {
            int imageResourceId = 0;
            imageResourceId = getResources().getIdentifier("jibby_game_action_learn", "drawable", getContext().getPackageName());
            cellImageView3.setImageResource(imageResourceId);
        }
            // Clears the overlay three seconds later whether or not a hint was set here, so any
            // image shown there is wiped too.
            handler.postDelayed(invalidateImageview, 3000);
    }

    /**
     * Shows a "1" badge on the check-in button when a living-stage pet has reached 0.75 progress
     * without a friend check-in, and hides it otherwise. It runs every tick, so the badge follows
     * the pet within a second. It needs the badge from onCreateView and a non-null pet, which
     * updateJibby checks before calling.
     */
    private void checkStateForCheckin() {

        checkinBadge.hide();
                if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageBaby ||jibbyObject.stage == JibbyConstants.JibbyStage.kStageToddler || jibbyObject.stage == JibbyConstants.JibbyStage.kStageTeen || jibbyObject.stage == JibbyConstants.JibbyStage.kStageAdult) {
                    if (jibbyObject.progress >= 0.75 && jibbyObject.hasCheckedInWithFriend == false) {
                        checkinBadge.setText("1");
                        checkinBadge.show();
                    }
                }
    }

    /**
     * Starts the looping animation for the pet's current state on cellImageView2, replacing
     * whatever was there. It does nothing with no pet, while an action animation owns the view, or
     * while sleeping. The sleeping case lets the animation drawn on entering sleep keep looping
     * rather than restart.
     */
    private void playBaseAnimation() {

        if (jibbyObject == null)
            return;
        if (jibbyObject.isPLayingActionAnimation == true)
            return;
        if (jibbyObject.state == JibbyConstants.JibbyState.kStateSleeping)
            return;
        // A new drawable is built from the state's resource on each call. updateJibby calls this
        // on every tick, so an awake pet's animation is replaced every second.
        CustomAnimationDrawableNew animationBase = new CustomAnimationDrawableNew((AnimationDrawable) getResources().getDrawable(jibbyObject.getDrawableForState()), true) {
            @Override
            public void onAnimationFinish() {
            }
        };
        animationBase.setOneShot(false);
        cellImageView2.setBackgroundDrawable(animationBase);
        animationBase.start();

        // The kStateGoToSleep animation is drawn once and the state becomes kStateSleeping, so
        // later calls return above. For example, a sleep tap sets kStateGoToSleep, the next tick
        // draws and switches the state, and ticks after that leave the looping animation in place.
        if (jibbyObject.state == JibbyConstants.JibbyState.kStateGoToSleep)
            jibbyObject.state = JibbyConstants.JibbyState.kStateSleeping;

    }
    /**
     * Loops any given animation resource on cellImageView2 without checking the pet, the action
     * flag or the state.
     */
    private void playBaseTestAnimation(int drawableID) {

        CustomAnimationDrawableNew animationBase = new CustomAnimationDrawableNew((AnimationDrawable) getResources().getDrawable(drawableID), true) {
            @Override
            public void onAnimationFinish() {
            }
        };
        animationBase.setOneShot(false);
        cellImageView2.setBackgroundDrawable(animationBase);
        animationBase.start();

    }

    /**
     * Plays an action animation maximumNumberOfLoops times by chaining: the finish callback of
     * each one-shot run starts the next run with currentLoop + 1. When currentLoop + 1 equals the
     * maximum, the callback clears the action flag and returns to the base animation. With 3
     * loops, runs 0, 1 and 2 play, and the end of run 2 ends the chain. Only living stages play;
     * other stages leave the flag unchanged.
     */
    private void playOneShotAnimationWithLoop(final int animationResource, final int maximumNumberOfLoops, final int currentLoop) {
        if (jibbyObject == null)
            return;
        if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageBaby || jibbyObject.stage == JibbyConstants.JibbyStage.kStageToddler || jibbyObject.stage == JibbyConstants.JibbyStage.kStageTeen || jibbyObject.stage == JibbyConstants.JibbyStage.kStageAdult) {
            jibbyObject.isPLayingActionAnimation = true;
            CustomAnimationDrawableNew animation = new CustomAnimationDrawableNew((AnimationDrawable) getResources().getDrawable(animationResource), false) {
                @Override
                public void onAnimationFinish() {
                    if (currentLoop + 1 == maximumNumberOfLoops) {
                        // onStop may have set the pet to null while the animation ran.
                        if (jibbyObject != null)
                            jibbyObject.isPLayingActionAnimation = false;
                        playBaseAnimation();
                    } else {
                        playOneShotAnimationWithLoop(animationResource, maximumNumberOfLoops, currentLoop + 1);
                    }
                }
            };
            // One-shot, so each pass ends and onAnimationFinish moves the chain on.
            animation.setOneShot(true);
            cellImageView2.setBackgroundDrawable(animation);
            animation.start();
        }
    }

    /**
     * Plays R.raw.jifmako_chick for Baby and Toddler and R.raw.jifmako_chicken for Teen and Adult;
     * egg, dead and graduated pets play nothing. Each call makes a new MediaPlayer and gives it
     * SharedHelper.releaseWhenDone as its completion listener.
     */
    private void playSound() {
        if (jibbyObject == null)
            return;
        if ((jibbyObject.stage == JibbyConstants.JibbyStage.kStageBaby ||jibbyObject.stage == JibbyConstants.JibbyStage.kStageToddler)) {
            MediaPlayer mediaplayer = MediaPlayer.create(getContext(), R.raw.jifmako_chick);
            mediaplayer.setOnCompletionListener(SharedHelper.releaseWhenDone);
            mediaplayer.start();
        }
        if ((jibbyObject.stage == JibbyConstants.JibbyStage.kStageTeen || jibbyObject.stage == JibbyConstants.JibbyStage.kStageAdult))  {
            MediaPlayer mediaplayer = MediaPlayer.create(getContext(), R.raw.jifmako_chicken);
            mediaplayer.setOnCompletionListener(SharedHelper.releaseWhenDone);
            mediaplayer.start();
        }

    }




    //manage intro stages
    private void showIntroForStepCount() {
        // Looks up the intro image for introStepCount by name. Counts 0 to 3 show an image, and 4
        // clears the overlay and ends the intro. A drawable name that is not found gives id 0,
        // which clears the view.
        if (introStepCount < introStepsTotal) {
            int imageResourceId = 0;
            String imagePath = "jibby_game_intro_step_" + introStepCount;
            imageResourceId = getResources().getIdentifier(imagePath, "drawable", getContext().getPackageName());
            cellImageView3.setImageResource(imageResourceId);
        } else {
            //done
            cellImageView3.setImageResource(0);
            isDoingIntro = false;
        }
    }

    /**
     * Posts the whole pet as JSON, plus identifying fields, to the syncJibby endpoint. On a reply
     * it stores the raw body for the mail screen, takes the server's jibby_id and updates the
     * unread-mail badge. Every outcome resets pushToServerTimeoutCounter: no connection, a reply
     * with an error code, or a failure.
     */
    private void syncJibby() {

        if (!SharedHelper.getSingletonInstance(getActivity()).hasActiveConnection()) {
            pushToServerTimeoutCounter = 0;
            return;
        }

        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");
        // Puts the logged-in user's id on the pet before serializing, so the JSON and the separate
        // user_id field agree.
        jibbyObject.user_id = userObject.user_id;

        String jibbyJson = gson.toJson(jibbyObject);

        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        params.put("jibby_json", jibbyJson);
        params.put("user_id", jibbyObject.user_id);
        params.put("jibby_id", jibbyObject.jibby_id);
        params.put("jibby_lifecycle", jibbyObject.lifeCycle);
        // Push token saved under GCMTOKEN, or empty when none is saved.
        String token = SharedPreferenceHelper.getSharedPreferenceString(getContext(), "GCMTOKEN", "");
        params.put("jibby_device", "ANDROID");
        params.put("jibby_push_token", token);

        // Marks the life cycle as completed for the server once the pet has graduated.
        if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageGraduated)
            params.put("completed", 1);

        // The arguments turn off the library's workaround for missing-response exceptions and use
        // port 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "syncJibby", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Stored before parsing, so the mail screen gets the body even when errorCode
                // reports a failure.
                mailResponse = new String(response);
                ResponseResult result = gson.fromJson(new String(response), ResponseResult.class);
                // An errorCode of zero or below counts as success.
                if (result.responseCode.errorCode <= 0) {
                    // onStop may have set the pet to null while the request was in flight.
                    if (jibbyObject != null)
                        jibbyObject.jibby_id = result.responseData.jibby_id;
                    // For example, 3 unread messages show "3" on the mail button, and 0 hides the
                    // badge.
                    if (result.responseData.jibby_messages_unread > 0) {
                        mailBadge.setText(result.responseData.jibby_messages_unread + "");
                        mailBadge.show();
                    } else {
                        mailBadge.hide();
                    }

                }
                pushToServerTimeoutCounter = 0;
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pushToServerTimeoutCounter = 0;
            }
        });
    }


    /**
     * One game tick. It refreshes check-in proximity from the GPS, advances the pet with
     * jibbyObject.update, refreshes the check-in badge and saves the pet. It then counts toward a
     * server sync and redraws the labels, ring, HUD and base animation. The save runs every tick
     * because onStop discards the in-memory pet.
     */
    private void updateJibby() {

        if (jibbyObject == null)
            return;

        // The host must be MainActivity, whose gps field supplies the position.
        MainActivity activity = (MainActivity) getActivity();
        if (activity.gps.canGetLocation()) {
            double latitude = activity.gps.getLatitude();
            double longitude = activity.gps.getLongitude();
            Location location = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());
            // With no GPS fix or no known location, nearCheckinLocation keeps its previous value.
            if (location != null) {
                // getDistance returns text, which is parsed to compare with
                // location_checkin_distance; text that is not a number would throw here.
                float distanceToLocation = Float.parseFloat(location.getDistance(latitude, longitude, false));
                if (distanceToLocation < location.location_checkin_distance) {
                    nearCheckinLocation = true;
                } else {
                    nearCheckinLocation = false;
                    cellImageView1.setImageResource(0);
                }
            }
        }
        // The pet is advanced before the badge check and the save, so both see this tick's values.
        jibbyObject.update(this, nearCheckinLocation);
        this.checkStateForCheckin();
        SharedPreferenceHelper.setSharedPreferenceJibbyObject(getActivity(), "jibbyObject", jibbyObject);

        //server
        pushToServerTimeoutCounter++;
        // Syncs every pushToServerTimeout ticks, so 15 × 1000 ms is about every 15 s. The counter
        // returns to zero in the request's success or failure callback, so the next count starts
        // once the previous request has answered, or at once when there is no connection to send it.
        if (pushToServerTimeoutCounter == pushToServerTimeout) {
            syncJibby();
            // The sound and the hint overlay run on the sync tick, not every second.
            playSound();
            this.checkOverlayStatus();
        }

        // Levels are rounded up, so a loveLevel of 42.3 shows as "43%".
        lblLove.setText(String.format("%.0f", Math.ceil(jibbyObject.loveLevel * 1)) + "%");
        lblHunger.setText(String.format("%.0f", Math.ceil(jibbyObject.hungerLevel * 1)) + "%");
        lblSleep.setText(String.format("%.0f", Math.ceil(jibbyObject.sleepLevel * 1)) + "%");
        lblSick.setText(String.format("%.0f", Math.ceil(jibbyObject.sickLevel * 1)) + "%");
        lblStudy.setText(String.format("%.0f", Math.ceil(jibbyObject.knowledgeLevel * 1)) + "%");
        progressRingView.setProgress(jibbyObject.progress);

        // progress is a fraction: 0.756 becomes 75 by truncation, and anything above 1.0 is capped
        // at 100.
        int progressAsPercent = (int) (jibbyObject.progress * 100);
        if (progressAsPercent > 100)
            progressAsPercent = 100;
        // If the float pattern throws on this int, the catch writes the same whole number through
        // Math.round.
        try {
            lblPercent.setText(String.format("%.0f", progressAsPercent) + " %");
        } catch (Exception e) {
            lblPercent.setText(Math.round(progressAsPercent) + " %");
        }

        // Hidden first, so the dead and graduated cases, which don't set it, leave the percent
        // off.
        lblPercent.setVisibility(View.GONE);

        // Egg stages hide the HUD but show the percent, living stages show both, and dead and
        // graduated stages hide both. Any other stage returns before the base animation.
        switch (jibbyObject.stage) {
            case kStageEgg:
            case kStageEggSemiBroken:
            case kStageEggBroken:
                buttonHudBar.setVisibility(View.GONE);
                lblPercent.setVisibility(View.VISIBLE);
                break;
            case kStageBaby:
                buttonHudBar.setVisibility(View.VISIBLE);
                lblPercent.setVisibility(View.VISIBLE);
                break;
            case kStageToddler:
            case kStageTeen:
                buttonHudBar.setVisibility(View.VISIBLE);
                lblPercent.setVisibility(View.VISIBLE);
                break;
            case kStageAdult:
                buttonHudBar.setVisibility(View.VISIBLE);
                lblPercent.setVisibility(View.VISIBLE);
                break;
            case kStageDead:
                buttonHudBar.setVisibility(View.GONE);
                break;
            case kStageGraduated:
                buttonHudBar.setVisibility(View.GONE);
                break;
            default:
                return;
        }

        playBaseAnimation();
    }
    /**
     * Runs updateJibby and then reposts itself, giving a one-second loop that onStop's
     * removeCallbacks ends.
     */
    private Runnable tickRunnable = new Runnable()  {
        @Override
        public void run() {
            updateJibby();
            handler.postDelayed(tickRunnable, handlerTimeOut);
        }
    };

    /**
     * Clears the overlay; it is posted three seconds after a hint or a "full" image is shown.
     */
    private Runnable invalidateImageview = new Runnable()  {
        @Override
        public void run() {
            cellImageView3.setImageResource(0);
        }
    };

    /**
     * Required by SharedHelperListener; it does nothing here.
     */
    @Override
    public void syncCallback(String s) {

    }

    //sends back the audit callback, must use showloader(false) to dismiss
    @Override
    public void auditCallback(String s) {
        ((MainActivity)getActivity()).showLoader(false);
    }

    /**
     * Shows the loader and reports JIBBY_COMPLETE with the current life cycle; auditCallback runs
     * when SharedHelper answers. It reads lifeCycle, so jibbyObject must be set.
     */
    public void didGraduate() {
        ((MainActivity)getActivity()).showLoader(true);
        SharedHelper.getSingletonInstance(getContext()).audit("JIBBY_COMPLETE", jibbyObject.lifeCycle, this);
    }

    /**
     * Care buttons are ignored while there is no pet or an action animation plays, so animations
     * and level changes don't stack.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn1: //FEED
                if (jibbyObject == null || jibbyObject.isPLayingActionAnimation == true)
                    return;
                //play anim
                int[] feed_anim = jibbyObject.getDrawableForAction("feed");
                // feed_anim holds the animation resource and its loop count. A resource of 0 means
                // the current stage has no feed action, and then only the button pop plays.
                if (feed_anim[0] != 0) {
                    // A pet above 99 is not fed; a feed hint shows for three seconds instead.
                    if (jibbyObject.hungerLevel > 99) {
                        cellImageView3.setImageResource(getResources().getIdentifier("jibby_game_action_feed", "drawable", getContext().getPackageName()));
                        handler.postDelayed(invalidateImageview, 3000);
                    } else {
                        jibbyObject.hungerLevel += JibbyConstants.hungerActionValue;
                        // Feeding past hungerLevelMax clamps the level and subtracts 5 from
                        // sickLevel.
                        if (jibbyObject.hungerLevel > JibbyConstants.hungerLevelMax) {
                            jibbyObject.hungerLevel = JibbyConstants.hungerLevelMax;
                            jibbyObject.sickLevel -= 5;
                        }

                        playOneShotAnimationWithLoop(feed_anim[0],feed_anim[1], 0);
                        // Any action wakes the pet, so the base animation that follows the action
                        // is the awake one.
                        jibbyObject.state = JibbyConstants.JibbyState.kStateAwake;
                    }
                }
                // Grows the button from zero to full size about its centre over 200 ms, whether or
                // not the feed happened.
                Animation feedScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                feedScale.setDuration(200);
                btnFeed.startAnimation(feedScale);
                break;
            case R.id.btn2: //laugh
                if (jibbyObject == null || jibbyObject.isPLayingActionAnimation == true)
                    return;
                //play anim
                int[] laugh_anim = jibbyObject.getDrawableForAction("love");
                // Unlike feed, the button pop here runs only when the stage has a love animation.
                if (laugh_anim[0] != 0) {
                    if (jibbyObject.loveLevel > 99) {
                        cellImageView3.setImageResource(getResources().getIdentifier("jibby_game_action_love", "drawable", getContext().getPackageName()));
                        handler.postDelayed(invalidateImageview, 3000);
                    } else {
                        jibbyObject.loveLevel += JibbyConstants.loveActionValue;
                        if (jibbyObject.loveLevel > JibbyConstants.loveLevelMax) {
                            jibbyObject.loveLevel = JibbyConstants.loveLevelMax;
                            jibbyObject.sickLevel -= 5;
                        }
                        playOneShotAnimationWithLoop(laugh_anim[0],laugh_anim[1], 0);
                        jibbyObject.state = JibbyConstants.JibbyState.kStateAwake;
                    }
                    Animation loveScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    loveScale.setDuration(200);
                    btnLove.startAnimation(loveScale);
                }
                break;
            case R.id.btn3: //sleep
                if (jibbyObject == null || jibbyObject.isPLayingActionAnimation == true)
                    return;
                if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageBaby ||jibbyObject.stage == JibbyConstants.JibbyStage.kStageToddler || jibbyObject.stage == JibbyConstants.JibbyStage.kStageTeen || jibbyObject.stage == JibbyConstants.JibbyStage.kStageAdult) {
                    // Toggles the state: a sleeping pet wakes, and any other state goes to
                    // kStateGoToSleep, which the next base animation turns into kStateSleeping.
                    // Egg, dead and graduated pets keep their state.
                    jibbyObject.state = jibbyObject.state == JibbyConstants.JibbyState.kStateSleeping ? JibbyConstants.JibbyState.kStateAwake : JibbyConstants.JibbyState.kStateGoToSleep;
                }
                Animation sleepScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                sleepScale.setDuration(200);
                btnSleep.startAnimation(sleepScale);
                break;
            case R.id.btn4: //sick
                if (jibbyObject == null || jibbyObject.isPLayingActionAnimation == true)
                    return;
                //play anim
                int[] heal_anim = jibbyObject.getDrawableForAction("heal");
                if (heal_anim[0] != 0) {
                    // Medicine has no "full" check and no penalty; the level is only clamped to
                    // sickLevelMax.
                    jibbyObject.sickLevel += JibbyConstants.sickActionValue;
                    if (jibbyObject.sickLevel > JibbyConstants.sickLevelMax)
                        jibbyObject.sickLevel = JibbyConstants.sickLevelMax;
                    playOneShotAnimationWithLoop(heal_anim[0],heal_anim[1], 0);
                    jibbyObject.state = JibbyConstants.JibbyState.kStateAwake;
                }
                Animation medicineScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                medicineScale.setDuration(200);
                btnMedicine.startAnimation(medicineScale);
                break;
            case R.id.btn5: //learn
                if (jibbyObject == null || jibbyObject.isPLayingActionAnimation == true)
                    return;
                //play anim
                int[] learn_anim = jibbyObject.getDrawableForAction("learn");
                if (learn_anim[0] != 0) {
                    // Learning, like medicine, only clamps the level, here to learnLevelMax.
                    jibbyObject.knowledgeLevel += JibbyConstants.learnActionValue;
                    if (jibbyObject.knowledgeLevel > JibbyConstants.learnLevelMax)
                        jibbyObject.knowledgeLevel = JibbyConstants.learnLevelMax;
                    playOneShotAnimationWithLoop(learn_anim[0],learn_anim[1], 0);
                    jibbyObject.state = JibbyConstants.JibbyState.kStateAwake;
                }
                Animation studyScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                studyScale.setDuration(200);
                btnStudy.startAnimation(studyScale);
                break;
            case R.id.btn6: //checkin
                // Only living stages may open the check-in screen. It replaces this fragment in
                // contentContainer and goes on the back stack, which stops this fragment and its
                // tick until Back returns here.
                if (jibbyObject != null && (jibbyObject.stage == JibbyConstants.JibbyStage.kStageBaby || jibbyObject.stage == JibbyConstants.JibbyStage.kStageToddler || jibbyObject.stage == JibbyConstants.JibbyStage.kStageTeen || jibbyObject.stage == JibbyConstants.JibbyStage.kStageAdult)) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new fragment_game_checkin();
                    String fragmentName = "fragment_game_checkin";
                    ft.replace(R.id.contentContainer, fragment, fragmentName).addToBackStack(fragmentName).commit();

                } else {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage("Meeting", "Your pet is not ready for a meeting.");
                }
                break;
            case R.id.btn7: //mail
                // The mail screen is built from the last sync reply, so it is unavailable until
                // the first successful sync.
                if (mailResponse != null) {
                    fragment_game_mail fragment = fragment_game_mail.newInstance(mailResponse);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    String fragmentName = "fragment_game_mail";
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.contentContainer, fragment, fragmentName)
                            .addToBackStack(fragmentName)
                            .commit();
                } else {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage("Please wait...", "Messages are being loaded.");
                }
                break;
            case R.id.btn8: //share
                // Shares the link at Constants.JIBBYSHAREHOST. Success is ignored, and cancel or
                // error is only logged.
                callbackManager = CallbackManager.Factory.create();
                shareDialog = new ShareDialog(this);

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(Constants.JIBBYSHAREHOST))
                        .build();
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                        Log.e("JIFFY", "share onCancel!!!!");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("JIFFY", "share onError!!!!");
                    }
                });
                shareDialog.show(content);

                break;
            case R.id.btn9: //howto
                // Opens the how-to screen on the back stack in place of this fragment.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment newFragment = new fragment_game_howto();
                String fragmentTag = "fragment_game_howto";
                ft.replace(R.id.contentContainer, newFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                break;
            case R.id.cellImageView3: //place holder
                // During the intro each tap moves one step on; after the last,
                // showIntroForStepCount ends the intro.
                if (isDoingIntro == true) {
                    introStepCount++;
                    this.showIntroForStepCount();
                } else {

                    // With a living pet the tap does nothing. The gender dialog opens only when
                    // there is no pet or the pet is dead or graduated.
                    if (jibbyObject != null && jibbyObject.stage != JibbyConstants.JibbyStage.kStageDead && jibbyObject.stage != JibbyConstants.JibbyStage.kStageGraduated)
                        return;

                    // Male and Female run the same steps and differ only in the gender set.
                    new MaterialDialog.Builder(this.getContext())
                            .title("Select Gender")
                            .content("Which " + getContext().getResources().getString(R.string.jibby_name) + " do you want to take care of?")
                            .positiveText("Male")
                            .negativeText("Female")
                            .icon(getContext().getResources().getDrawable(R.mipmap.ic_egg))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(fragment_game.this.getContext(), "userObject");
                                    String lang = getContext().getResources().getString(R.string.language);
                                    // A first pet gets its name and gender before init().
                                    if (jibbyObject == null) {
                                        jibbyObject = new JibbyObject();
                                        if (lang.equals("english"))
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + " of " + userObject.user_name;
                                        else
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + "ของ" + userObject.user_name;

                                        jibbyObject.gender = JibbyConstants.JibbyGender.kGenderMale;
                                        jibbyObject.init();
                                    } else {
                                        jibbyObject.isPLayingActionAnimation = false;
                                        jibbyObject.gender = JibbyConstants.JibbyGender.kGenderMale;
                                        // A dead pet restarts with init() and a graduated one with
                                        // newLifeCycle(); the name is set again after either call.
                                        if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageDead) {
                                            jibbyObject.init();
                                        } else {
                                            jibbyObject.newLifeCycle();
                                        }
                                        if (lang.equals("english"))
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + " of " + userObject.user_name;
                                        else
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + "ของ" + userObject.user_name;
                                     }
                                        // Saved at once. The running tick then advances and draws
                                        // the new pet from the field, and a later onStart reloads
                                        // it from here.
                                        SharedPreferenceHelper.setSharedPreferenceJibbyObject(fragment_game.this.getActivity(), "jibbyObject", jibbyObject);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(fragment_game.this.getContext(), "userObject");
                                    String lang = getContext().getResources().getString(R.string.language);
                                    if (jibbyObject == null) {
                                        jibbyObject = new JibbyObject();
                                        if (lang.equals("english"))
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + " of " + userObject.user_name;
                                        else
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + "ของ" + userObject.user_name;
                                        // Here the gender is set after the name, but still before
                                        // init(), as in the male branch.
                                        jibbyObject.gender = JibbyConstants.JibbyGender.kGenderFemale;
                                        jibbyObject.init();
                                    } else {
                                        jibbyObject.isPLayingActionAnimation = false;
                                        jibbyObject.gender = JibbyConstants.JibbyGender.kGenderFemale;
                                        if (jibbyObject.stage == JibbyConstants.JibbyStage.kStageDead) {
                                            jibbyObject.init();
                                        } else {
                                            jibbyObject.newLifeCycle();
                                        }
                                        if (lang.equals("english"))
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + " of " + userObject.user_name;
                                        else
                                            jibbyObject.jibbyName = getContext().getResources().getString(R.string.jibby_name) + "ของ" + userObject.user_name;
                                    }
                                    SharedPreferenceHelper.setSharedPreferenceJibbyObject(fragment_game.this.getActivity(), "jibbyObject", jibbyObject);
                                }
                            })
                            .show();
                }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the activity's other menu entries while the game shows. Each of these ids must be in
     * the inflated menu, since findItem's result is used without a check.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        // Binds the @BindView fields; none of them may be used before this.
        ButterKnife.bind(this, view);


        // The badges start hidden; the sync reply and the tick show them.
        mailBadge = new BadgeView(getActivity(), btnMail);
        checkinBadge = new BadgeView(getActivity(), btnCheckin);
        mailBadge.hide();
        checkinBadge.hide();

        btnFeed.setOnClickListener(this);
        btnLove.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnMedicine.setOnClickListener(this);
        btnStudy.setOnClickListener(this);
        btnCheckin.setOnClickListener(this);
        btnMail.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnHowto.setOnClickListener(this);
        cellImageView3.setOnClickListener(this);
        // Hidden until onStart or a tick shows it for the pet's stage.
        buttonHudBar.setVisibility(View.GONE);

    return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the tick and drops the in-memory pet; the last tick's save in preferences is what
     * onStart reloads. Pending HTTP and animation callbacks check jibbyObject for null because of
     * this.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(tickRunnable);
        jibbyObject = null;
        nearCheckinLocation = false;
    }

}
