/*
 * Fragment for the signed-in user's points screen: two progress rings and a points label, a
 * RecyclerView of three profile sections, and the dialogs that redeem or remove coupons. All user
 * data comes from the host MainActivity's userObject, so the fragment must be attached to a
 * MainActivity. onCreateView builds the section list, and onResume refreshes the rings and labels
 * each time the screen returns. Redeeming runs couponAction or onRedeemCouponPressed, then an
 * address or confirm dialog, then couponRedeemAtAddress, which checks the connection and GPS and
 * posts to coupon_use; success shows either a message or the scan dialog from showCouponScanImage.
 * After a successful redemption or removal, SharedHelper.syncAccount calls back into syncCallback,
 * which reloads the user object and rebuilds the section list and adapter.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import flepsik.github.com.progress_ring.ProgressRingView;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.ProfilePointsSectionAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_profile_points extends Fragment implements SharedHelper.SharedHelperListener {

    /**
     * ButterKnife fills these fields in onCreateView. They stay null until then, so any method
     * that touches them has to run after the view is created.
     */
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.progressRingViewOuter) ProgressRingView progressRingViewOuter;
    @BindView(R.id.progressRingViewInner) ProgressRingView progressRingViewInner;
    @BindView(R.id.progressPoints) CustomTextViewBold progressPoints;
    @BindView(R.id.lblUserName) CustomTextViewBold lblUserName;
    @BindView(R.id.lblUserEmail) CustomTextViewLight lblUserEmail;

    /**
     * Rebuilt as a new list by each call to initializeData; the adapter made next is given that
     * new list.
     */
    private List<ProfileSectionObject> sections;
    /**
     * Replaced by a new instance on every initializeAdapter call; the adapter is also handed this
     * fragment.
     */
    public ProfilePointsSectionAdapter adapter;
    /**
     * Set to true just before the scan dialog is shown in showCouponScanImage, and set back to
     * false by that dialog's dismiss listener.
     */
    boolean couponDialogShowing = false;

    /**
     * Registered only between onResume and onPause for the Constants.ReceiverIntentScreenshot
     * action; any matching local broadcast shows the warning dialog, and the intent's contents are
     * ignored.
     */
    private BroadcastReceiver mScreenshotDetectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new MaterialDialog.Builder(getContext())
                    .title("WARNING")
                    .content(R.string.screenshot_warning)
                    .positiveText(R.string.ok)
                    .show();


        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Without this, onCreateOptionsMenu is never called, so the action bar items it hides
        // would stay visible on this screen.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_profile_points, container, false);
        // Must come before the recyclerView and ring fields are used below, because they are null
        // until bound.
        ButterKnife.bind(this, view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Tells RecyclerView that adapter content changes do not resize the view itself, so it can
        // skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);

        // Order matters: initializeAdapter builds the adapter from sections, which initializeData
        // must fill first.
        initializeData();
        initializeAdapter();

        progressRingViewInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                // The format arguments must match the placeholders in the string resources: total
                // points in the title; today's points, average and highest in the message, in that
                // order.
                String title = String.format(getString(R.string.profile_points_popup_title),activity.userObject.points);
                String message = String.format(getString(R.string.profile_points_popup_message),activity.userObject.PointsUserToday,activity.userObject.AvgToday, activity.userObject.HighestToday);
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(title,message);
            }
        });

        return view;

    }

    /**
     * Replaces the content container with the history fragment and adds the transaction to the
     * back stack under the same tag, so Back returns to this screen.
     */
    public void onHistoryPressed() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_profile_points_history(),"fragment_profile_points_history").addToBackStack("fragment_profile_points_history").commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menu.findItem returns null for an id not in the menu, so each of these six ids must
        // exist in the inflated menu, or setVisible throws a NullPointerException.
        MenuItem item = menu.findItem(R.id.action_menu_qr);
        item.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_menu_search);
        searchItem.setVisible(false);

        MenuItem checkinsItem = menu.findItem(R.id.action_checkins);
        checkinsItem.setVisible(false);

        item = menu.findItem(R.id.action_menu_chat);
        item.setVisible(false);

        item = menu.findItem(R.id.action_menu_logout);
        item.setVisible(false);

        item = menu.findItem(R.id.action_menu_coupons);
        item.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This registration pairs with the unregister in onPause, so the screenshot warning only
        // appears while this screen is in the foreground.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mScreenshotDetectedReceiver,
                new IntentFilter(Constants.ReceiverIntentScreenshot));

        MainActivity activity = (MainActivity) getActivity();

        // The rings and labels are refreshed from userObject on every resume, so values updated
        // elsewhere, such as by a sync, show up when the user comes back to this screen.
        progressRingViewOuter.setProgress(activity.userObject.getOuterCircle());
        progressRingViewInner.setProgress(activity.userObject.getInnerCircle());
        progressPoints.setText(activity.userObject.getFormattedPoints());

        lblUserName.setText(activity.userObject.user_name);
        lblUserEmail.setText(activity.userObject.user_email);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must match the registration in onResume. Unregistering a receiver that was never
        // registered is simply ignored by LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScreenshotDetectedReceiver);
    }

    /**
     * Checks run in a fixed order: connection, then the nearest known location, then distance for
     * on-site coupons. Each failure shows a message and returns before any request is built. It is
     * reached with an address for redeem place 0 and with an empty string otherwise.
     */
    final void couponRedeemAtAddress(String address, final Coupon coupon){
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        final MainActivity activity = (MainActivity) getActivity();

        // Permissions are requested before the coordinates are read; the lookup then uses whatever
        // latitude and longitude activity.gps holds at this moment.
        activity.askPermissions();
        final Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());

        // A null nearest location stops the redemption with the no-GPS message, because
        // location_id and the distance check both need it.
        if (closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_valid_gps));
            return;
        }

        // Only redeem place 1 enforces the check-in radius here. Example: getDistance returns
        // "0.35" and location_checkin_distance is 0.2, so 0.35 > 0.2 and the redemption is
        // refused. getDistance must return a plain numeric string, or Float.parseFloat throws
        // NumberFormatException.
        if (coupon.coupon_redeem_place == 1) {

            String distance = closestLocation.getDistance(activity.gps.getLatitude(), activity.gps.getLongitude(), false);
            if (Float.parseFloat(distance) > closestLocation.location_checkin_distance) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Not close enough to the Quickstop location.");
                return;
            }
        }

        // The coupon id is sent both as foreign_id and as coupon_id. The GPS coordinates, the
        // nearest location's id and the address (empty for on-site redemption) go along with the
        // device details.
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
        params.put("app_version", 3211);
        params.put("lat", activity.gps.getLatitude());
        params.put("lon", activity.gps.getLongitude());
        params.put("location_id", closestLocation.location_id);
        params.put("address", address);

        // Uses the library's standard HTTP and HTTPS ports, 80 and 443; the false flag leaves its
        // no-HTTP-response workaround off.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The same constant bounds the overall, connect and response timeouts.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "coupon_use", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // The loader is hidden before the isAdded check, so the activity's spinner goes
                // away even if the fragment has been detached; the message needs an attached
                // fragment for getResources and getContext.
                activity.showLoader(false);
                if (!isAdded()) return;
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), e.getLocalizedMessage());
            }

            @Override
            public void onStart() {
                // Shows the activity's loader when the request starts; every path through
                // onSuccess and onFailure hides it again.
                activity.showLoader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A detached fragment has no context, so the loader is hidden and the response is
                // discarded unread.
                if (!isAdded()) { activity.showLoader(false); return; }

                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                // Any errorCode above zero counts as a server-side failure and shows the server's
                // message; zero or below is treated as success.
                if (result.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage);
                } else {
                    // Delivery coupons (redeem place 0) only get a confirmation message. Every
                    // other redeem place opens the scan dialog with the couponuseid the server
                    // returned.
                    if (coupon.coupon_redeem_place == 0) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), getString(R.string.redeem_completed_message));
                    } else {
                        showCouponScanImage(coupon, result.responseData.couponuseid);
                    }

                    // syncAccount reports back through syncCallback, which refreshes the points
                    // and the section list.
                    SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile_points.this);
                }
                activity.showLoader(false);
            }
        });

    }

    /**
     * A coupon_point of zero or less skips the balance check. Example: a 500-point coupon with 300
     * user points is refused; a 0-point coupon always goes on to a dialog.
     */
    public void onRedeemCouponPressed(final Coupon coupon) {
        final MainActivity activity = (MainActivity) getActivity();

        int points = coupon.coupon_point;
        if ((points > 0) && (activity.userObject.points < points)) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.not_enough_points));
            return;
        }

        // One builder is chosen by redeem place and shown once at the end: delivery coupons get a
        // confirm-then-address chain, and all others get a single yes/no confirm.
        MaterialDialog.Builder dialog;

        if (coupon.coupon_redeem_place == 0) {
            // The user picks one of the saved addresses or enters a new one
            dialog = new MaterialDialog.Builder(getContext())
                    .title(R.string.confirm)
                    .content(R.string.confirm_sure_use_coupon)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // The selection callback below compares these exact labels, so
                            // changing one label means changing its matching text check.
                            String[] addresses = new String[]{"Address 1","Address 2","Address 3","New Address"};

                            new MaterialDialog.Builder(getContext())
                                    .title("Select Address")
                                    .items(addresses)
                                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {


                                            // Each saved-address branch returns false instead of
                                            // true when the stored address is null or empty, and
                                            // does not call couponRedeemAtAddress.
                                            if (text.equals("Address 1")) {

                                                String address = activity.userObject.user_address1;
                                                if (address == null || address.isEmpty()) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address,coupon);
                                            }
                                            if (text.equals("Address 2")) {

                                                String address = activity.userObject.user_address2;
                                                if (address == null || address.isEmpty()) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address,coupon);
                                            }
                                            if (text.equals("Address 3")) {

                                                String address = activity.userObject.user_address3;
                                                if (address == null || address.isEmpty()) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address,coupon);
                                            }
                                            // "New Address" opens a free-text input dialog; the
                                            // typed text is passed on only if it is non-empty.
                                            if (text.equals("New Address")) {

                                                new MaterialDialog.Builder(getContext())
                                                        .title("Enter Address")
                                                        .content("Enter an address")
                                                        .inputType(InputType.TYPE_CLASS_TEXT)
                                                        .input("Enter a address", null, new MaterialDialog.InputCallback() {
                                                            @Override
                                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                                if ((input.toString() == null) || (input.toString().isEmpty())){
                                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                                    return;
                                                                } else {
                                                                    couponRedeemAtAddress(input.toString(), coupon);
                                                                }
                                                            }
                                                        }).show();

                                            }
                                            // Reached for every label whose checks passed,
                                            // including "New Address" before anything has been
                                            // typed.
                                            return true;
                                        }
                                    })
                                    .positiveText(R.string.ok)
                                    .show();
                           }
                    });
        } else {
            // Redeemed at the closest location
            dialog = new MaterialDialog.Builder(getContext())
                    .title("Confirm")
                    .content("Are you sure you want to redeem this item?")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // On-site redemption sends an empty address. couponRedeemAtAddress
                            // applies the distance check only when redeem place is 1; any other
                            // non-zero value skips it.
                            couponRedeemAtAddress("",coupon);
                        }
                    });
        }

        dialog.show();

    }

    /**
     * Runs only after the server has accepted the redemption. It repeats the connection,
     * nearest-location and distance checks on its own, and if any of them fails it returns without
     * showing the scan dialog.
     */
    private void showCouponScanImage(final Coupon coupon, int couponUseId) {
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }
        MainActivity activity = (MainActivity) getActivity();

        Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(activity.gps.getLatitude(), activity.gps.getLongitude());

        if (closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_valid_gps));
            return;
        }

        String distance = closestLocation.getDistance(activity.gps.getLatitude(), activity.gps.getLongitude(), false);
        if (Float.parseFloat(distance) > closestLocation.location_checkin_distance) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.not_close_enough));
            return;
        }

        // The dialog builder is tied to the activity; its custom view is the QR layout inflated
        // below, which holds the barcode, the coupon image and the coupon number.
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.dialog_qr_image, null);
        ImageView ivBarcode = (ImageView) layout.findViewById(R.id.ivBarcode);
        ImageView ivCoupon = (ImageView) layout.findViewById(R.id.ivCoupon);
        CustomTextView tvCouponNumber = (CustomTextView) layout.findViewById(R.id.tvCouponNumber);
        // %010d zero-pads to ten digits: a couponUseId of 4521 shows as "0000004521".
        tvCouponNumber.setText("Coupon Number " + String.format("%010d",couponUseId));

        // Any exception while reading the stored app object or starting the image loads shows an
        // error message; the dialog is still shown, with whatever images loaded.
        try {
            AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getContext(), "appObject");
            // The barcode URL is BARCODEHOST with coupon_secret appended; the coupon image URL is
            // MEDIAURL, then "coupons/", then coupon_image.
            PicassoTrustAll.getInstance(getContext()).load(Constants.BARCODEHOST + coupon.coupon_secret).into(ivBarcode);
            PicassoTrustAll.getInstance(getContext()).load(appObject.MEDIAURL + "coupons/" + coupon.coupon_image).into(ivCoupon);
        } catch(Exception e) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.error), "Could not display the QR Code.");
        }

        // Set before the dialog is configured and shown; the dismiss listener below clears it
        // however the dialog closes.
        couponDialogShowing = true;

        // Touches outside the dialog do not cancel it, so the OK button is the only way to close
        // it here.
        dialog.withTitle(coupon.coupon_title)
                .withMessage(null)
                .withTitleColor("#FFFFFF")
                .withDialogColor("#3F51B5")
                .withDividerColor("#11000000")
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text(getString(R.string.ok))
                .isCancelableOnTouchOutside(false)
                .setCustomView(layout, getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                couponDialogShowing=false;
            }
        });

        dialog.show();
    }
    /**
     * Asks for confirmation first. The connection check runs only after the user confirms, then
     * user and coupon ids are posted to coupon_remove. Success shows a message and syncs the
     * account like a redemption does.
     */
    public void onRemoveCouponPressed(final Coupon coupon) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext())
                .title(R.string.confirm)
                .content(R.string.confirm_sure_delete_coupon)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                            return;
                        }

                        final MainActivity activity = (MainActivity) getActivity();

                        RequestParams params = new RequestParams();
                        params.put("language", activity.getResources().getString(R.string.language));
                        params.put("user_id", activity.userObject.user_id);
                        params.put("coupon_id", coupon.coupon_id);

                        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                        client.setTimeout(Constants.CONNECTIONTIMEOUT);
                        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
                        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

                        client.post(Constants.APIENTRY + "coupon_remove", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                                // As in couponRedeemAtAddress, the loader is hidden before the
                                // isAdded check so it never stays visible after a failure.
                                activity.showLoader(false);
                                if (!isAdded()) return;
                                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), e.getLocalizedMessage());
                            }

                            @Override
                            public void onStart() {
                                activity.showLoader(true);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                if (!isAdded()) { activity.showLoader(false); return; }

                                Gson gson = new Gson();
                                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                                // Uses the same rule as redemption: an errorCode above zero shows
                                // the server's message, and anything else counts as removed.
                                if (result.responseCode.errorCode > 0) {
                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage);
                                } else {
                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), getString(R.string.coupon_removed));
                                    SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile_points.this);
                                }
                                activity.showLoader(false);

                            }
                        });
                    }
                });
        dialog.show();
    }

    /**
     * Required by SharedHelper.SharedHelperListener; audit results have no effect on this screen.
     */
    @Override
    public void auditCallback(String action) {
        // Not used
    }

    /**
     * The result string is ignored. If still attached, the user object is reloaded and the
     * sections and adapter are rebuilt; the rings and points label are refreshed only in onResume.
     */
    @Override
    public void syncCallback(String result) {
        Log.e("QUICKSTOP","sycn callback");
        if (!isAdded()) return;

        MainActivity activity = (MainActivity)getActivity();
        activity.updateUserObject();
        initializeData();
        initializeAdapter();
    }

    /**
     * A new adapter is built and attached each time instead of updating the existing one, so it
     * always reflects the current sections list.
     */
    private void initializeAdapter() {
        adapter = new ProfilePointsSectionAdapter(sections,this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Builds three sections with ids 1 to 3: points with the formatted total, redeem with
     * coupons_redeem, and history with no value. The values are read when this runs, so it must be
     * called again after userObject changes.
     */
    private void initializeData() {
        sections = new ArrayList<ProfileSectionObject>();
        MainActivity activity = (MainActivity) getActivity();
        sections.add(new ProfileSectionObject(1,getString(R.string.profile_menu_points), R.drawable.icon_profile_points, activity.userObject.getFormattedPoints()));
        sections.add(new ProfileSectionObject(2,getString(R.string.profile_menu_redeem), R.drawable.icon_profile_redeem, activity.userObject.coupons_redeem));
        sections.add(new ProfileSectionObject(3,getString(R.string.profile_menu_history), R.drawable.icon_profile_history));

    }

    /**
     * First step of redemption: a dialog offering Redeem or Cancel. Only Redeem continues to
     * onRedeemCouponPressed, which makes its own points check and dialogs.
     */
    public void couponAction(final Coupon coupon) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext())
                .title(R.string.confirm)
                .content(R.string.what_to_do)
                .positiveText(R.string.redeem)
                .neutralText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onRedeemCouponPressed(coupon);
                    }
                });
        dialog.show();
    }

}
