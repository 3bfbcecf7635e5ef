/*
 * Shows the products of one premium-points section in a list and lets the user redeem one for
 * delivery to an address. newInstance stores the section as a JSON string argument, and
 * onCreateView parses it, puts its points in the toolbar and hands its items and this fragment to
 * the adapter. adapterOnItemPressed starts a chain of dialogs: a confirmation, a points check, a
 * second confirmation, an address choice and, if needed, a typed address. That chain ends in
 * productRedeemAtAddress, which posts the redemption. On success it syncs the account with this
 * fragment as listener, and syncCallback then refreshes the activity's user object.
 */
package th.co.dorteno.jiffy.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.ProfilePremiumProductsAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.PremiumProductObject;
import th.co.dorteno.jiffy.Objects.PremiumSectionObject;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_profile_premiumproducts extends Fragment implements SharedHelper.SharedHelperListener {

    /**
     * Built in initializeAdapter from the section's items, with this fragment passed in alongside
     * them.
     */
    public ProfilePremiumProductsAdapter adapter;
    /**
     * Parsed from the "item" argument; supplies both the toolbar points and the list items.
     */
    PremiumSectionObject section;

    //MARK: - Outlets
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    //MARK: - System
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the activity's menu items would stay
        // visible on this screen.
        setHasOptionsMenu(true);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_profile_premiumproducts, container, false);
        ButterKnife.bind(this, view);

        // The fragment must be created through newInstance, because the "item" argument read here
        // is only put there.
        String item = getArguments().getString("item");
        this.section = new Gson().fromJson(item, PremiumSectionObject.class);

        ((MainActivity)getActivity()).setToolbar(false, section.points + " POINTS");

        // Runs after ButterKnife.bind and after section is parsed, because it uses both
        // recyclerView and section.items.
        initializeAdapter();

        return view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu_qr) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Each id must exist in the menu, since findItem's result is used without a null check;
        // hiding them all leaves only the up arrow enabled in onCreateView.
        MenuItem qrItem = menu.findItem(R.id.action_menu_qr);
        qrItem.setVisible(false);

        MenuItem menuSearch = menu.findItem(R.id.action_menu_search);
        menuSearch.setVisible(false);
        MenuItem menuCheckins = menu.findItem(R.id.action_checkins);
        menuCheckins.setVisible(false);
        MenuItem menuChat = menu.findItem(R.id.action_menu_chat);
        menuChat.setVisible(false);
        MenuItem menuLogout = menu.findItem(R.id.action_menu_logout);
        menuLogout.setVisible(false);
        MenuItem menuCoupons = menu.findItem(R.id.action_menu_coupons);
        menuCoupons.setVisible(false);
    }

    //MARK: - Init
    private void initializeAdapter() {
        // The fragment is passed along with the items so the adapter has this fragment as well as
        // the list it shows.
        this.adapter = new ProfilePremiumProductsAdapter(this.getContext(), this, section.items);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(this.adapter);
    }
    /**
     * Stores the section JSON under the "item" key that onCreateView reads; arguments are kept by
     * the framework when the fragment is recreated.
     */
    public static fragment_profile_premiumproducts newInstance(String item) {
        fragment_profile_premiumproducts fragment = new fragment_profile_premiumproducts();
        Bundle args = new Bundle();
        args.putString("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    //MARK: - Networking
    final void productRedeemAtAddress(String address, final PremiumProductObject product) {
        // Checked before any request is built, so an offline tap shows an error and never shows
        // the loader.
        if (SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection() == false) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        // Callbacks use this captured activity to hide the loader. They also call getContext and
        // getResources, so they stop there once the fragment is detached when the response arrives.
        final MainActivity activity = (MainActivity)getActivity();
        // Two string values come from the activity: the language resource and the logged-in user's
        // id from activity.userObject.
        RequestParams params = new RequestParams();
        params.put("language", activity.getResources().getString(R.string.language));
        params.put("user_id", activity.userObject.user_id);
            // Both foreign_id and product_id carry the same product id.
            params.put("foreign_id", product.product_id);
        params.put("product_id", product.product_id);

        // Device fields are read from android.os.Build at send time; app_version is a fixed
        // number.
        params.put("device_os", "ANDROID");
        params.put("device_brand", android.os.Build.MANUFACTURER);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", 3211);
        params.put("address", address);

        // The client uses the standard ports 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The same Constants value bounds the overall, connect and response timeouts.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "premium_points_redeem", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() { activity.showLoader(true); }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If the fragment was detached while the request ran, getContext and getResources
                // below could not be used, so only the loader is hidden.
                if (!isAdded()) { activity.showLoader(false); return; }
                // The body is decoded and parsed as a ResponseResult. An errorCode above 0 shows
                // the server's errorMessage. Zero or below starts an account sync with this
                // fragment as listener and then shows the success message.
                ResponseResult result = new Gson().fromJson(new String(responseBody), ResponseResult.class);
                if (result.responseCode.errorCode > 0) { SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage); } else { SharedHelper.getSingletonInstance(getContext()).syncAccount(fragment_profile_premiumproducts.this); SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.success), getString(R.string.redeem_completed_message)); }
                activity.showLoader(false);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Hidden before the isAdded check so a detached fragment does not leave the loader
                // on screen.
                activity.showLoader(false);
                if (!isAdded()) return;
                SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
            }
        });
    }
    /**
     * Second step of the chain, reached only after the points check in adapterOnItemPressed
     * passes; asks again, then offers saved addresses or a new one.
     */
    private void redeemProduct(final PremiumProductObject object) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.confirm)
                .content(R.string.confirm_sure_use_coupon)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                     @Override
                     public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                         // onSelection matches these exact labels with equals, so a label changed
                         // here must also be changed in the matching branch below.
                         String[] items = { "Address 1", "Address 2", "Address 3", "New Address" };
                         new MaterialDialog.Builder(getContext())
                                 .title("Select Address")
                                 .items(items)
                                 .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                     @Override
                                     public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                         // The three saved addresses are fields of the activity's
                                         // user object.
                                         MainActivity activity = (MainActivity)getActivity();

                                         if (text.equals("Address 1")) {
                                             String address = activity.userObject.user_address1;
                                             // A null or empty saved address shows the no-address
                                             // message and returns false without sending anything.
                                             if (address == null || address.isEmpty()) {
                                                 SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                 return false;
                                             }
                                             productRedeemAtAddress(address, object);
                                         }
                                         if (text.equals("Address 2")) {
                                             String address = activity.userObject.user_address2;
                                             if (address == null || address.isEmpty()) {
                                                 SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                 return false;
                                             }
                                             productRedeemAtAddress(address, object);
                                         }
                                         if (text.equals("Address 3")) {
                                             String address = activity.userObject.user_address3;
                                             if (address == null || address.isEmpty()) {
                                                 SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet));
                                                 return false;
                                             }
                                             productRedeemAtAddress(address, object);
                                         }
                                         // The request for a new address is sent from the input
                                         // dialog's callback, so this branch returns true before
                                         // any network call.
                                         if (text.equals("New Address")) {
                                             new MaterialDialog.Builder(getContext())
                                                     .title("Enter Address")
                                                     .content("Enter an address")
                                                     .inputType(InputType.TYPE_CLASS_TEXT)
                                                     .input("Enter a address", null, new MaterialDialog.InputCallback() {
                                                         @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                                                            // An empty entry shows the same no-address message
                                                            // as the saved-address branches and sends nothing.
                                                            if (input.toString() == null || input.toString().isEmpty()) {  SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), getString(R.string.no_address_entered_yet)); return; }
                                                            productRedeemAtAddress(input.toString(), object);
                                                         }
                                                     })
                                                     .show();
                                         }
                                         // Reached after a request was started for a saved
                                         // address, or after the input dialog was opened.
                                         return true;
                                     }
                                 })
                                 .positiveText(R.string.ok)
                                 .show();
                     }
                 })
                .show();
    }

    //MARK: - Callbacks
    @Override
    public void syncCallback(String result) {
        // The sync result can arrive after the fragment is detached, so updateUserObject is
        // skipped then.
        if (!isAdded()) return;
        ((MainActivity)getActivity()).updateUserObject();
    }
    @Override
    public void auditCallback(String result) {}
    /**
     * First step of the chain. The confirmation text is built from the product's title and points,
     * and the points check runs only after Yes is pressed.
     */
    public void adapterOnItemPressed(final PremiumProductObject object) {
        new MaterialDialog.Builder(getContext())
                .title("Confirm")
                .content("Are you sure you want to redeem " + object.title + " for " + object.points + " points?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Fails only when the user has fewer points than the item costs. With 120
                        // points, a 150-point item shows the message. With exactly 150,
                        // redeemProduct opens.
                        if (((MainActivity)getActivity()).userObject.premiumPoints < object.points) {
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), "Not enough points to redeem this item.");
                        } else {
                            redeemProduct(object);
                        }
                    }
                })
                .show();
    }
}
