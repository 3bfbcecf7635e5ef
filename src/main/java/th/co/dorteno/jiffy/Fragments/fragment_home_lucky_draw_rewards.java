/*
 * Builds a read-only list of the lucky-draw wheel's ten prize slots and shows it in a vertical
 * RecyclerView. The prize values come from the lottery settings held by the hosting MainActivity.
 * onCreateView inflates the layout, binds the views, sets up the list and then calls
 * initializeAdapter. That call must come after binding because it writes to recyclerView. The
 * fragment also hides the activity's shared toolbar actions and turns on the up arrow.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.GeneralListAdapter;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.R;

public class fragment_home_lucky_draw_rewards extends Fragment {


    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private List<ProfileSectionObject> items;
    Gson gson = new Gson();


    /**
     * Builds ten rows in fixed wheel order, slot 1 through slot 10, each with the same icon. Each
     * setting value is turned into text by concatenating it with an empty string. A new list is
     * built on every call, so nothing carries over between calls.
     */
    private void initializeAdapter(){

        List<ProfileSectionObject> prizeItems = new ArrayList<>();

        // The cast requires the host to be MainActivity. appObject and LOTTERY_SETTINGS are read
        // without null checks, so they must already be loaded when the view is created.
        MainActivity activity = (MainActivity) getActivity();


        prizeItems.add(new ProfileSectionObject(1, "Prize 1",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_1 + ""));
        prizeItems.add(new ProfileSectionObject(1, "Prize 2",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_2 + ""));
        // The third slot is labelled "Coupon" rather than "Prize 3", but it still shows
        // game_wheel_prize_3.
        prizeItems.add(new ProfileSectionObject(1, "Coupon",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_3 + ""));
        prizeItems.add(new ProfileSectionObject(1, "Prize 4",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_4 + ""));
        prizeItems.add(new ProfileSectionObject(1, "Prize 5",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_5 + ""));
        prizeItems.add(new ProfileSectionObject(1, "Prize 6",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_6 + ""));
        prizeItems.add(new ProfileSectionObject(1, "Prize 7",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_7 + ""));
        prizeItems.add(new ProfileSectionObject(1, "Prize 8",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_8 + ""));



        // Only slot nine maps zero to text. A value of 0 shows "No Prize" and 50 shows "50". The
        // other slots show a zero as "0".
        if(activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_9 == 0)
            prizeItems.add(new ProfileSectionObject(1, "Black",R.drawable.icon_profile_redeem, "No Prize"));
        else
            prizeItems.add(new ProfileSectionObject(1, "Black",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_9 + ""));


        prizeItems.add(new ProfileSectionObject(1, "Jackpot",R.drawable.icon_profile_redeem, activity.appObject.LOTTERY_SETTINGS.game_wheel_prize_10 + ""));

        // The adapter receives the list built above; changing the order of the adds changes the
        // order on screen.
        GeneralListAdapter generalListAdapter = new GeneralListAdapter(prizeItems);

        recyclerView.setAdapter(generalListAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * findItem returns null when the menu has no item with that id. Each of these six ids must
     * therefore exist in the menu the activity inflates, or setVisible will be called on null.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemQR = menu.findItem(R.id.action_menu_qr);
        itemQR.setVisible(false);
        MenuItem itemSearch = menu.findItem(R.id.action_menu_search);
        itemSearch.setVisible(false);
        MenuItem itemCheckins = menu.findItem(R.id.action_checkins);
        itemCheckins.setVisible(false);
        MenuItem itemChat = menu.findItem(R.id.action_menu_chat);
        itemChat.setVisible(false);
        MenuItem itemLogout = menu.findItem(R.id.action_menu_logout);
        itemLogout.setVisible(false);
        MenuItem itemCoupons = menu.findItem(R.id.action_menu_coupons);
        itemCoupons.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called for this fragment and the toolbar
        // actions stay visible.
        setHasOptionsMenu(true);
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Reuses the lucky draw history layout, which must contain a view with id recyclerView for
        // the binding below to succeed.
        View rootView = inflater.inflate(R.layout.fragment_home_lucky_draw_history, container, false);

        ButterKnife.bind(this, rootView);

        //init view


        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // The list size never changes after it is set, so RecyclerView can skip re-measuring
        // itself when its content updates.
        recyclerView.setHasFixedSize(true);

        initializeAdapter();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
