/*
 * Shows the user's premium points summary above a list of premium sections, and lets the user earn
 * points by scanning a location QR code. When a cached premiumpoints.json exists, its sections are
 * shown at once and then refreshed quietly from the premium endpoint. Without a cache, the request
 * runs with the loader and messages enabled, and every successful reply overwrites the cache.
 * Choosing a section opens fragment_profile_premiumproducts with the section as JSON. A scan
 * result must pass format, location and connection checks before it is posted to
 * premium_points_scan, and a success starts an account sync whose syncCallback redraws the header.
 */
package th.co.dorteno.jiffy.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import flepsik.github.com.progress_ring.ProgressRingView;

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.SimpleScannerActivity;
import th.co.dorteno.jiffy.Adapters.ProfilePremiumPointsAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.PremiumSectionObject;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

/**
 * Implements SharedHelper.SharedHelperListener so the fragment can be handed to syncAccount and
 * receive syncCallback after a successful scan.
 */
public class fragment_profile_premiumpoints extends Fragment implements SharedHelper.SharedHelperListener {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    public ProfilePremiumPointsAdapter adapter;
    /**
     * Null until the cache or a reply fills it; initializeAdapter passes it on as is, so an
     * adapter may be built over null while the first request is still running.
     */
    private List<PremiumSectionObject> sections;
    Gson gson = new Gson();
    @BindView(R.id.progressPoints) CustomTextViewBold progressPoints;
    @BindView(R.id.progressRingViewOuter) ProgressRingView progressRingViewOuter;
    @BindView(R.id.progressRingViewInner) ProgressRingView progressRingViewInner;
    @BindView(R.id.lblUserName) CustomTextViewBold lblUserName;
    @BindView(R.id.lblUserEmail) CustomTextViewLight lblUserEmail;

    /**
     * With a readable cache, the list is drawn from it and the refresh runs with showLoader false,
     * which suppresses the loader and most dialogs; if readFromFile returns null, the refresh runs
     * as a normal visible load.
     */
    private void getLocalData() {
        String localData = SharedHelper.getSingletonInstance((MainActivity) getActivity()).readFromFile("premiumpoints.json");
        boolean showLoader = true;

        if(localData != null){
            showLoader = false;
            // The cache holds a raw server reply, so it parses into the same ResponseResult
            // envelope as a live response.
            ResponseResult result = gson.fromJson(localData, ResponseResult.class);
            sections = result.responseData.premium;
            initializeAdapter();
        }
        getRemoteData(showLoader);
    }

