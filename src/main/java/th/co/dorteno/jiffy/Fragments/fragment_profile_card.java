/*
 * Shows one coupon as a three-column card grid with its image, and runs two server actions on it:
 * using the coupon by scanning a code near a location, and redeeming collected uses for a free
 * item. The coupon arrives as JSON in the fragment arguments and is parsed in onCreateView. The
 * action-bar badge shows how many free items the collected count allows. Scanning runs
 * onScanItemPressed, the scanner activity, onActivityResult, then onQRCodeRead, and couponId
 * carries the coupon across that activity round trip. Redemption runs showCollected, a confirm
 * dialog, the redeem request, then showCouponScanImage, and that dialog's open state gates the
 * screenshot warning.
 */
package th.co.dorteno.jiffy.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.SimpleScannerActivity;
import th.co.dorteno.jiffy.Adapters.ProfileCardAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.GridSpacingItemDecoration;

/**
 * The fragment is passed as the listener to syncAccount after a successful redeem, so syncCallback
 * below runs when that sync reports back.
 */
public class fragment_profile_card extends Fragment implements SharedHelper.SharedHelperListener {
    /**
     * Parsed from the "item" argument in onCreateView. Its collected field is updated after a
     * successful scan, and showCollected reads it to decide whether redemption is allowed.
     */
    Coupon coupon;
    private ProfileCardAdapter adapter;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.couponImage) ImageView couponImage;
    private MaterialDialog dialog;
    /**
     * Set in onCreateOptionsMenu from the coupons item's action view, so updateBadge can only run
     * after the options menu has been created.
     */
    TextView badgeView;
    /**
     * Holds the id of the coupon being scanned from onScanItemPressed until onQRCodeRead, because
     * the scanner result carries only the scanned text.
     */
    int couponId;
    /**
     * True only while the coupon code dialog from showCouponScanImage is open; the screenshot
     * receiver reads it.
     */
    boolean dialogShowing = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Registered in onResume and removed in onPause, so it only reacts while the fragment is
     * resumed, and it warns only when the code dialog is open.
     */
    private BroadcastReceiver mScreenshotDetectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dialogShowing) {
                new MaterialDialog.Builder(getContext())
                        .title("WARNING")
                        .content(R.string.screenshot_warning)
                        .positiveText(R.string.ok)
                        .show();
            }
        }
    };

    /**
     * Stores the coupon JSON under the "item" key, and onCreateView reads that same key back, so
     * the two must match.
     */
    public static fragment_profile_card newInstance(String item) {
        fragment_profile_card fragment = new fragment_profile_card();
        Bundle args = new Bundle();
        args.putString("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void syncCallback(String resultString) {
        // The sync can finish after the fragment has left its activity; returning early then keeps
        // the code from calling into an activity that is gone.
        if (!isAdded()) return;
        ((MainActivity)getActivity()).updateUserObject();
    }

    @Override
    public void auditCallback(String resultString) {

    }

    /**
     * Posts its work to the UI thread so it can be called from network callbacks. The free count
     * is whole multiples of coupon_collect_total in collected: collected 7 with a total of 3 gives
     * 2, so the badge shows "2", while collected 2 gives 0 and hides the badge. The adapter is
     * then given the new total and redraws every cell.
     */
    private void updateBadge(final int collected) {
        Log.e(Constants.logTag, "collected " + collected);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                final int free = (int) Math.floor(collected / coupon.coupon_collect_total);
                if (free > 0) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(free+"");
                } else {
                    badgeView.setVisibility(View.GONE);
                }
                adapter.updateTotalCollected(collected);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu is called for this fragment, which is where badgeView
        // is found.
        setHasOptionsMenu(true);

        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The coupon is parsed again each time the view is created, from the JSON given to
        // newInstance.
        String item = getArguments().getString("item");
        this.coupon = new Gson().fromJson(item, Coupon.class);

        View rootView = inflater.inflate(R.layout.fragment_profile_card, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter gets this fragment and the starting collected count, and updateBadge later
        // pushes new counts to it.
        adapter = new ProfileCardAdapter(getContext(), this, coupon, coupon.collected);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(40, 40, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // The image URL is the stored app object's MEDIAURL plus "coupons/" plus the coupon's list
        // image name, and the placeholder shows until it loads.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getActivity(), "appObject");
        PicassoTrustAll.getInstance(getContext())
                .load(appObject.MEDIAURL + "coupons/" + coupon.coupon_image_list).placeholder(R.drawable.loading_list).into(couponImage);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides five actions that do not apply on this screen, so the coupons action with its
        // badge stays visible.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);

        //Coupons
        final MenuItem menuItem = menu.findItem(R.id.action_menu_coupons);
        // The coupons item uses a custom action view, so its clicks are handled on that view, not
        // in onOptionsItemSelected, and they open the redeem flow.
        View actionView = menuItem.getActionView();
        badgeView = (TextView) actionView.findViewById(R.id.txtCountBadge);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCollected();
            }
        });

        // Fills the badge once the menu exists, using the collected count parsed in onCreateView.
        updateBadge(coupon.collected);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mScreenshotDetectedReceiver, new IntentFilter(Constants.ReceiverIntentScreenshot));
    }

    @Override
    public void onPause(){
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScreenshotDetectedReceiver);
    }

    /**
     * When the coupon is tied to locations (coupon_locations above zero), it must be usable at the
     * nearest location found from the activity's GPS. Each failed check shows a message and stops.
     * A coupon with no locations goes straight to the camera step.
     */
    public void onScanItemPressed(Coupon coupon) {

        MainActivity mainActivity = (MainActivity)getActivity();
        if (coupon.coupon_locations > 0) {

            if (!mainActivity.gps.canGetLocation()) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            }

            Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(mainActivity.gps.getLatitude(),
                    mainActivity.gps.getLongitude());
            if (closestLocation == null) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            }

            if (!SharedHelper.getSingletonInstance(getContext()).canUseCouponAtLocation(coupon, closestLocation)) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not use this coupon. You're not close enough to the location.");
                return;
            }

        }

        // From Android 6.0 the camera permission is checked at run time, and without it the method
        // returns and no scanner opens. On older versions the scanner starts directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // Saved before the scanner launches, because onActivityResult gets back only the
                // scanned string.
                couponId = coupon.coupon_id;
                Intent cameraIntent = new Intent(getActivity(), SimpleScannerActivity.class);
                startActivityForResult(cameraIntent, Constants.REQUESTCODE_BARCODE);
            }
        } else {
            couponId = coupon.coupon_id;

            Intent cameraIntent = new Intent(getActivity(), SimpleScannerActivity.class);
            startActivityForResult(cameraIntent, Constants.REQUESTCODE_BARCODE);
        }

    }

    /**
     * Sends the scanned code as coupon_secret, with the coupon id saved in couponId. The checks
     * run in this order: a network connection, a nearest location, then the distance to it against
     * that location's check-in distance. Any failure shows a message and sends nothing.
     */
    public void onQRCodeRead(final String barCode){

        if (!SharedHelper.getSingletonInstance((MainActivity)getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        final MainActivity mainActivity = (MainActivity)getActivity();
        Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(mainActivity.gps.getLatitude(),
                mainActivity.gps.getLongitude());
        if (closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
            return;
        }

        // getDistance returns a string, which is parsed here as a float. For example, 0.8 against
        // a check-in distance of 0.5 is rejected.
        String closestDistance = closestLocation.getDistance(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude(), false);
        if (Float.parseFloat(closestDistance) > closestLocation.location_checkin_distance) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Not close enough to the Jiffy location.");
            return;
        }

        // The same id goes out as both foreign_id and coupon_id, with audit_action COUPON_USE.
        // lat, lon and location_id tie the use to the nearest location.
        RequestParams rp = new RequestParams();
        rp.put("language", mainActivity.getResources().getString(R.string.language));
        rp.put("user_id", mainActivity.userObject.user_id);
        rp.put("audit_action", "COUPON_USE");
        rp.put("foreign_id", this.couponId);
        rp.put("coupon_id", this.couponId);
        rp.put("coupon_secret", barCode);
        rp.put("device_os", "ANDROID");
        rp.put("device_brand", Build.MANUFACTURER);
        rp.put("device_model", android.os.Build.MODEL);
        rp.put("device_version", android.os.Build.VERSION.RELEASE);
        rp.put("app_version", 3211);
        rp.put("lat", mainActivity.gps.getLatitude());
        rp.put("lon", mainActivity.gps.getLongitude());
        rp.put("location_id", closestLocation.location_id);
        rp.put("address", "");

        // Uses plain HTTP on port 80 and HTTPS on 443, and all three timeouts take the same
        // constant.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "coupon_use", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // onStart shows the loader; onFailure and the end of onSuccess both hide it.
                mainActivity.showLoader(true);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                mainActivity.showLoader(false);
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), throwable.getLocalizedMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body is parsed as JSON into ResponseResult. errorCode 9999 triggers an
                // account sync and shows the server message under the success title, any other
                // positive code shows that message as a failure, and zero or below is a successful
                // use.
                ResponseResult responseResult = new Gson().fromJson(new String(bytes), ResponseResult.class);
                if (responseResult.responseCode.errorCode == 9999) {
                    SharedHelper.getSingletonInstance(((MainActivity)getActivity())).syncAccount();
                    SharedHelper.getSingletonInstance(((MainActivity)getActivity())).displayMessage(getResources().getString(R.string.success), responseResult.responseCode.errorMessage);
                } else if (responseResult.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                } else {
                    SharedHelper.getSingletonInstance(getContext()).syncAccount();
                    // The local coupon keeps the server's new count, so showCollected later judges
                    // redemption from it.
                    coupon.collected = responseResult.responseData.collected;
                    updateBadge(responseResult.responseData.collected);
                    // When the server reports completed as 1, the plain used message is shown.
                    // Otherwise the message depends on whether the new count reaches at least one
                    // free item.
                    if (responseResult.responseData.completed == 1) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), "Coupon Used.");
                        // Pops back to the previous screen after 3000 ms so the message can be
                        // read first. Any exception from the pop, for example once the fragment
                        // has left its activity, is ignored.
                        final Handler handler = new Handler();
                        handler.postDelayed(new java.lang.Runnable() {
                            @Override
                            public void run() {
                                try {
                                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                                } catch (Exception e) {

                                }
                            }
                        }, 3000);
                    } else {
                        // Uses the same rule as updateBadge: collected 6 with coupon_collect_total
                        // 3 gives 2, so the message built from coupon_collect_collect_now and the
                        // coupon title is shown.
                        int free = (int) Math.floor(responseResult.responseData.collected / coupon.coupon_collect_total);
                        if (free >= 1) {
                            final String msg = String.format(getString(R.string.coupon_collect_collect_now), coupon.coupon_title);
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), msg);
                            final Handler handler = new Handler();
                            handler.postDelayed(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                                    } catch (Exception e) {

                                    }
                                }
                            }, 3000);
                        } else {
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), "Coupon Used.");
                            final Handler handler = new Handler();
                            handler.postDelayed(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                                    } catch (Exception e) {

                                    }
                                }
                            }, 3000);
                        }
                    }
                }
                // Hides the loader after every branch of onSuccess, including the error-code
                // branches.
                mainActivity.showLoader(false);
            }
        });
    }

    /**
     * Redemption needs at least one free item, meaning collected divided by coupon_collect_total
     * and floored must be above zero. For example, 3 of 3 gives 1 and opens the confirm dialog,
     * while 2 of 3 gives 0 and shows the not-enough message.
     */
    private void showCollected() {

        int free = (int) Math.floor(coupon.collected / coupon.coupon_collect_total);
        if (free > 0) {
            new MaterialDialog.Builder(getContext())
                    .title("Confirm")
                    .content("Are you sure you want to use this item?")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // The confirm can arrive after the fragment has left its activity, so
                            // a null activity is checked along with the connection before any GPS
                            // use.
                            final MainActivity mainActivity = (MainActivity)getActivity();
                            if (mainActivity == null || !SharedHelper.getSingletonInstance((MainActivity)getActivity()).hasActiveConnection()) {
                                SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                                return;
                            }

                            if (!mainActivity.gps.canGetLocation()) {
                                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                                return;
                            }

                            Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(mainActivity.gps.getLatitude(),
                                    mainActivity.gps.getLongitude());
                            if (closestLocation == null) {
                                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                                return;
                            }

                            RequestParams rp = new RequestParams();
                            rp.put("language", mainActivity.getResources().getString(R.string.language));
                            rp.put("user_id", mainActivity.userObject.user_id);
                            // The redeem request sends an empty coupon_secret because no code is
                            // scanned, and the nearest location id and GPS position tie it to a
                            // place.
                            rp.put("foreign_id", coupon.coupon_id);
                            rp.put("coupon_id", coupon.coupon_id);
                            rp.put("coupon_secret", "");
                            rp.put("device_os", "ANDROID");
                            rp.put("device_brand", Build.MANUFACTURER);
                            rp.put("device_model", android.os.Build.MODEL);
                            rp.put("device_version", android.os.Build.VERSION.RELEASE);
                            rp.put("app_version", 3211);
                            rp.put("lat", mainActivity.gps.getLatitude());
                            rp.put("lon", mainActivity.gps.getLongitude());
                            rp.put("location_id", closestLocation.location_id);
                            rp.put("address", "");

                            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                            client.post(Constants.APIENTRY + "collect_coupon_redeem", rp, new AsyncHttpResponseHandler() {

                                @Override
                                public void onStart() {
                                    mainActivity.showLoader(true);
                                }
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                    mainActivity.showLoader(false);
                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), throwable.getLocalizedMessage());
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                    ResponseResult responseResult = new Gson().fromJson(new String(bytes), ResponseResult.class);
                                    if (responseResult.responseCode.errorCode == 9999) {
                                        SharedHelper.getSingletonInstance(((MainActivity)getActivity())).syncAccount();
                                        SharedHelper.getSingletonInstance(((MainActivity)getActivity())).displayMessage(getResources().getString(R.string.success), responseResult.responseCode.errorMessage);
                                    } else if (responseResult.responseCode.errorCode > 0) {
                                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                                    } else {

                                        // Passes this fragment as the listener so syncCallback
                                        // refreshes the user object when the sync ends. The
                                        // returned couponuseid is then shown in the code dialog.
                                        SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile_card.this);
                                        showCouponScanImage(coupon, responseResult.responseData.couponuseid);

                                    }
                                    mainActivity.showLoader(false);

                                }
                            });
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .show();
        } else {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.coupon_collect_not_enough));
        }
    }

    /**
     * Shows a dialog with the barcode image loaded from BARCODEHOST plus coupon_secret, the coupon
     * image, and the id padded with zeros to ten digits, so 42 becomes "Coupon Number 0000000042".
     */
    private void showCouponScanImage(Coupon coupon, int id) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qr_image, null);
        ImageView ivBarcode = (ImageView) view.findViewById(R.id.ivBarcode);
        ImageView ivCoupon = (ImageView) view.findViewById(R.id.ivCoupon);
        CustomTextView couponNumber = (CustomTextView) view.findViewById(R.id.tvCouponNumber);
        couponNumber.setText("Coupon Number "+String.format("%010d", id));
        // If building either image request throws, an error is shown and no dialog opens, so
        // dialogShowing stays false.
        try {
            AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getContext(), "appObject");
            PicassoTrustAll.getInstance(getContext()).load(Constants.BARCODEHOST + coupon.coupon_secret).into(ivBarcode);
            PicassoTrustAll.getInstance(getContext()).load(appObject.MEDIAURL + "coupons/" + coupon.coupon_image).into(ivCoupon);
        } catch (Exception e) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.error), "Could not display the QR Code.");
            return;
        }
        // Set just before the dialog is built and cleared only by its dismiss listener, so the
        // screenshot warning covers the time the dialog is up.
        dialogShowing = true;
        // Touching outside does not close the dialog. The OK button dismisses it, and that fires
        // the dismiss listener.
        dialogBuilder.withTitle(coupon.coupon_title)
                .withMessage(null)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withDialogColor("#3F51B5")
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text(getString(R.string.ok))
                .isCancelableOnTouchOutside(false)
                .setCustomView(view, getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
        dialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a barcode request that ended with RESULT_OK is handled, and its "barCode" extra
        // goes to onQRCodeRead. A cancelled scan does nothing here, and super runs for every
        // request code.
        if (requestCode == Constants.REQUESTCODE_BARCODE) {
            if (resultCode == Activity.RESULT_OK) {
                String scannedCode = data.getStringExtra("barCode");
                onQRCodeRead(scannedCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
