/*
 * Runs the home screen: it shows the user's points and two progress rings, fills three image
 * sliders from the activity's app object, and wires tiles, slides and menu items that swap other
 * fragments into the content container. The QR menu item starts the scanner activity for a result,
 * and onActivityResult passes the scanned text to onQRCodeRead. onQRCodeRead posts the text as a
 * coupon, or hands a four-part premium code to onQRPremium. onQRPremium checks the user's distance
 * to the closest location and that location's id before posting a points scan. Both requests show
 * the activity's loader when they start and hide it when they end. Every method casts the host to
 * MainActivity and reads its user, app and gps objects, so the fragment only works inside that
 * activity.
 */
package th.co.dorteno.jiffy.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import flepsik.github.com.progress_ring.ProgressRingView;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Activities.SimpleScannerActivity;
import th.co.dorteno.jiffy.BuildConfig;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class fragment_home extends Fragment implements SharedHelper.SharedHelperListener
{
    /**
     * ButterKnife.bind in onCreateView fills these fields through the generated
     * fragment_home_ViewBinding, so they are null until then.
     */
    @BindView(R.id.sectionPromotions) RelativeLayout sectionPromotions;
    @BindView(R.id.sectionNews) RelativeLayout sectionNews;
    @BindView(R.id.sectionCoupons) RelativeLayout sectionCoupons;
    @BindView(R.id.sectionWheel) RelativeLayout sectionWheel;
    @BindView(R.id.sectionPoints) RelativeLayout sectionPoints;
    /**
     * Set in doUIUpdate from the user object's outer and inner circle values, with the formatted
     * point total in progressPoints.
     */
    @BindView(R.id.progressRingViewOuter) ProgressRingView progressRingViewOuter;
    @BindView(R.id.progressRingViewInner) ProgressRingView progressRingViewInner;
    @BindView(R.id.progressPoints) CustomTextViewBold progressPoints;
    /**
     * One slider per image list in the app object; onDestroyView stops these three and clears
     * them.
     */
    @BindView(R.id.imageViewPromotions) SliderLayout imageViewPromotions;
    @BindView(R.id.imageViewNews) SliderLayout imageViewNews;
    @BindView(R.id.imageViewCoupons) SliderLayout imageViewCoupons;

    private MaterialDialog dialog;

    /**
     * Required by SharedHelperListener; left empty, so audit messages get no reaction on this
     * screen.
     */
    @Override
    public void auditCallback(String message)
    {
    }

    /**
     * Reached after the premium scan passes this fragment to syncAccount. The isAdded check stops
     * getActivity from being cast when the fragment has left its activity before the sync
     * returned.
     */
    @Override
    public void syncCallback(String status)
    {
        // Refresh the user object after a sync
        if (!isAdded()) return;
        ((MainActivity) getActivity()).updateUserObject();
    }

    /**
     * Order matters: setHasOptionsMenu makes the fragment receive onCreateOptionsMenu, and binding
     * must come before the listeners and doUIUpdate because both use the bound fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set that this fragment has an options menu
        setHasOptionsMenu(true);

        // Hide the back button
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Inflate the view and bind it
        View myInflatedView = inflater.inflate(R.layout.fragment_home, container , false);
        // Without this call every @BindView field stays null and the next line throws.
        ButterKnife.bind(this, myInflatedView);

        // Bind the wheel events
        sectionWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack so Back returns here; the home view is then inflated
                // again and doUIUpdate refills it with current data.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_more_oil(), "fragment_more_oil").addToBackStack("fragment_more_oil").commit();
            }
        });

        // Bind the points
        sectionPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_more_faq() , "fragment_more_faq").addToBackStack("fragment_more_faq").commit();
            }
        });

        // Fill the progress rings and the sliders
        doUIUpdate();

        return myInflatedView;
    }

    /**
     * Only a scan result with RESULT_OK is acted on; a cancelled scan or any other request code
     * falls through to super with nothing read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check which request we're responding to
        if (requestCode == Constants.REQUESTCODE_BARCODE)
        {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK)
            {
                // The scanner activity returns the decoded text under the "barCode" extra.
                String message = data.getStringExtra("barCode");
                onQRCodeRead(message);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The menu items come from the activity's menu; on this screen only the QR action stays
     * visible and the other five are hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Display the correct menu item
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_menu_qr).setVisible(true);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_menu_qr )
        {
            // Only open the scanner when the camera permission is granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // On Android 6.0 and later, a missing camera permission consumes the tap without
                // opening the scanner and without asking for the permission here.
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    // They do not have the correct permissions
                    return true;
                }
                else
                {
                    // Run the scanner activity
                    Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
                    // The request code must match the check in onActivityResult, or the scan result
                    // is ignored.
                    startActivityForResult(intent, Constants.REQUESTCODE_BARCODE);
                }
            }
            else
            {
                // Run the scanner activity
                Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
                // Below Android 6.0 the permission is granted at install time, so the scanner
                // starts directly.
                startActivityForResult(intent, Constants.REQUESTCODE_BARCODE);
            }

            // Returning true marks the QR item as handled, so it does not reach super.
            return true;
        }
        else if (id == R.id.action_menu_chat)
        {
            // The chat item is hidden by onCreateOptionsMenu but is still handled if it is
            // selected.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_more_chat(), "fragment_more_chat").addToBackStack("fragment_more_chat").commit();
            return true;
        }

        // Every other item is left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The premium route needs exactly four colon-separated parts. "JIFFY:PREMIUM:12:A" goes to
     * onQRPremium. "JIFFY:PREMIUM:12" has three parts, and so does "JIFFY:PREMIUM:12:" because
     * split drops trailing empty strings; both go the coupon route.
     */
    public void onQRCodeRead(String value)
    {
        String[] split = value.split(":");
        if (split.length == 4 && split[0].equals("JIFFY") && split[1].equals("PREMIUM"))
        {
            onQRPremium(value);
            return;
        }

        // Check for internet connectivity
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection())
        {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }
        // Check if the coupon is valid
        final MainActivity mainActivity = (MainActivity) getActivity();
        // The whole scanned text is sent as the coupon id, together with the user id and the app's
        // language string.
        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        params.put("user_id", mainActivity.userObject.user_id);
        params.put("coupon_id", value);
        // A new client per request, with the library's no-response fix off and ports 80 and 443
        // for http and https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT); // 30 seconds
        // The connect and response timeouts use the same constant as the overall timeout.
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        // The handler is created on the main thread, so its callbacks run there and can touch
        // views and show dialogs.
        client.post(Constants.APIENTRY + "coupon_add", params, new AsyncHttpResponseHandler()
        {
            // Shows the loader; onSuccess and onFailure each hide it again.
            @Override
            public void onStart()
            {
                ((MainActivity) getActivity()).showLoader(true);
            }
            // An HTTP success can still carry a server error, so the outcome is read from the
            // response code.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Gson gson = new Gson();

                // Deserialize the JSON object
                ResponseResult response = gson.fromJson(new String(responseBody), ResponseResult.class);

                // Code 9999 is shown under the success title with the server's message and
                // triggers an account sync. Any other positive code is shown as a failure. Zero or
                // below gives a toast.
                if (response.responseCode.errorCode == 9999) {
                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).syncAccount();
                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.success), response.responseCode.errorMessage);
                }
                else if (response.responseCode.errorCode > 0) {
                    // We got a error
                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), response.responseCode.errorMessage);
                }
                else {
                    // Coupon was added to their account
                    Toast toast = Toast.makeText(getActivity(), "Coupon Added", Toast.LENGTH_LONG);
                    toast.show();
                }

                ((MainActivity)getActivity()).showLoader(false);
            }
            // Retries are not shown to the user.
            @Override
            public void onRetry(int retryNo)
            {
            }
            // Network or HTTP failure shows the error's localized message, and the loader is
            // hidden here too.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());
                ((MainActivity)getActivity()).showLoader(false);
            }
        });
    }

    /**
     * Each failed check shows a "Sorry" message and returns. The checks run in order: a null or
     * empty value, the four-part format, a known closest location, the check-in distance, a
     * location id that matches the code's third part, and connectivity. Only then are the points
     * posted.
     */
    private void onQRPremium(String value)
    {
        if (value != null)
        {
            if (value.length() != 0)
            {
                MainActivity mainActivity = (MainActivity) getActivity();

                // The closest location is looked up from the activity's gps coordinates before the
                // code is validated; a null result means no location could be found.
                Location nearbyLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude());

                // The activity is asked for its permissions on every premium scan, before any
                // check on the code.
                mainActivity.askPermissions();

                // Repeats the four-part prefix test from onQRCodeRead, so codes that arrive from
                // there pass it.
                boolean valid = true;
                String[] split = value.split(":");
                if (split.length == 4)
                {
                    if (split[0].equals("JIFFY")) {
                        if (split[1].equals("PREMIUM")) {
                            valid = true;
                        }
                        else
                        {
                            valid = false;
                        }
                    }
                    else
                    {
                        valid = false;
                    }
                }
                else
                {
                    valid = false;
                }

                if (valid)
                {
                    // Without a nearby location neither the distance nor the id can be checked.
                    if (nearbyLocation == null)
                    {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                        return;
                    }

                    // getDistance returns text, which is parsed to a float and compared with the
                    // location's check-in distance in the same units.
                    String distanceBetweenPoints = nearbyLocation.getDistance(mainActivity.gps.getLatitude(), mainActivity.gps.getLongitude(), false);
                    float distance = Float.parseFloat(distanceBetweenPoints);
                    // Equal distance counts as close enough: 0.5 against a limit of 0.5 passes,
                    // 0.6 does not. The code's third part must then equal the location id as
                    // decimal text, so location 12 needs "JIFFY:PREMIUM:12:…".
                    if (distance <= nearbyLocation.location_checkin_distance)
                    {
                        // Check if the codes match
                        if (String.valueOf(nearbyLocation.location_id).equals(split[2]))
                        {
                            // Check for internet connectivity
                            if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection())
                            {
                                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                                return;
                            }

                            // Add points to their account. API calls.
                            RequestParams params = new RequestParams();
                            // The request carries the device details, the full QR text, the
                            // current coordinates and the matched location id, so the server can
                            // check the scan itself.
                            params.put("language", getResources().getString(R.string.language));
                            params.put("user_id", mainActivity.userObject.user_id);
                            // Device type - IOS or ANDROID
                            params.put("device_os", "ANDROID");
                            // Device brand, eg Samsung
                            params.put("device_brand", Build.MANUFACTURER);
                            // Device model, eg Galaxy S4
                            params.put("device_model", Build.MODEL);
                            // Device OS version, eg 4.4 KitKat
                            params.put("device_version", Build.VERSION.RELEASE);
                            // App version code
                            params.put("app_version", BuildConfig.VERSION_CODE);
                            // QR Code value
                            params.put("qr", value);
                            // GPS details
                            params.put("lat", mainActivity.gps.getLatitude());
                            params.put("lon", mainActivity.gps.getLongitude());
                            // User location id they were at
                            params.put("location_id", nearbyLocation.location_id);

                            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                            client.setTimeout(Constants.CONNECTIONTIMEOUT); // 30 seconds
                            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
                            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
                            // Same client settings and loader handling as the coupon request.
                            client.post(Constants.APIENTRY + "premium_points_scan", params, new AsyncHttpResponseHandler()
                            {
                                @Override
                                public void onStart()
                                {
                                    ((MainActivity) getActivity()).showLoader(true);
                                }
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                                {
                                    Gson gson = new Gson();

                                    // Deserialize the JSON object
                                    ResponseResult response = gson.fromJson(new String(responseBody), ResponseResult.class);

                                    // Unlike the coupon request, no code is special here: any
                                    // positive code is a failure. On success syncAccount gets this
                                    // fragment as its listener, so syncCallback later refreshes
                                    // the user object.
                                    if (response.responseCode.errorCode > 0) {
                                        // We got a error
                                        SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), response.responseCode.errorMessage);
                                    }
                                    else {
                                        // Points was added to their account
                                        // We need to refresh the account
                                        SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_home.this);
                                        SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.success), "Points have been added.");
                                    }

                                    ((MainActivity)getActivity()).showLoader(false);
                                }
                                @Override
                                public void onRetry(int retryNo)
                                {
                                }
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                                {
                                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());
                                    ((MainActivity)getActivity()).showLoader(false);
                                }
                            });
                        }
                        else
                        {
                            // The user is near a location, but the code was made for a different
                            // location id.
                            SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "This QR code cannot be used at this location.");
                            return;
                        }
                    }
                    else
                    {
                        // The closest location is farther away than its check-in distance.
                        SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Not close enough to the Fuelstop location.");
                        return;
                    }
                }
                else
                {
                    // Reached when the value is not a four-part code with the premium prefix.
                    SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Invalid QR Code.");
                    return;
                }
            }
            else
            {
                // An empty string cannot be a premium code.
                SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Invalid QR Code.");
                return;
            }
        }
        else
        {
            SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Invalid QR Code.");
            return;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Auto-cycling is stopped before the references are dropped so the sliders stop changing
        // pages once their view is gone; a return to home builds new sliders with their own cycling.
        imageViewPromotions.stopAutoCycle();
        imageViewNews.stopAutoCycle();
        imageViewCoupons.stopAutoCycle();

        // Only the sliders are cleared here; doUIUpdate must not run again until onCreateView
        // binds a new view.
        imageViewPromotions = null;
        imageViewNews = null;
        imageViewCoupons = null;

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * removeAllSliders comes first, so a repeat call replaces the slides instead of adding to
     * them. A null image list leaves that slider empty, but it is still configured. Each section
     * opens its own list fragment, whichever slide is tapped.
     */
    private void doUIUpdate()
    {
        // Update the data on the buttons
        MainActivity mainActivity = (MainActivity) getActivity();
        progressRingViewOuter.setProgress(mainActivity.userObject.getOuterCircle());
        progressRingViewInner.setProgress(mainActivity.userObject.getInnerCircle());
        progressPoints.setText(mainActivity.userObject.getFormattedPoints());

        // Logs both ring values at error level under the "FUELSTOP" tag on every update.
        Log.e("FUELSTOP", "outer circle = " + mainActivity.userObject.getOuterCircle());
        Log.e("FUELSTOP", "inner circle = " + mainActivity.userObject.getInnerCircle());

        // Update the promotions
        imageViewPromotions.removeAllSliders();
        if (mainActivity.appObject.PROMOTION_IMAGES != null)
        {
            for(int i = 0; i < mainActivity.appObject.PROMOTION_IMAGES.size(); i++)
            {
                DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                // The image URL is MEDIAURL, then "promotions/list_mid_", then the list entry; an
                // entry "a.jpg" gives MEDIAURL + "promotions/list_mid_a.jpg".
                textSliderView.setScaleType(BaseSliderView.ScaleType.Fit).image(mainActivity.appObject.MEDIAURL + "promotions/list_mid_" + mainActivity.appObject.PROMOTION_IMAGES.get(i));
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The tapped slide is not passed on; every promotion slide opens the same
                        // list.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_home_promotions(), "fragment_home_promotions").addToBackStack("fragment_home_promotions").commit();
                    }
                });
                imageViewPromotions.addSlider(textSliderView);
            }
        }
        imageViewPromotions.setPresetTransformer(SliderLayout.Transformer.Default);
        imageViewPromotions.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageViewPromotions.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 8000 ms before the slider moves to the next page.
        imageViewPromotions.setDuration(8000);
        // An indicator preset is set, but the indicator itself is hidden.
        imageViewPromotions.getPagerIndicator().setVisibility(View.GONE);

        // Update the news
        imageViewNews.removeAllSliders();
        if (mainActivity.appObject.NEWS_IMAGES != null)
        {
            for(int i = 0; i < mainActivity.appObject.NEWS_IMAGES.size(); i++)
            {
                DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                // News images use CenterCrop, while promotions and coupons use Fit.
                textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop).image(mainActivity.appObject.MEDIAURL + "news/list_mid_" + mainActivity.appObject.NEWS_IMAGES.get(i));
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // As with promotions, every news slide opens the same news list.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_home_news(), "fragment_home_news").addToBackStack("fragment_home_news").commit();
                    }
                });
                imageViewNews.addSlider(textSliderView);
            }
        }
        imageViewNews.setPresetTransformer(SliderLayout.Transformer.Default);
        imageViewNews.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageViewNews.setCustomAnimation(new DescriptionAnimation());
        imageViewNews.setDuration(8000);
        imageViewNews.getPagerIndicator().setVisibility(View.GONE);
        // Of the three sliders, only the news slider has auto-cycling stopped here.
        imageViewNews.stopAutoCycle();

        // Update the coupons, if any
        imageViewCoupons.removeAllSliders();
        if (mainActivity.appObject.COUPON_IMAGES != null)
        {
            for(int i = 0; i < mainActivity.appObject.COUPON_IMAGES.size(); i++)
            {
                DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                // Coupon URLs follow the same pattern with the "coupons/list_mid_" path.
                textSliderView.setScaleType(BaseSliderView.ScaleType.Fit).image(mainActivity.appObject.MEDIAURL + "coupons/list_mid_" + mainActivity.appObject.COUPON_IMAGES.get(i));
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // Every coupon slide opens the same coupon list.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_home_coupons(), "fragment_home_coupons").addToBackStack("fragment_home_coupons").commit();
                    }
                });
                imageViewCoupons.addSlider(textSliderView);
            }
        }
        imageViewCoupons.setPresetTransformer(SliderLayout.Transformer.Default);
        imageViewCoupons.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageViewCoupons.setCustomAnimation(new DescriptionAnimation());
        imageViewCoupons.setDuration(8000);
        imageViewCoupons.getPagerIndicator().setVisibility(View.GONE);
    }
}