    /**
     * showLoader governs the loader and the server-side failure and no-results dialogs; the
     * offline and transport-failure dialogs are shown whenever the fragment is attached.
     */
    private void getRemoteData(final boolean showLoader) {
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            if (isAdded()) {
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
             }
        } else {
            RequestParams params = new RequestParams();
            params.put("language", getResources().getString(R.string.language));
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(Constants.CONNECTIONTIMEOUT);
            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
            client.post(Constants.APIENTRY + "premium", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                    // Any exception raised while reporting the failure is caught and discarded
                    // here.
                    try {
                        if (isAdded()) {
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), throwable.getLocalizedMessage());
                        }
                        if (showLoader && isAdded()) {
                            ((MainActivity) getActivity()).showLoader(false);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onStart() {
                    if (showLoader && isAdded()) {
                        ((MainActivity) getActivity()).showLoader(true);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ResponseResult jsonResult = gson.fromJson(new String(response), ResponseResult.class);
                    if (jsonResult.responseCode.errorCode > 0) {
                        if (showLoader && isAdded()) {
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), jsonResult.responseCode.errorMessage);
                        }
                    } else {
                        // An empty list leaves sections untouched. With three cached sections and
                        // an empty reply, the list still shows those three, yet the adapter is
                        // rebuilt and the cache file is overwritten with the empty reply.
                        if (jsonResult.responseData.premium.size() == 0) {
                            if (showLoader && isAdded()) {
                                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.no_results));
                            }
                        } else {
                            sections = jsonResult.responseData.premium;
                        }
                        initializeAdapter();
                        // Only replies with errorCode zero or below are cached, written as the raw
                        // body so getLocalData can read it back.
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).writeToFile(new String(response), "premiumpoints.json");
                    }
                    if (showLoader && isAdded()) {
                        ((MainActivity) getActivity()).showLoader(false);
                    }
                }
            });
        }
    }

    /**
     * Each call builds a new adapter over the current sections, passing this fragment, plus a new
     * vertical LinearLayoutManager.
     */
    private void initializeAdapter() {
        adapter = new ProfilePremiumPointsAdapter(getContext(), this, sections);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Three cases: no cache and offline shows an error only; no cache and online loads remotely
     * with the loader; a cache present goes through getLocalData.
     */
    private void initializeData() {
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).fileExists("premiumpoints.json")) {
            if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            } else {
                getRemoteData(true);
            }
        } else {
            getLocalData();
        }
    }

    private void initializeHeader() {
        MainActivity mainActivity = (MainActivity) getActivity();
        // All header values are read from the activity's userObject, so they change only after
        // that object is updated, as syncCallback does.
        progressRingViewOuter.setProgress(mainActivity.userObject.getOuterPremiumCircle());
        progressRingViewInner.setProgress(mainActivity.userObject.getInnerPremiumCircle());
        progressPoints.setText(mainActivity.userObject.getFormattedPremiumPoints());
        lblUserName.setText(mainActivity.userObject.user_name);
        lblUserEmail.setText(mainActivity.userObject.user_email);
    }

    public void adapterOnItemPressed(PremiumSectionObject section) {
        // The section travels to the products fragment as a JSON string. The transaction replaces
        // contentContainer and joins the back stack under the same tag, so Back returns to this
        // screen.
        fragment_profile_premiumproducts productsFragment = fragment_profile_premiumproducts.newInstance(new Gson().toJson(section));
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, productsFragment, "fragment_profile_premiumproducts").addToBackStack("fragment_profile_premiumproducts").commit();
    }

    @Override
    public void auditCallback(String message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the barcode request is handled; the scanned text comes in
        // the barCode extra.
        if (requestCode == Constants.REQUESTCODE_BARCODE && resultCode == Activity.RESULT_OK) {
            onQRCodeRead(data.getStringExtra("barCode"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the QR action stays visible on this screen; each id must exist in the menu or
        // findItem returns null.
        menu.findItem(R.id.action_menu_qr).setVisible(true);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View view = inflater.inflate(R.layout.fragment_profile_premiumpoints, container, false);
        ButterKnife.bind(this, view);

        // Order matters: initializeData may already draw cached sections, then initializeAdapter
        // rebuilds the adapter over whatever sections holds, and the header is filled last from
        // the user object.
        initializeData();
        initializeAdapter();
        initializeHeader();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_menu_qr) {
            return super.onOptionsItemSelected(item);
        }
        // From Android M on, the scanner starts only if camera permission is already granted;
        // otherwise the item is still consumed and nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getActivity(), SimpleScannerActivity.class), Constants.REQUESTCODE_BARCODE);
                return true;
            }
            return true;
        }
        // Older versions grant the camera permission at install, so the scanner starts directly.
        startActivityForResult(new Intent(getActivity(), SimpleScannerActivity.class), Constants.REQUESTCODE_BARCODE);
        return true;
    }

    public void onQRCodeRead(String data) {
        // Null or empty scan text is rejected before any location work.
        if (data == null || data.length() == 0) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Invalid QR Code.");
        } else {
            final MainActivity mainActivity = (MainActivity) getActivity();
            // The nearest location is found from the activity's GPS coordinates before the code
            // format is checked.
            final Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(((MainActivity) getActivity()).gps.getLatitude(), ((MainActivity) getActivity()).gps.getLongitude());

            mainActivity.askPermissions();

            // The code must have exactly four colon-separated parts, e.g. JIFFY:PREMIUM:12:x
            // splits into four and passes. String.split drops trailing empty parts, so
            // JIFFY:PREMIUM:12: yields three and is rejected.
            String[] split = data.split(":");
            if(split.length != 4){
                SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Invalid QR Code.");
                return;
            }
            // The fourth part is not checked. Limiting the third part to nine digits keeps
            // Integer.parseInt below from overflowing, since 999999999 is under 2147483647.
            if(!split[0].equals("JIFFY") || !split[1].equals("PREMIUM") || !split[2].matches("\\d{1,9}")){
                SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Invalid QR Code.");
                return;
            }
            if (closestLocation == null) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            } else {
                // getDistance returns text, which is parsed to a float and compared with the
                // location's check-in distance: a distance of 120 against a limit of 100 is
                // rejected, and exactly 100 passes.
                Float distanceToLocation = Float.parseFloat(closestLocation.getDistance(((MainActivity) getActivity()).gps.getLatitude(), ((MainActivity) getActivity()).gps.getLongitude(), false));
                if (distanceToLocation > closestLocation.location_checkin_distance) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Not close enough to the Acme location.");
                    return;
                }
                // The location id in the QR code must equal the nearest location's id; for
                // example, 12 passes only when the nearest location_id is 12.
                if(closestLocation.location_id != Integer.parseInt(split[2])) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "This QR code cannot be used at this location.");
                    return;
                }
            }

            // The connection is checked only after all local checks pass, so invalid codes are
            // reported even offline.
            if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            } else {
                RequestParams params = new RequestParams();
                params.put("language", getResources().getString(R.string.language));
                params.put("user_id",  mainActivity.userObject.user_id);
                params.put("device_os", "ANDROID");
                params.put("device_brand", Build.MANUFACTURER);
                params.put("device_model", Build.MODEL);
                params.put("device_version", Build.VERSION.RELEASE);
                params.put("app_version", 3211);

                // Besides the device details, the full scanned text, the current coordinates and
                // the matched location id are posted.
                params.put("qr", data);
                params.put("lat", ((MainActivity) getActivity()).gps.getLatitude());
                params.put("lon", ((MainActivity) getActivity()).gps.getLongitude());
                params.put("location_id", closestLocation.location_id);

                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                client.setTimeout(Constants.CONNECTIONTIMEOUT);
                client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
                client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
                client.post(Constants.APIENTRY + "premium_points_scan", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                        // When detached, only the loader is hidden, through the captured activity.
                        if (!isAdded()) { mainActivity.showLoader(false); return; }
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), throwable.getLocalizedMessage());
                        ((MainActivity) getActivity()).showLoader(false);
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    @Override
                    public void onStart() {
                        if (!isAdded()) return;
                        ((MainActivity) getActivity()).showLoader(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        if (!isAdded()) { mainActivity.showLoader(false); return; }
                        ResponseResult jsonResult = new Gson().fromJson(new String(response), ResponseResult.class);
                        // On success, the account sync starts with this fragment as listener and
                        // the success dialog shows right away, without waiting for the sync; the
                        // header is redrawn later in syncCallback.
                        if (jsonResult.responseCode.errorCode > 0) {
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), jsonResult.responseCode.errorMessage);
                        } else {
                            // Update the account
                            SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile_premiumpoints.this);
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.success), "Points have been added.");
                        }
                        ((MainActivity) getActivity()).showLoader(false);
                    }
                });
            }
        }
    }

    @Override
    public void syncCallback(String message) {
        // Ignored once detached; the activity's user object must be refreshed before
        // initializeHeader reads it.
        if (!isAdded()) return;
        ((MainActivity)getActivity()).updateUserObject();
        initializeHeader();
    }
}
