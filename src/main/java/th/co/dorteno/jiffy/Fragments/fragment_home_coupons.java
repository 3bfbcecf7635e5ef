/*
 * Shows the signed-in user's coupons in a list filtered by type, and runs the server requests that
 * add a coupon to the profile or use it. On first creation, onCreateView binds the views and
 * selects the default segment, then initializeData either loads the cached coupons.json and
 * refreshes it quietly, or fetches from the network with a loader; every fetch path ends in
 * filterCoupons, which rebuilds the adapter from the shared coupons and couponFilterType fields.
 * Picking a coupon opens a three-button dialog leading to addCouponToProfile, or to
 * addCouponToProfileSilent, whose success feeds couponAddedProcess. That method checks points and
 * location, then branches by coupon type into useCoupon, couponRedeemAtAddress or a profile card
 * screen, and the use requests finish in showCouponScanImage. Account syncs started with this
 * fragment as listener come back through syncCallback, which reloads the list.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.HomeCouponsAdapter;
import th.co.dorteno.jiffy.BuildConfig;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

/**
 * Fragment that is both the segmented control's change listener and a SharedHelper sync listener,
 * so segment taps refilter the list and finished syncs reload it.
 */
public class fragment_home_coupons extends Fragment implements RadioGroup.OnCheckedChangeListener, SharedHelper.SharedHelperListener {
    /**
     * Full coupon list from the last parsed response or cache; stays null until one arrives, and a
     * response with zero coupons leaves the previous list in place.
     */
    private List<Coupon> coupons;
    /**
     * One list instance that is cleared and refilled on every filter pass, then handed to a fresh
     * adapter.
     */
    private List<Coupon> couponsFiltered;
    /**
     * Selected segment as 0, 1 or 2, matched in filterCoupons against coupon_type DISCOUNT,
     * COLLECT and REDEEM in that order.
     */
    int couponFilterType = 0;
    /**
     * True from the moment the scan dialog is built until its dismiss listener runs.
     */
    boolean showingCouponScan = false;
    /**
     * Bound by ButterKnife in onCreateView, so it is only usable after that bind call.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Segmented radio control whose checked button picks couponFilterType.
     */
    @BindView(R.id.segmentedButtonGroup)
    SegmentedGroup segmentedButtonGroup;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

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
        // Without this call Android never invokes onCreateOptionsMenu for the fragment, and the
        // hidden menu items would stay visible.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View fragmentView = inflater.inflate(R.layout.fragment_home_coupons, container, false);
        // Binding must come before any use of recyclerView or segmentedButtonGroup below, or those
        // fields are still null.
        ButterKnife.bind(this, fragmentView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Lets the RecyclerView skip relayout of itself when adapter contents change; each filter
        // pass swaps the whole adapter anyway.
        recyclerView.setHasFixedSize(true);

        // The listener is attached before the default check so that selecting the default button
        // also sets couponFilterType; on first creation coupons is still null, so filterCoupons
        // returns at once.
        segmentedButtonGroup.setOnCheckedChangeListener(this);

        // Set default values
        segmentedButtonGroup.check(R.id.buttonEcoupon);

        // Loading runs after the default segment is set, so the first list built uses filter type
        // 0.
        initializeData();

        return fragmentView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked button to a filter type and refilters; an unknown id returns without
        // touching the current list or type.
        switch (checkedId) {
            case R.id.buttonEcoupon:
                couponFilterType = 0;
                break;
            case R.id.buttonCollect:
                couponFilterType = 1;
                break;
            case R.id.buttonRedeem:
                couponFilterType = 2;
                break;
            default:
                return;
        }

        filterCoupons();
    }

