/*
 * Runs the lucky-draw wheel screen. A tap on the wheel button and a device shake both call
 * onWheelPressed, which checks the host activity, the user's turns and the connection, draws a
 * weighted winning item and spins the wheel image to that item's slot. When the spin ends it
 * reports the winner through SharedHelper.audit, and auditCallback then refreshes the turn count
 * in the toolbar. A three-entry section list is handed to HomeLotterySectionAdapter together with
 * this fragment. Each on...Pressed navigation method swaps in a sub-screen. The host is always
 * cast to MainActivity.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.HomeLotterySectionAdapter;
import th.co.dorteno.jiffy.Helpers.ShakeListener;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

public class fragment_home_lucky_draw extends Fragment implements SharedHelper.SharedHelperListener {

    /**
     * Filled by ButterKnife.bind in onCreateView; each of these views is null until then.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.wheelImage)
    ImageView wheelImage;
    @BindView(R.id.wheelButton)
    ImageView wheelButton;

    /**
     * Built once per view creation from sections; the adapter also receives this fragment.
     */
    public HomeLotterySectionAdapter adapter;
    private ShakeListener mShaker;
    private List<ProfileSectionObject> sections;

    /**
     * The spin currently running or last run. onWheelPressed reads it to reject a new spin while
     * one is still in progress.
     */
    public RotateAnimation rotateAnimation1 = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called for this fragment to hide the activity's menu
        // items.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View rootView = inflater.inflate(R.layout.fragment_home_lucky_draw, container, false);
        ButterKnife.bind(this, rootView);

        // Handle shake
        this.mShaker = new ShakeListener(this.getContext());
        // A shake starts the same flow as a tap, so every check in onWheelPressed guards both
        // triggers.
        this.mShaker.setOnShakeListener(new ShakeListener.OnShakeListener () {
            @Override
            public void onShake()
            {
                onWheelPressed();
            }
        });

        this.wheelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWheelPressed();
            }
        });

        // A vertical list for the section entries. Fixed size tells RecyclerView that adapter
        // changes do not resize it.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // Order matters: initializeAdapter passes sections to the adapter, so the list must exist
        // first.
        this.initializeData();
        this.initializeAdapter();

        return rootView;
    }

    @Override
    public void onPause() {
        // The shake listener is created in onCreateView, which always runs before onResume and
        // onPause, so mShaker is set here.
        mShaker.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mShaker.resume();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides six actions from the shared menu, then sets the toolbar title for this screen.
        MenuItem qr = menu.findItem(R.id.action_menu_qr);
        qr.setVisible(false);

        MenuItem search = menu.findItem(R.id.action_menu_search);
        search.setVisible(false);

        MenuItem checkins = menu.findItem(R.id.action_checkins);
        checkins.setVisible(false);

        MenuItem chat = menu.findItem(R.id.action_menu_chat);
        chat.setVisible(false);

        MenuItem logout = menu.findItem(R.id.action_menu_logout);
        logout.setVisible(false);

        MenuItem coupons = menu.findItem(R.id.action_menu_coupons);
        coupons.setVisible(false);

        ((MainActivity) getActivity()).setToolbar(false, "LUCKY DRAW");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void syncCallback(String status) {

    }

    /**
     * Ignores status. The loader turned on in onAnimationEnd is turned off here whatever the
     * outcome.
     */
    @Override
    public void auditCallback(String status) {
        MainActivity activity = (MainActivity) getActivity();
        activity.showLoader(false);
        // The audit stored the user with the turns left; its broadcast reaches the activity later.
        activity.updateUserObject();

        // The toolbar shows "TURNS n" when the refreshed count is positive, for example "TURNS 2",
        // and "NO TURNS " otherwise. With no user the toolbar is left as it was.
        UserObject userObject = activity.userObject;
        if (userObject != null) {
            if (userObject.canPlayLottery > 0) {
                ((MainActivity) getActivity()).setToolbar(false, "TURNS " + activity.userObject.canPlayLottery);
            } else {
                ((MainActivity) getActivity()).setToolbar(false, "NO TURNS ");
            }
        }
    }

    /**
     * Returns a uniform index from 0 to size-1. An empty list makes Random.nextInt throw
     * IllegalArgumentException.
     */
    static public int getRandom(ArrayList<Integer> array) {
        Random rnd = new Random();
        return rnd.nextInt(array.size());
    }

    /**
     * Weighted draw. Each item 1 to 10 is added to a list as many times as its game_wheel_luck_N
     * setting, then one entry is picked uniformly. For example, luck_1 = 3, luck_2 = 1 and the
     * rest 0 give [1,1,1,2], so item 1 wins 3 times in 4. A zero or negative weight adds nothing,
     * so that item can never win.
     */
    public int getWinnerItemRandom(AppObject appObject) {
        ArrayList<Integer> items = new ArrayList<>();

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_1; i++) {
            items.add(1);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_2; i++) {
            items.add(2);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_3; i++) {
            items.add(3);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_4; i++) {
            items.add(4);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_5; i++) {
            items.add(5);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_6; i++) {
            items.add(6);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_7; i++) {
            items.add(7);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_8; i++) {
            items.add(8);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_9; i++) {
            items.add(9);
        }

        for (int i = 1; i <= appObject.LOTTERY_SETTINGS.game_wheel_luck_10; i++) {
            items.add(10);
        }

        return items.get(getRandom(items));
    }

    /**
     * The checks run in order: host activity, user object, turns left, connection. The first to
     * fail shows a message and stops, so no spin or audit happens.
     */
    public void onWheelPressed() {
        MainActivity activity = ((MainActivity) getActivity());

        if (activity == null) {
            SharedHelper.getSingletonInstance(this.getContext()).displayMessage("Sorry", "You can't play at this time.\r\nPlease come back later.");
            return;
        }

        if (activity.userObject == null) {
            SharedHelper.getSingletonInstance(this.getContext()).displayMessage("Sorry", "You can't play at this time.\r\nPlease come back later.");
            return;
        }

        // Only a count of exactly zero blocks play here.
        if (activity.userObject.canPlayLottery == 0) {
            SharedHelper.getSingletonInstance(this.getContext()).displayMessage("Sorry", "You can't play at this time. You have played too many times.");
            return;
        }

        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        final int winner = getWinnerItemRandom(activity.appObject);
        int offset = 0;

        // Maps the winning item to its slot on the wheel image
        switch (winner) {
            // Winners 1 to 4 keep their own slot, 5 to 9 move one slot on, and 10 takes slot 5.
            // The default cannot be reached from getWinnerItemRandom, which only returns 1 to 10.
            case 1:
                offset = 1;
                break;
            case 2:
                offset = 2;
                break;
            case 3:
                offset = 3;
                break;
            case 4:
                offset = 4;
                break;
            case 5:
                offset = 6;
                break;
            case 6:
                offset = 7;
                break;
            case 7:
                offset = 8;
                break;
            case 8:
                offset = 9;
                break;
            case 9:
                offset = 10;
                break;
            case 10:
                offset = 5;
                break;
            default:
                offset = 0;
                break;
        }

        // A second tap or shake during a spin is ignored. The winner drawn above is then discarded
        // and nothing is audited.
        if (rotateAnimation1 != null) {
            if (!rotateAnimation1.hasEnded()) {
                return;
            }
        }

        // Between 5 and 10 full turns, for spin variety only. The final resting angle depends on
        // the slot alone.
        int laps = new Random().nextInt(6) + 5;

        // Each slot is 36 degrees, so ten fill a circle, and slot 1 rests at 0. For example, laps
        // 7 and winner 5 (slot 6) give 7*360 + 5*36 = 2700 degrees.
        float toDegrees = (((laps * 360) + ((offset - 1) * 36)));

        // The negative end angle spins the wheel counter-clockwise about its own centre. Each spin
        // starts again from 0 degrees.
        this.rotateAnimation1 = new RotateAnimation(0, -toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        this.rotateAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        this.rotateAnimation1.setDuration(5000);
        this.rotateAnimation1.setRepeatCount(0);
        // Keeps the wheel at its final angle after the animation so the winning slot stays
        // visible.
        this.rotateAnimation1.setFillAfter(true);
        this.rotateAnimation1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Plays the spin sound once per spin, with SharedHelper.releaseWhenDone set as its
                // completion listener.
                final MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.lucky_spin);
                mp.setOnCompletionListener(SharedHelper.releaseWhenDone);
                mp.start();
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                ((MainActivity) getActivity()).showLoader(true);
                // Sends the winner only after the wheel has stopped. This fragment is the
                // listener, so auditCallback receives the result.
                SharedHelper.getSingletonInstance(getContext()).audit("LOTTERY_PLAY", winner, fragment_home_lucky_draw.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });

        wheelImage.startAnimation(this.rotateAnimation1);
    }

    /**
     * Replaces this screen with the rewards screen on the back stack, so Back returns to the
     * wheel. The history and how-to methods below do the same for their own screens.
     */
    public void onRewardsPressed() {

        ((MainActivity) getActivity()).setToolbar(true, "Lucky Draw");

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, new fragment_home_lucky_draw_rewards(), "fragment_home_lucky_draw_rewards")
                .addToBackStack("fragment_home_lucky_draw_rewards")
                .commit();
    }

    public void onHistoryPressed() {

        ((MainActivity) getActivity()).setToolbar(true, "Lucky Draw");

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, new fragment_home_lucky_draw_history(), "fragment_home_lucky_draw_history")
                .addToBackStack("fragment_home_lucky_draw_history")
                .commit();
    }

    public void onHowToPressed() {

        ((MainActivity) getActivity()).setToolbar(true, "Lucky Draw");

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, new fragment_home_lucky_draw_howto(), "fragment_home_lucky_draw_howto")
                .addToBackStack("fragment_home_lucky_draw_howto")
                .commit();
    }

    private void initializeData() {
        // Entries appear in insertion order: rewards, how-to, history. The leading numbers are 2,
        // 3, 1, so the ids do not follow list position.
        this.sections = new ArrayList<>();
        this.sections.add(new ProfileSectionObject(2, this.getString(R.string.luckydraw_menu_rewards), R.drawable.icon_profile_redeem));
        this.sections.add(new ProfileSectionObject(3, this.getString(R.string.luckydraw_menu_how_to), R.drawable.icon_profile_history));
        this.sections.add(new ProfileSectionObject(1, this.getString(R.string.luckydraw_menu_history), R.drawable.icon_profile_history));
    }

    private void initializeAdapter() {
        adapter = new HomeLotterySectionAdapter(this.sections, this);
        recyclerView.setAdapter(adapter);
    }
}
