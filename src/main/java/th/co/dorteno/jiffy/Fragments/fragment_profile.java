/*
 * Shows the signed-in user's profile: a header with avatar, name and email, and a RecyclerView of
 * seven numbered sections built from MainActivity's userObject. Coupon actions arrive through the
 * public handlers, which run connection, location, distance or points checks, confirm through
 * dialogs and then POST form parameters to the API with AsyncHttpClient. After a successful call
 * the fragment passes itself to SharedHelper.syncAccount as listener, and syncCallback rebuilds
 * the user object, the sections and the adapter. The couponDialogShowing flag is shared between
 * the QR dialog and a screenshot receiver that is registered in onResume and unregistered in
 * onPause, and onUserClicked chains a short intro tour across the header and list.
 */
package th.co.dorteno.jiffy.Fragments;

import android.app.Activity;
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

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.AuthActivity;
import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.ProfileSectionAdapter;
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
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

/**
 * Profile screen that also acts as the SharedHelper listener for account syncs and as the
 * MaterialIntro listener that advances the intro tour step by step.
 */
public class fragment_profile extends Fragment implements MaterialIntroListener, SharedHelper.SharedHelperListener {

    /**
     * Replaced by a new instance on every initializeAdapter call, so holding an older reference
     * leaves you with a stale list.
     */
    public ProfileSectionAdapter adapter;


    /**
     * Filled by ButterKnife.bind in onCreateView; this and the other bound views are null until
     * then.
     */
    @BindView(R.id.lblUserEmail)
    CustomTextViewLight lblUserEmail;
    @BindView(R.id.lblUserName)
    CustomTextViewBold lblUserName;
    @BindView(R.id.profileImageView)
    ImageView profileImageView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MaterialDialog dialog;
    /**
     * Rebuilt from scratch by initializeData and handed to the adapter, so its order decides the
     * order of rows on screen.
     */
    private List<ProfileSectionObject> sections;


    /**
     * True only while the coupon QR dialog is open: it is set just before that dialog shows and
     * cleared in its dismiss listener, and the screenshot receiver reads it.
     */
    boolean couponDialogShowing = false;

    /**
     * Usage ids for the three intro steps; onUserClicked matches the id it receives against these
     * to pick the next step.
     */
    private String INTRO_FOCUS_0 = "intro_01_focus";
    private String INTRO_FOCUS_1 = "intro_02_focus";
    private String INTRO_FOCUS_2 = "intro_03_focus";


    // C A L L B A C K S ********


    @Override
    public void auditCallback(String message) {

    }

    /**
     * Runs after syncAccount(this) finishes. updateUserObject has to come first so that
     * initializeData reads the fresh counts and points, and the new adapter then shows them.
     */
    @Override
    public void syncCallback(String message) {
        // reload user info and sections.
        MainActivity a = (MainActivity) getActivity();
        a.updateUserObject();
        initializeData();
        initializeAdapter();
    }

    // R E C E I V E R **************************

    private BroadcastReceiver mScreenshotDetectedReceiver = new BroadcastReceiver() {
        // Fires for the screenshot broadcast registered in onResume; at any other time the
        // receiver is not registered.
        @Override
        public void onReceive(Context context, Intent intent) {

            // The warning appears only while the QR dialog is on screen; screenshots taken at any
            // other time are ignored.
            if(couponDialogShowing) {

                new MaterialDialog.Builder(getContext())
                        .title("WARNING")
                        .content(R.string.screenshot_warning)
                        .positiveText(R.string.ok)
                        .show();

            }

        }
    };


    // C O U P O N S *****************************************