    /**
     * Reacts to the local screenshot broadcast by showing a warning dialog; it only receives while
     * registered between onResume and onPause.
     */
    private BroadcastReceiver mScreenshotDetectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new MaterialDialog.Builder(getContext())
                    .title("WARNING")
                    .content(R.string.screenshot_warning)
                    .positiveText(R.string.ok).show();
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the register in onResume so the receiver never outlives the visible state
        // and a dialog is not built on a paused screen.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScreenshotDetectedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens only for the Constants.ReceiverIntentScreenshot action through the local
        // broadcast manager, not system-wide broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mScreenshotDetectedReceiver, new IntentFilter(Constants.ReceiverIntentScreenshot));
    }

    /**
     * Chooses the data source: with no coupons.json and no connection it shows an error and stops;
     * with no file but a connection it fetches with a loader; with a file it goes through
     * getLocalData.
     */
    private void initializeData() {
        if (!SharedHelper.getSingletonInstance(((MainActivity) getActivity())).fileExists("coupons.json")) {
            if (!SharedHelper.getSingletonInstance(((MainActivity) getActivity())).hasActiveConnection()) {
                SharedHelper.getSingletonInstance(((MainActivity) getActivity())).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
                return;
            }

            getRemoteData(true);
        } else {
            getLocalData();
        }
    }

    /**
     * Shows cached coupons at once and then refreshes from the server without the loader; if
     * readFromFile returns null, the fetch shows the loader instead.
     */
    private void getLocalData() {
        boolean getRemoteData = true;

        String couponsJsonString = SharedHelper.getSingletonInstance((MainActivity) getActivity()).readFromFile("coupons.json");
        if (couponsJsonString != null) {
            Gson gson = new Gson();
            // The cache holds the raw body of an earlier coupons response, so it parses into the
            // same ResponseResult shape as a live reply.
            ResponseResult result = gson.fromJson(couponsJsonString, ResponseResult.class);

            // Assumes the cached JSON has responseData with a coupons list; a file without it
            // would throw here.
            coupons = result.responseData.coupons;

            filterCoupons();

            // Cached data was shown, so the follow-up fetch runs quietly with showDialog false.
            getRemoteData = false;
        }

        getRemoteData(getRemoteData);
    }

    /**
     * Fetches coupons from the server; showDialog controls the loader and the failed and
     * no-results messages, while connection errors and request failures are always shown.
     */
    private void getRemoteData(final boolean showDialog) {
        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        RequestParams params = new RequestParams();
        // The language string resource is sent so the server can reply in the app's current
        // language.
        params.put("language", this.getResources().getString(R.string.language));

        AsyncHttpClient client = new AsyncHttpClient();
        // The same timeout constant is used for general, connect and response timeouts.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "coupons", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The callback can arrive after the fragment has left its activity; isAdded stops
                // getActivity from being used when it would be null.
                if (!isAdded()) return;
                if (showDialog)
                    ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {
                // Everything in the failure handler sits in a try block, so any exception here,
                // for example after the fragment detached, is dropped without a message.
                try {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.error), t.getLocalizedMessage());

                    if (showDialog)
                        ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
                } catch (Exception e) {
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                // A positive errorCode counts as a failed reply; the list is left unchanged and
                // the cache file is not overwritten.
                if (result.responseCode.errorCode > 0) {
                    if (showDialog)
                        SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), result.responseCode.errorMessage);
                } else {
                    // An empty coupons list keeps the coupons field as it was, so a cached list
                    // stays on screen, but the empty body is still written to coupons.json below.
                    if (result.responseData.coupons.size() == 0) {
                        if (showDialog)
                            SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), fragment_home_coupons.this.getResources().getString(R.string.no_results));
                    } else {
                        coupons = result.responseData.coupons;
                    }

                    // Refiltering runs for both empty and non-empty replies, so the adapter is
                    // rebuilt from whatever coupons now holds.
                    filterCoupons();

                    // Writes the raw response text so the next start can show it through
                    // getLocalData before the network answers.
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).writeToFile(new String(responseBody), "coupons.json");
                }

                // The loader is hidden here for both the error and success branches, matching the
                // onStart that showed it only when showDialog is true.
                if (showDialog)
                    ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
            }
        });
    }

    /**
     * Rebuilds couponsFiltered from coupons for the current type; for example, with type 1 and
     * coupons typed DISCOUNT, COLLECT, COLLECT, the list becomes the two COLLECT coupons in their
     * original order.
     */
    private void filterCoupons() {
        // Nothing to filter before the first load, so the adapter is left as it is.
        if (coupons == null)
            return;

        if (couponsFiltered == null) {
            couponsFiltered = new ArrayList<>();
        }

        couponsFiltered.clear();

        for (Coupon coupon : coupons) {
            // Each coupon is checked against all three types, but only the branch matching
            // couponFilterType can add it, so each coupon is added at most once.
            if (couponFilterType == 0 && coupon.coupon_type.equals("DISCOUNT"))
                couponsFiltered.add(coupon);
            if (couponFilterType == 1 && coupon.coupon_type.equals("COLLECT"))
                couponsFiltered.add(coupon);
            if (couponFilterType == 2 && coupon.coupon_type.equals("REDEEM"))
                couponsFiltered.add(coupon);
        }

        // Every filter pass swaps in a new adapter instead of notifying the old one.
        initializeAdapter();
    }


    private void initializeAdapter() {
        // The adapter gets the shared couponsFiltered list and this fragment as its second
        // argument.
        HomeCouponsAdapter adapter = new HomeCouponsAdapter(couponsFiltered, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the loader when the screen stops, so a request still running does not leave it showing
     * over the next screen.
     */
    @Override
    public void onStop() {
        ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
        super.onStop();
    }

    @Override
    public void syncCallback(String syncMessage) {
        if (!isAdded()) return;
        ((MainActivity) this.getActivity()).updateUserObject();
        initializeData();
        initializeAdapter();
    }

    @Override
    public void auditCallback(String auditMessage) {

    }

    /**
     * Entry point when a coupon is chosen: the positive button adds it to the profile with
     * messages, the negative button runs the silent add that then continues into
     * couponAddedProcess, and the neutral button does nothing beyond closing.
     */
    public void onItemSelected(final Coupon coupon) {

        new MaterialDialog.Builder(this.getContext())
                .title("Pick")
                .content("What to do?")
                .positiveText("Add to Profile")
                .negativeText("Use Coupon")
                .neutralText(R.string.cancel)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        addCouponToProfile(coupon);
                    }
                })

                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })

                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        addCouponToProfileSilent(coupon);
                    }
                })

                .show();
    }

    /**
     * Posts user_id and coupon_id to the coupon_add endpoint and reports the outcome; errorCode
     * 9999 syncs the account and shows the server message as a success, any other positive code
     * shows it as failed, and zero shows the coupon_added text then syncs.
     */
    public void addCouponToProfile(final Coupon coupon) {
        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        // The user is read from shared preferences under the userObject key; it must be present,
        // because user_id is read from it without a null check.
        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");

        RequestParams params = new RequestParams();
        params.put("language", this.getResources().getString(R.string.language));
        params.put("user_id", userObject.user_id);
        params.put("coupon_id", coupon.coupon_id);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        // The handler shows the loader on start and hides it on every completion path once the
        // fragment is still added.
        client.post(Constants.APIENTRY + "coupon_add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!isAdded()) return;
                ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {
                if (!isAdded()) return;
                SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.error), t.getLocalizedMessage());

                ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                // errorCode 9999 gets its own branch before the general positive check, so that
                // code leads to a sync and a success-titled message rather than a failure.
                if (result.responseCode.errorCode == 9999) {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).syncAccount();

                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.success), result.responseCode.errorMessage);
                } else if (result.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), result.responseCode.errorMessage);
                } else {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.success), fragment_home_coupons.this.getResources().getString(R.string.coupon_added));

                    // This sync passes no listener, so syncCallback is not triggered by it and the
                    // list is not reloaded.
                    SharedHelper.getSingletonInstance(getContext()).syncAccount();
                }

                ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
            }
        });
    }

    /**
     * Same coupon_add request as addCouponToProfile, but a plain success shows no message and goes
     * straight on to couponAddedProcess for the same coupon.
     */
    public void addCouponToProfileSilent(final Coupon coupon) {
        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");

        RequestParams params = new RequestParams();
        params.put("language", this.getResources().getString(R.string.language));
        params.put("user_id", userObject.user_id);
        params.put("coupon_id", coupon.coupon_id);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        // Each branch of the success handler hides the loader itself, so the loader is already
        // hidden before couponAddedProcess may start its own request and loader.
        client.post(Constants.APIENTRY + "coupon_add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!isAdded()) return;
                ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {
                if (!isAdded()) return;
                SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.error), t.getLocalizedMessage());

                ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                // The 9999 and other positive codes end here with a message, so couponAddedProcess
                // only runs when errorCode is zero or below.
                if (result.responseCode.errorCode == 9999) {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).syncAccount();

                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.success), result.responseCode.errorMessage);

                    ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
                } else if (result.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), result.responseCode.errorMessage);

                    ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);
                } else {
                    // Starts a sync without a listener, then continues at once without waiting for
                    // the sync to finish.
                    SharedHelper.getSingletonInstance(getContext()).syncAccount();

                    ((MainActivity) fragment_home_coupons.this.getActivity()).showLoader(false);

                    couponAddedProcess(coupon);
                }
            }
        });
    }

    /**
     * Decides how an added coupon is used: a points check first, then REDEEM coupons with
     * coupon_redeem_place 0 go through address selection, and all other coupons must pass location
     * checks before a per-type action.
     */
    public void couponAddedProcess(final Coupon coupon) {
        final MainActivity activity = ((MainActivity) getActivity());
        // Points are taken from the stored preferences copy of the user, not from the activity's
        // in-memory userObject used further down.
        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");

        // Coupon has a points requirement the user does not meet
        if (coupon.coupon_point > 0 && userObject.points < coupon.coupon_point) {
            // A coupon_point of 0 skips this check; for example, coupon_point 50 with 30 user
            // points is refused, while 50 with 50 points passes because the test is strictly less
            // than.
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.failed), this.getResources().getString(R.string.not_enough_points));

            return;
        }

        // Only REDEEM coupons with coupon_redeem_place 0 take this branch, which skips the GPS and
        // distance checks; any other redeem place goes through the location checks in the else
        // branch.
        if (coupon.coupon_type.equals("REDEEM") && coupon.coupon_redeem_place == 0) {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.confirm)
                    .content(R.string.confirm_sure_use_coupon)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The callback below matches these labels by their text, so changing
                            // any label here means changing its comparison as well.
                            String[] arrayItems = {"Address 1", "Address 2", "Address 3", "New Address"};

                            new MaterialDialog.Builder(getContext())
                                    .title("Select Address")
                                    .items(arrayItems)

                                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                            // Each saved address is read from the activity's
                                            // in-memory userObject; a null or empty one shows
                                            // no_address_entered_yet and no request is sent.
                                            if (text.equals("Address 1")) {
                                                String address = activity.userObject.user_address1;
                                                if (address == null || address.isEmpty()) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    // Returning false from the single-choice callback
                                                    // rejects the selection, so this choice does not go
                                                    // ahead.
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address, coupon);
                                            }

                                            if (text.equals("Address 2")) {
                                                String address = activity.userObject.user_address2;
                                                if (address == null || address.isEmpty()) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address, coupon);
                                            }

                                            if (text.equals("Address 3")) {
                                                String address = activity.userObject.user_address3;
                                                if (address == null || address.isEmpty()) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address, coupon);
                                            }

                                            // New Address opens a text input dialog, and the typed
                                            // text is what gets sent as the address.
                                            if (text.equals("New Address")) {
                                                new MaterialDialog.Builder(getContext())
                                                        .title("Enter Address")
                                                        .content("Enter an address")
                                                        .inputType(InputType.TYPE_CLASS_TEXT)
                                                        .input("Enter a address", null, new MaterialDialog.InputCallback() {
                                                            @Override
                                                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                                                // Empty input shows the same no-address message and
                                                                // sends nothing.
                                                                if (input.toString() == null || input.toString().isEmpty()) {
                                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                                    return;
                                                                }

                                                                couponRedeemAtAddress(input.toString(), coupon);
                                                            }
                                                        }).show();

                                            }

                                            // Any selection that got past its address check is
                                            // accepted here, after its request has been started.
                                            return true;
                                        }
                                    })

                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    })
                    .show();
        } else {
            // Asks for permissions before the GPS is read; the canGetLocation check below stops
            // the flow when location is still unavailable.
            activity.askPermissions();

            if (!activity.gps.canGetLocation()) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            }

            // Finds the nearest known location to the current coordinates; null means none could
            // be found and the flow stops.
            Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());
            if (closestLocation == null) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            }

            // getDistance returns text, which is parsed as a float; for example, 120 against a
            // location_checkin_distance of 100 is rejected, while exactly 100 is allowed since the
            // test is strictly greater.
            float distance = Float.parseFloat(closestLocation.getDistance(activity.gps.getLatitude(), activity.gps.getLongitude(), false));

            if (distance > closestLocation.location_checkin_distance) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.not_close_enough));
                return;
            }

            // After the distance test, SharedHelper still decides whether this coupon may be used
            // at that location.
            if (!SharedHelper.getSingletonInstance(getContext()).canUseCouponAtLocation(coupon, closestLocation)) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), getString(R.string.not_close_enough));
                return;
            }

            // Type checks are separate ifs, but a coupon has one coupon_type, so at most one
            // action runs.
            if (coupon.coupon_type.equals("DISCOUNT")) {
                useCoupon(coupon);
            }

            if (coupon.coupon_type.equals("COLLECT")) {
                // Looks up the user's collected copy of this coupon by coupon_id in the activity's
                // userObject; a null user or empty coupons_collect leaves it null and the user is
                // asked to try again.
                Coupon collectCouponAdded = null;
                if (activity.userObject != null) {
                    if (activity.userObject.coupons_collect != null && activity.userObject.coupons_collect.size() > 0) {
                        for (Coupon addedCoupon : activity.userObject.coupons_collect) {
                            if (addedCoupon.coupon_id == coupon.coupon_id) {
                                collectCouponAdded = addedCoupon;
                                break;
                            }
                        }
                    }
                }

                if (collectCouponAdded != null) {
                    Gson gson = new Gson();

                    // Sends the matched collect coupon to the profile card screen as JSON and adds
                    // it to the back stack, so Back returns to this list.
                    fragment_profile_card fragment = fragment_profile_card.newInstance(gson.toJson(collectCouponAdded));
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer, fragment, "fragment_profile_card")
                            .addToBackStack("fragment_profile_card")
                            .commit();
                } else
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), "Please try again.");
            }

            if (coupon.coupon_type.equals("REDEEM")) {
                // REDEEM coupons with a nonzero redeem place are used at the nearest location and
                // are sent an empty address.
                couponRedeemAtAddress("", coupon);
            }
        }
    }

    /**
     * Posts a COUPON_USE request to coupon_use with device details, current coordinates, the
     * nearest location id and the given address; it needs a closest location but makes no distance
     * check of its own.
     */
    final void couponRedeemAtAddress(final String address, final Coupon selectedCoupon) {
        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        final MainActivity activity = ((MainActivity) getActivity());
        // The nearest location is found again here, because the address dialogs reach this method
        // without passing through the location checks in couponAddedProcess.
        Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());

        if (closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), getString(R.string.no_valid_gps));
            return;
        }

        RequestParams params = new RequestParams();
        params.put("language", activity.getResources().getString(R.string.language));
        // user_id comes from the activity's in-memory userObject, which must be set at this point.
        params.put("user_id", activity.userObject.user_id);
        params.put("audit_action", "COUPON_USE");
        params.put("foreign_id", selectedCoupon.coupon_id);
        params.put("coupon_id", selectedCoupon.coupon_id);
        params.put("coupon_secret", "");
        params.put("device_os", "ANDROID");
        params.put("device_brand", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);
        params.put("device_version", Build.VERSION.RELEASE);
        // app_version sends the numeric build version code, not the version name.
        params.put("app_version", BuildConfig.VERSION_CODE);
        params.put("lat", activity.gps.getLatitude());
        params.put("lon", activity.gps.getLongitude());
        params.put("location_id", closestLocation.location_id);
        params.put("address", address);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "coupon_use", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Uses the activity captured when the request was built, so it does not depend on
                // the fragment still being added.
                activity.showLoader(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {
                if (!isAdded()) return;
                activity.showLoader(false);

                SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), t.getLocalizedMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);


                // A positive errorCode only shows the server message; no sync runs and no scan
                // dialog opens.
                if (result.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), result.responseCode.errorMessage);
                } else {
                    // Redeem place 0 is the address-based flow, so it only gets a completion
                    // message; any other place shows the scan dialog with the couponuseid returned
                    // by the server.
                    if (selectedCoupon.coupon_redeem_place == 0) {
                        SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.success), getString(R.string.redeem_completed_message));
                    } else {
                        showCouponScanImage(selectedCoupon, result.responseData.couponuseid);
                    }

                    // Passing this fragment as listener makes syncCallback reload the coupon list
                    // once the sync completes.
                    SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).syncAccount(fragment_home_coupons.this);
                }

                activity.showLoader(false);
            }
        });
    }


    /**
     * Uses a DISCOUNT coupon at the nearest location through the same coupon_use request as
     * couponRedeemAtAddress, with an empty address; on success it syncs with this fragment as
     * listener and opens the scan dialog.
     */
    public void useCoupon(final Coupon coupon) {
        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        final MainActivity activity = ((MainActivity) getActivity());

        // Asks for permissions before GPS coordinates are read for the nearest location and
        // request parameters.
        activity.askPermissions();

        Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());
        if (closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("language", activity.getResources().getString(R.string.language));
        params.put("user_id", activity.userObject.user_id);
        params.put("audit_action", "COUPON_USE");
        params.put("foreign_id", coupon.coupon_id);
        params.put("coupon_id", coupon.coupon_id);
        params.put("coupon_secret", "");
        params.put("device_os", "ANDROID");
        params.put("device_brand", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);
        params.put("device_version", Build.VERSION.RELEASE);
        params.put("app_version", BuildConfig.VERSION_CODE);
        params.put("lat", activity.gps.getLatitude());
        params.put("lon", activity.gps.getLongitude());
        params.put("location_id", closestLocation.location_id);
        params.put("address", "");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "coupon_use", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                activity.showLoader(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {
                if (!isAdded()) return;
                activity.showLoader(false);
                SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), t.getLocalizedMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                // errorCode 9999 syncs without a listener and shows the server message as success,
                // without opening the scan dialog.
                if (result.responseCode.errorCode == 9999) {
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).syncAccount();
                    SharedHelper.getSingletonInstance((MainActivity) fragment_home_coupons.this.getActivity()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.success), result.responseCode.errorMessage);
                } else if (result.responseCode.errorCode > 0)
                    SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).displayMessage(fragment_home_coupons.this.getResources().getString(R.string.failed), result.responseCode.errorMessage);
                else {
                    SharedHelper.getSingletonInstance(fragment_home_coupons.this.getContext()).syncAccount(fragment_home_coupons.this);

                    // The couponuseid from the response becomes the coupon number shown in the
                    // dialog.
                    showCouponScanImage(coupon, result.responseData.couponuseid);
                }

                // The loader is hidden after every success branch, including the 9999 and failed
                // ones.
                activity.showLoader(false);
            }
        });
    }

    /**
     * Shows the coupon's barcode and image in a modal dialog, but first checks the connection, the
     * nearest location and the check-in distance again, and returns without a dialog if any check
     * fails.
     */
    private void showCouponScanImage(final Coupon coupon, int couponuseid) {
        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        final MainActivity activity = ((MainActivity) getActivity());

        Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());
        if (closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.failed), getString(R.string.no_valid_gps));
            return;
        }

        // Same distance rule as in couponAddedProcess: parsed distance must not be above
        // location_checkin_distance.
        float distance = Float.parseFloat(closestLocation.getDistance(activity.gps.getLatitude(), activity.gps.getLongitude(), false));

        if (distance > closestLocation.location_checkin_distance) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.not_close_enough));
            return;
        }

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        View customDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qr_image, null);
        ImageView ivBarcode = (ImageView) customDialogView.findViewById(R.id.ivBarcode);
        ImageView ivCoupon = (ImageView) customDialogView.findViewById(R.id.ivCoupon);
        CustomTextView tvCouponNumber = (CustomTextView) customDialogView.findViewById(R.id.tvCouponNumber);
        // Pads the use id to ten digits; for example, couponuseid 42 is shown as Coupon Number
        // 0000000042.
        tvCouponNumber.setText("Coupon Number " + String.format("%010d", couponuseid));

        // A failure while setting up either image load, such as a missing stored appObject, shows
        // an error message but the dialog still opens, with images missing.
        try {
            AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getContext(), "appObject");

            // The barcode image URL is built from Constants.BARCODEHOST and the coupon's own
            // coupon_secret field.
            PicassoTrustAll
                    .getInstance(getContext())
                    .load(Constants.BARCODEHOST + coupon.coupon_secret)
                    .into(ivBarcode);

            PicassoTrustAll
                    .getInstance(getContext())
                    .load(appObject.MEDIAURL + "coupons/" + coupon.coupon_image)
                    .into(ivCoupon);
        } catch (Exception ex) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(this.getResources().getString(R.string.error), "Could not display the QR Code.");
        }

        // Set before the dialog is shown; only the dismiss listener below sets it back to false.
        showingCouponScan = true;

        dialogBuilder
                .withTitle(coupon.coupon_title)
                .withMessage(null)
                .withTitleColor("#FFFFFF")
                .withDialogColor("#3F51B5")
                .withDividerColor("#11000000")
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text(getString(R.string.ok))
                .isCancelableOnTouchOutside(false)
                .setCustomView(customDialogView, getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing here also runs the dismiss listener, which clears
                        // showingCouponScan.
                        dialogBuilder.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        showingCouponScan = false;
                    }
                });
        dialogBuilder.show();
    }
}