    final void couponRedeemAtAddress(final String address, final Coupon coupon) {


        // Without a connection the user gets an error and no location or network work is done.
        if( ! SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection() ) {

            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;

        }



        final MainActivity a = (MainActivity) getActivity();

        // Picks the nearest known location to the current GPS fix; a null result means no location
        // could be found, and the redeem stops there.
        Location l = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(a.gps.getLatitude(), a.gps.getLongitude());


        if(l == null) {

            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_valid_gps));
            return;
        }

        // check distance
        if (coupon.coupon_redeem_place == 1) {

            // getDistance returns text that is parsed to a float. Only coupons with
            // coupon_redeem_place 1 are checked. With a parsed distance of 0.35 and a
            // location_checkin_distance of 0.2, the redeem is refused, while 0.15 would pass.
            float calcdistance = Float.parseFloat(l.getDistance(a.gps.getLatitude(), a.gps.getLongitude(), false));

            if (calcdistance > l.location_checkin_distance) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Not close enough to the Acme location.");
                return;
            }

        }



        // SET UP PARAMETERS
        RequestParams params = new RequestParams();
        // Form parameters for coupon_use; the same set is built in useCoupon except for the
        // address value.
        params.put("language", a.getResources().getString(R.string.language));
        params.put("user_id", a.userObject.user_id);

        params.put("audit_action", "COUPON_USE");
        params.put("foreign_id", coupon.coupon_id);

        params.put("coupon_id", coupon.coupon_id);
        params.put("coupon_secret", "");

        params.put("device_os", "ANDROID");
        params.put("device_brand", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);
        params.put("device_version", Build.VERSION.RELEASE);
        params.put("app_version", 3211);
        params.put("lat", a.gps.getLatitude());
        params.put("lon", a.gps.getLongitude());
        // The nearest location found above is sent along with the raw GPS coordinates.
        params.put("location_id", l.location_id);

        // An empty string when the coupon is redeemed without an address, otherwise the saved or
        // typed address chosen in onRedeemCouponPressed.
        params.put("address", address);


        // PERFORM PUSH
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The same constant is used for the overall, connect and response timeouts.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "coupon_use", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Shows the activity's loader before the request goes out; both onSuccess and
                // onFailure hide it again.
                a.showLoader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The body is decoded with the platform default charset and then mapped to
                // ResponseResult by Gson.
                String responseString = new String(responseBody);
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(responseString, ResponseResult.class);


                // A positive errorCode is a server-side refusal, and its errorMessage is shown as
                // is; zero or below counts as success.
                if(result.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage);
                } else {

                    // Address redeems (place 0) only get a success message. Every other place
                    // value opens the QR dialog for the couponuseid the server returned.
                    if(coupon.coupon_redeem_place == 0) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), getString(R.string.redeem_completed_message));
                    } else {

                        // show QR scan dialog if use at merchant
                        showCouponScanImage(coupon, result.responseData.couponuseid);

                    }

                    // Triggers the account sync whose callback, syncCallback, rebuilds the list
                    // with the new counts.
                    SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile.this);

                }

                // Reached on both the error branch and the success branch.
                a.showLoader(false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failure: the loader is hidden and the throwable's localized
                // message is shown.
                a.showLoader(false);
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
            }

        });


    }



    // F U N C T I O N S *****************************

    private void initializeAdapter(){

        // The adapter is given both the list and this fragment; no diffing is done, and the whole
        // adapter is swapped.
        adapter = new ProfileSectionAdapter(sections, this);
        recyclerView.setAdapter(adapter);
    }


    private void initializeData(){
        // Seven rows with ids 1 to 7. Points, card and coupon rows carry a value from userObject,
        // while profile and settings rows carry only a title and an icon.
        sections = new ArrayList<>();


        // Assumes userObject is not null; onCreateView logs out before reaching this when it is
        // null.
        MainActivity a = (MainActivity) getActivity();

        sections.add(new ProfileSectionObject(1, getString(R.string.profile_menu_points), R.drawable.icon_profile_points, a.userObject.getFormattedPoints()));

        sections.add(new ProfileSectionObject(2, getString(R.string.profile_menu_profile), R.drawable.icon_profile_profile));
        sections.add(new ProfileSectionObject(3, getString(R.string.profile_menu_settings), R.drawable.icon_profile_settings));
        sections.add(new ProfileSectionObject(4, getString(R.string.profile_menu_mycard), R.drawable.icon_profile_card, a.userObject.coupons_collect ));
        sections.add(new ProfileSectionObject(5, getString(R.string.profile_menu_ecoupons), R.drawable.icon_profile_coupons, a.userObject.coupons_discount ));
        sections.add(new ProfileSectionObject(6, getString(R.string.profile_menu_other_coupons), R.drawable.icon_profile_coupons_other, a.userObject.coupons_other ));
        // The premium points row reuses the points icon but shows the formatted premium value.
        sections.add(new ProfileSectionObject(7, getString(R.string.profile_menu_premium), R.drawable.icon_profile_points, a.userObject.getFormattedPremiumPoints()));



    }




    /**
     * Clears both stored objects before launching AuthActivity, then finishes the host activity so
     * back cannot return to this screen.
     */
    private void logout(){

        SharedPreferenceHelper.clearKey(getActivity(), "userObject");
        SharedPreferenceHelper.clearKey(getActivity(), "jibbyObject");

        Intent loginIntent = new Intent(getActivity(), AuthActivity.class);
        getActivity().startActivity(loginIntent);
        getActivity().finish();

    }

    private void logoutConfirm(){

        // Logout happens only on the positive button; the negative callback does nothing, so the
        // dialog simply closes.
        new MaterialDialog.Builder(getContext())
                .title("Confirm")
                .content("Are you sure you want to log out?")
                .positiveText("Yes")
                .negativeText("No")
                .icon(getContext().getResources().getDrawable(R.mipmap.ic_launcher))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        logout();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .show();



    }


    /**
     * Builds the custom QR dialog from dialog_qr_image and fills the barcode image, the coupon
     * image and the use number.
     */
    private void showCouponScanImage(Coupon c, int couponUseId) {


        // NiftyDialogBuilder.getInstance is keyed to the activity; the click listener uses this
        // same builder to dismiss.
        final NiftyDialogBuilder dialogBuilder= NiftyDialogBuilder.getInstance(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_qr_image, null);


        ImageView ivBarcode = (ImageView) view.findViewById(R.id.ivBarcode);
        ImageView ivCoupon = (ImageView) view.findViewById(R.id.ivCoupon);

        CustomTextView coupon_number = (CustomTextView) view.findViewById(R.id.tvCouponNumber);
        // The use id is zero-padded to ten digits, so 4521 becomes "Coupon Number 0000004521".
        coupon_number.setText("Coupon Number " + String.format("%010d", couponUseId));

        // load qr
        try {
            // The stored appObject supplies MEDIAURL for the coupon image, while the barcode image
            // comes from BARCODEHOST plus the coupon secret.
            AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getContext(), "appObject");
            Glide.with(this).load(Constants.BARCODEHOST + c.coupon_secret).into(ivBarcode);
            Glide.with(this).load(appObject.MEDIAURL + "coupons/" + c.coupon_image).into(ivCoupon);

        } catch (Exception e) {
            // If loading throws, an error is shown and the dialog is never opened, so
            // couponDialogShowing stays false.
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.error), "Could not display the QR Code.");
            return;
        }


        // Set before the dialog is shown so the screenshot warning covers the whole time it is
        // visible.
        couponDialogShowing = true;

        dialogBuilder.withTitle(c.coupon_title)
                .withMessage(null)
                .withTitleColor("#FFFFFF")
                .withDialogColor("#3F51B5")
                .withDividerColor("#11000000")
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text(getString(R.string.ok))
                .isCancelableOnTouchOutside(false)
                .setCustomView(view, getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing through the button also runs the dismiss listener below,
                        // which clears the flag.
                        dialogBuilder.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every way of closing the dialog passes through here, because touches
                        // outside are not allowed to cancel it.
                        couponDialogShowing = false;
                    }
                });

        dialogBuilder.show();
    }


    /**
     * Final intro step. The target is the child at index 3 of recyclerView, the fourth row
     * currently laid out, with dot animation on and the focus type fixed to MINIMUM.
     */
    private void showMaterialIntro(View view, String usageId, String title, Focus focus) {

        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(true)
                .setInfoText(title)
                .setTarget(recyclerView.getChildAt(3))
                .setUsageId(usageId)
                .show();
    }


    // M E N U   A C T I O N S  ********************************************

    public void couponAction(final Coupon coupon) {

        // Called for a coupon row. Use sends DISCOUNT coupons to onDiscountCouponPressed and every
        // other type to onRedeemCouponPressed; Remove asks again before deleting, and Cancel has
        // no callback.
        new MaterialDialog.Builder(getContext())
                .title("Choice")
                .content("What do you want to do?")
                .positiveText("Use")
                .negativeText("Remove")
                .neutralText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if(coupon.coupon_type.equals("DISCOUNT")) {
                            onDiscountCouponPressed(coupon);
                        } else {
                            onRedeemCouponPressed(coupon);
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onRemoveCouponPressed(coupon);
                    }
                })
                .show();
    }

    /**
     * Choice dialog for a collect card. View opens the card fragment only when the user is near
     * enough to the closest location; Remove goes to the same removal flow as coupons.
     */
    public void onCollectCardPressed(final Coupon coupon) {

        new MaterialDialog.Builder(getContext())
                .title("Choice")
                .content("What do you want to do?")
                .positiveText("View")
                .negativeText("Remove")
                .neutralText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        MainActivity a = (MainActivity) getActivity();

                        // The location check comes first so that a disabled GPS gives a clear
                        // message before any lookup.
                        if(!a.gps.canGetLocation()) {
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                            return;
                        }


                        Location l = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(a.gps.getLatitude(), a.gps.getLongitude());


                        if(l == null) {
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                            return;
                        }

                        // Same distance rule as the redeem path: a parsed distance above
                        // location_checkin_distance refuses to open the card.
                        float calcdistance = Float.parseFloat(l.getDistance(a.gps.getLatitude(), a.gps.getLongitude(), false));
                        if(calcdistance > l.location_checkin_distance) {
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.not_close_enough));
                            return;
                        }

                        // open the card view for this coupon
                        fragment_profile_card cardFragment = fragment_profile_card.newInstance(new Gson().toJson(coupon));
                        // The coupon travels to the card fragment as a Gson JSON string, and the
                        // tag and the back-stack name are the same so back returns here.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, cardFragment, "fragment_profile_card").addToBackStack("fragment_profile_card").commit();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onRemoveCouponPressed(coupon);
                    }
                })
                .show();
    }









    //*************************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only REQUESTCODE_BARCODE is handled; any other request code goes straight to super.
        switch(requestCode){
            case(Constants.REQUESTCODE_BARCODE) : {
                if(resultCode == Activity.RESULT_OK){
                    data.getStringExtra("barCode");

                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Of the items listed here, only logout is shown while this screen is active; the rest of
        // the activity menu is hidden.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(true);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    /**
     * Sets up the list and the header from MainActivity's userObject, sends the user to login when
     * there is none, and starts the intro on the avatar.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        setHasOptionsMenu(true);


        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Has to run before recyclerView or any other bound view is touched below.
        ButterKnife.bind(this, view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // The list's own size does not depend on its content, so RecyclerView can skip layout
        // passes when items change.
        recyclerView.setHasFixedSize(true);


        MainActivity a = (MainActivity) getActivity();


        // With no user loaded there is nothing to show: logout clears the stored keys and opens
        // AuthActivity, and the bare view is returned without sections.
        if (a.userObject == null) {
            logout();
            return view;
        }


        initializeData();
        initializeAdapter();

        // A null or empty avatar loads the bundled drawable through Glide. Any other value is
        // loaded through PicassoTrustAll with the same drawable as placeholder and a circle crop.
        if (a.userObject.avatar == null || a.userObject.avatar.equals("")) {

            Glide
                    .with(this)
                    .load(R.drawable.avatar)
                    .into(profileImageView);


        } else {


            PicassoTrustAll.getInstance(getContext())
                    .load(a.userObject.avatar)
                    .placeholder(R.drawable.avatar)
                    .transform(new CircleTransform())
                    .into(profileImageView);

        }


        // Plain name and email text from the user object, set after the list so the header and the
        // rows come from the same snapshot.
        lblUserName.setText(a.userObject.user_name);
        lblUserEmail.setText(a.userObject.user_email);


        // Show introduction on the profile image.
        showIntro(profileImageView, INTRO_FOCUS_0, getString(R.string.profile_intro_step_0), Focus.MINIMUM);


        return view;

    }

    /**
     * Location checks run only for coupons with coupon_locations above 0; others go straight to
     * the confirm dialog, and useCoupon then runs its own location and distance check.
     */
    public void onDiscountCouponPressed(final Coupon coupon) {

        final MainActivity a = (MainActivity) getActivity();

        if(coupon.coupon_locations > 0) {

            // Permissions are requested before canGetLocation is read, so a first run may still
            // fail this check until the user grants access.
            a.askPermissions();

            if(!a.gps.canGetLocation()) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            }


            Location l = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(a.gps.getLatitude(), a.gps.getLongitude());


            if(l == null) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
                return;
            }

            // Same parsed-distance rule as the other flows, measured from the nearest location
            // found just above.
            float calcdistance = Float.parseFloat(l.getDistance(a.gps.getLatitude(), a.gps.getLongitude(), false));
            if(calcdistance > l.location_checkin_distance) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getString(R.string.sorry), getString(R.string.not_close_enough));
                return;
            }


            // Even when close enough, the coupon must also be usable at that particular location,
            // as decided by SharedHelper.
            if( ! SharedHelper.getSingletonInstance(getContext()).canUseCouponAtLocation(coupon, l)) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.not_close_enough));
                return;
            }
        }



        // Only the positive button has a callback; No just closes the dialog, and nothing is sent.
        new MaterialDialog.Builder(getContext())
                .title("Confirm")
                .content("Are you sure you want to use this item?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        useCoupon(coupon);
                    }
                })
                .show();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Logout from the menu always goes through the confirm dialog, and the item counts as
        // handled.
        if (item.getItemId() == R.id.action_menu_logout) {
            logoutConfirm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is attached only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScreenshotDetectedReceiver);
        Log.e("ACME", "----- onPause profile fragment - ------");
    }


    /**
     * Points row handler; it shows a fixed message under the error title and does nothing else.
     */
    public void onPointsPressed() {
        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.error), "\u0e23\u0e30\u0e1a\u0e1a\u0e04\u0e30\u0e41\u0e19\u0e19\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e44\u0e14\u0e49\u0e43\u0e19\u0e02\u0e13\u0e30\u0e19\u0e35\u0e49");
    }

    public void onPremiumPointsPressed() {

        // Opens premium points in contentContainer, using the same string as tag and as back-stack
        // name so back returns here.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_profile_premiumpoints(), "fragment_profile_premiumpoints").addToBackStack("fragment_profile_premiumpoints").commit();
    }

    public void onProfilePressed(){

       // Opens profile editing the same way, replacing this fragment and adding it to the back
       // stack.
       getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_profile_edit(), "fragment_profile_edit").addToBackStack("fragment_profile_edit").commit();
    }

    public void onRedeemCouponPressed(final Coupon coupon) {


        final MainActivity a = (MainActivity) getActivity();

        // A price of zero or less skips the balance check. With 120 points and a price of 150 the
        // redeem stops here; with a price of 100 it goes on.
        int price = coupon.coupon_point;
        if(price > 0) {

            if(a.userObject.points < price) {
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.not_enough_points));
                return;
            }

        }



        MaterialDialog.Builder builder;

        // Place 0 asks for a delivery address after confirming. Every other place value confirms
        // once and redeems with an empty address.
        if(coupon.coupon_redeem_place == 0) {


            // at another address, ask for address

            builder = new MaterialDialog.Builder(getContext())
                    .title(R.string.confirm)
                    .content(R.string.confirm_sure_use_coupon)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                            // The option texts double as keys: the selection handler compares the
                            // chosen text against these same array entries.
                            final String[] redeemSelectAddress = {"Address 1","Address 2","Address 3", "New Address"};

                            MaterialDialog.Builder selectaddress = new MaterialDialog.Builder(getContext())
                                    .title("Select Address")
                                    .items(redeemSelectAddress)
                                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                        // Runs when the single-choice list reports a choice. It
                                        // returns false when the chosen saved address is null or
                                        // empty, after showing a message, and true in every other
                                        // case.
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {


                                            // Address 1
                                            if(text.equals(redeemSelectAddress[0])) {
                                                // Each saved slot maps to user_address1, 2 or 3 of
                                                // the user object; only a non-empty value is sent on
                                                // to couponRedeemAtAddress.
                                                String address = a.userObject.user_address1;
                                                if(address == null || address.isEmpty() ) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address, coupon);
                                            }


                                            // Address 2
                                            if(text.equals(redeemSelectAddress[1])) {
                                                String address = a.userObject.user_address2;
                                                if(address == null || address.isEmpty() ) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address, coupon);
                                            }


                                            // Address 3
                                            if(text.equals(redeemSelectAddress[2])) {
                                                String address = a.userObject.user_address3;
                                                if(address == null || address.isEmpty() ) {
                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                    return false;
                                                }

                                                couponRedeemAtAddress(address, coupon);
                                            }



                                            // The last option opens a free-text input, and the
                                            // redeem runs from its callback only when the typed
                                            // text is not empty.
                                            if(text.equals(redeemSelectAddress[3])) {


                                                new MaterialDialog.Builder(getContext())
                                                        .title("Enter Address")
                                                        .content("Enter an address")
                                                        .inputType(InputType.TYPE_CLASS_TEXT)
                                                        .input("Enter a address", null, new MaterialDialog.InputCallback() {
                                                            @Override
                                                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                                                // An empty entry shows the no-address message and
                                                                // sends nothing.
                                                                if(input.toString() == null || input.toString().isEmpty() ) {
                                                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                                } else {

                                                                    couponRedeemAtAddress(input.toString(), coupon);

                                                                }


                                                            }
                                                        })
                                                        .show();


                                            }




                                            // Also reached after the new-address input has been
                                            // opened, before the user types anything.
                                            return true;
                                        }
                                    })
                                    .positiveText(R.string.ok);

                            selectaddress.show();

                        }
                    });




        } else {


            // redeem without an address

            builder = new MaterialDialog.Builder(getContext())
                    .title("Confirm")
                    .content("Are you sure you want to redeem this item?")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                            // Redeems with no address, which also puts an empty address parameter
                            // on the request.
                            couponRedeemAtAddress("", coupon);

                        }
                    });

        }

        builder.show();

    }

    /**
     * Confirms, then POSTs coupon_remove with the user id, coupon id and language. On success it
     * shows a message and syncs the account so the list refreshes.
     */
    public void onRemoveCouponPressed(final Coupon coupon) {

        new MaterialDialog.Builder(getContext())
                .title("Confirm")
                .content("Are you sure you want to remove the coupon?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        // The connection is checked only after the user confirms, so the dialog
                        // always appears first.
                        if( ! SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {

                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                            return;

                        }


                        final MainActivity a = (MainActivity) getActivity();

                        // SET UP PARAMETERS
                        RequestParams params = new RequestParams();
                        params.put("language", a.getResources().getString(R.string.language));
                        params.put("user_id", a.userObject.user_id);
                        params.put("coupon_id", coupon.coupon_id);

                        // PERFORM PUSH
                        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                        client.setTimeout(Constants.CONNECTIONTIMEOUT);
                        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
                        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

                        // Handled in the same way as coupon_use: a positive errorCode is shown as
                        // a failure, and anything else counts as removed.
                        client.post(Constants.APIENTRY + "coupon_remove", params, new AsyncHttpResponseHandler() {


                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                String responseString = new String(responseBody);
                                Gson gson = new Gson();
                                ResponseResult result = gson.fromJson(responseString, ResponseResult.class);


                                if(result.responseCode.errorCode > 0) {

                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage);

                                } else {

                                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), "Coupon has been removed.");
                                    // Passing this fragment makes syncCallback rebuild the rows so
                                    // the removed coupon disappears.
                                    SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile.this );
                                }

                                // Hides the loader on both result branches.
                                a.showLoader(false);

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                a.showLoader(false);
                                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
                            }

                            @Override
                            public void onStart() {
                                // This method is called once by the Handler thread before the request is made
                                a.showLoader(true);
                            }

                        });



                    }
                })

                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only on the local broadcast bus for Constants.ReceiverIntentScreenshot, and
        // onPause undoes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mScreenshotDetectedReceiver, new IntentFilter(Constants.ReceiverIntentScreenshot));
        Log.e("ACME", "----- onResume profile fragment - ------");

    }

    public void onSettingsPressed(){

        // Opens settings in contentContainer and adds it to the back stack under the same name as
        // its tag.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new fragment_profile_settings(), "fragment_profile_settings").addToBackStack("fragment_profile_settings").commit();

    }

    /**
     * Advances the intro tour. Step 0 on the avatar leads to step 1 on the whole list, and step 1
     * opens the row at adapter position 3 and then shows step 2.
     */
    @Override
    public void onUserClicked(String materialIntroViewId) {

        try {

            // The id that comes back is matched against the step constants to decide which intro
            // comes next.
            if (materialIntroViewId == INTRO_FOCUS_0) {

                showIntro(recyclerView, INTRO_FOCUS_1, getString(R.string.profile_intro_step_1), Focus.MINIMUM);

            }

            if(materialIntroViewId == INTRO_FOCUS_1) {

                 // open the fourth section and show the next intro step on it
                 recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
                 // Scrolls so the next rows are in view before showMaterialIntro targets the child
                 // at index 3.
                 recyclerView.scrollToPosition(4);
                 showMaterialIntro(recyclerView, INTRO_FOCUS_2, getString(R.string.profile_intro_step_2), Focus.MINIMUM);

             }

        } catch (Exception ex) {}



    }

    /**
     * Shows one intro step on the given view with the given focus type. The usage id set here is
     * the one handed back to onUserClicked, and this fragment is the listener.
     */
    public void showIntro(View view, String usageId, String title, Focus focus) {

        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focus)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(true)
                .setInfoText(title)
                .setTarget(view)
                .setUsageId(usageId)
                .show();
    }

    /**
     * Sends coupon_use for a discount coupon with no address, after checking the connection, the
     * closest location and the distance. A normal success opens the QR dialog.
     */
    public void useCoupon(final Coupon coupon) {

        if( ! SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection() ) {

            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;

        }

        final MainActivity a = (MainActivity) getActivity();

        // GET LAST KNOWN LOCATION
        a.askPermissions();
        // Runs right after the permission request and uses whatever fix gps has at that moment; a
        // null location stops the use.
        Location l = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(a.gps.getLatitude(), a.gps.getLongitude());
        if(l == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Can not determine your location. Please enable location services.");
            return;
        }

        // check distance

        float calcdistance = Float.parseFloat(l.getDistance(a.gps.getLatitude(), a.gps.getLongitude(), false));
        // Uses the same parsed-distance rule as couponRedeemAtAddress, but here it applies to
        // every coupon that reaches this method.
        if(calcdistance > l.location_checkin_distance) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage("Sorry", "Not close enough to the Acme location.");
            return;
        }




        // SET UP PARAMETERS
        RequestParams params = new RequestParams();
        params.put("language", a.getResources().getString(R.string.language));
        params.put("user_id", a.userObject.user_id);

        params.put("audit_action", "COUPON_USE");
        params.put("foreign_id", coupon.coupon_id);

        params.put("coupon_id", coupon.coupon_id);
        params.put("coupon_secret", "");

        params.put("device_os", "ANDROID");
        params.put("device_brand", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);
        params.put("device_version", Build.VERSION.RELEASE);
        params.put("app_version", 3211);
        params.put("lat", a.gps.getLatitude());
        params.put("lon", a.gps.getLongitude());
        params.put("location_id", l.location_id);

        // Always empty here, unlike the redeem path, which can send a chosen address.
        params.put("address", "");


        // PERFORM PUSH
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "coupon_use", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                a.showLoader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String responseString = new String(responseBody);
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(responseString, ResponseResult.class);

                    // Code 9999 is handled before the general positive-code failure branch. It
                    // runs the no-argument syncAccount and shows the server's message under the
                    // success title, with no QR dialog.
                    if (result.responseCode.errorCode == 9999) {

                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).syncAccount();

                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.success), result.responseCode.errorMessage);

                    } else if (result.responseCode.errorCode > 0) {

                        // Any other positive code is a failure and shows the server's message.
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage);


                    } else {

                        // The sync starts before the QR dialog opens, so the list refresh and the
                        // dialog can both happen while the dialog is visible.
                        SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile.this );

                        // show QR scan dialog if use at merchant
                        showCouponScanImage(coupon, result.responseData.couponuseid);




                    }

                // Hides the loader after whichever branch ran.
                a.showLoader(false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure path: the loader is hidden and the error's localized message is shown
                // under the failed title.
                a.showLoader(false);
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
            }

        });



    }




}
