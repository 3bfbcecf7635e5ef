/*
 * Shows the signed-in user's account settings on five tappable cards and sends each change to the
 * server. onCreateView binds the views, caches the host MainActivity, gives each card a click
 * listener and calls setupLabels, which paints subtitles and on/off icons from
 * mainActivity.userObject. Each card action checks connectivity, posts to a Constants.APIENTRY
 * endpoint, shows the activity loader while the request runs, and on success asks SharedHelper to
 * sync the account. The labels are repainted only by setupLabels. That happens once at view
 * creation and again whenever the local broadcast arrives while the receiver is registered,
 * between onResume and onPause.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

/**
 * Must be hosted by MainActivity: every method casts getActivity() to it and reads its public
 * userObject and showLoader.
 */
public class fragment_profile_settings extends Fragment {

    @BindView(R.id.FacebookConnectSubTitle)
    CustomTextView FacebookConnectSubTitle;
    /**
     * Host activity cached in onCreateView. setupLabels and the click listeners read userObject
     * through it, while the request methods re-cast getActivity() themselves.
     */
    MainActivity mainActivity;
    /**
     * Card roles as wired in onCreateView: cardview opens the email dialog, cardview2 the password
     * dialog, cardview3 toggles push, cardview4 toggles email notifications, and cardview5 unlinks
     * the account.
     */
    @BindView(R.id.cardview)
    CardView cardview;

    @BindView(R.id.cardview2)
    CardView cardview2;

    @BindView(R.id.cardview3)
    CardView cardview3;

    @BindView(R.id.cardview4)
    CardView cardview4;

    @BindView(R.id.cardview5)
    CardView cardview5;
    /**
     * The indicator ids do not follow the field order: imageIcon3 is push, imageIcon4 is email
     * notifications and imageIcon5 is the account link.
     */
    @BindView(R.id.imageIcon4)
    ImageView emailIndicator;
    @BindView(R.id.emailNotificationsSubTitle)
    CustomTextView emailNotificationsSubTitle;
    @BindView(R.id.imageIcon5)
    ImageView facebookIndicator;
    @BindView(R.id.imageIcon3)
    ImageView pushIndicator;
    @BindView(R.id.pushNotificationsSubTitle)
    CustomTextView pushNotificationsSubTitle;
    @BindView(R.id.updateEmailSubTitle)
    CustomTextView updateEmailSubTitle;
    @BindView(R.id.updatePasswordSubTitle)
    CustomTextView updatePasswordSubTitle;

    /**
     * Registered for Constants.ReceiverIntentUserObject only while the fragment is resumed. Each
     * broadcast simply reruns setupLabels so the cards reflect the current userObject.
     */
    private BroadcastReceiver mMessageReceiverUserObject = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("errorCode", 0);
            intent.getStringExtra("errorMessage");
            setupLabels();
        }
    };

    /**
     * Sends the new address to the email_change endpoint with the user's id and the language tag.
     * It expects an address that has already passed isValidEmail in the dialog callback.
     */
    private void changeEmail(String email) {
        // When there is no connection, no request is built and the else branch shows a "no valid
        // connection" error instead.
        if (SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            // Captured as final so the async callbacks can still reach the loader after the
            // fragment detaches, when getActivity() would return null.
            final MainActivity activity = ((MainActivity) getActivity());

            RequestParams params = new RequestParams();
            // The language value is whatever R.string.language resolves to for the current
            // locale's resources.
            params.put("language", ((MainActivity) getActivity()).getResources().getString(R.string.language));
            params.put("user_id", activity.userObject.user_id);
            params.put("user_email", email);

            // Arguments are: no response-exception workaround, HTTP port 80 and HTTPS port 443. A
            // new client is made per request.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

            // The same Constants.CONNECTIONTIMEOUT is applied to the overall, connect and response
            // timeouts.
            client.setTimeout(Constants.CONNECTIONTIMEOUT);
            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

            client.post(Constants.APIENTRY + "email_change", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // The loader is turned on when the request starts, and every onSuccess and
                    // onFailure path below turns it off again.
                    activity.showLoader(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Fragment getResources() and getContext() need an attached fragment, so a
                    // detached fragment only clears the loader and returns.
                    if (!isAdded()) { activity.showLoader(false); return; }
                    Gson gson = new Gson();
                    // The body is decoded with the platform default charset, then Gson maps the
                    // JSON onto ResponseResult.
                    String s = new String(responseBody);
                    ResponseResult responseObject = gson.fromJson(s, ResponseResult.class);
                    // Only a positive errorCode counts as a server-side failure. For example, 0 or
                    // -1 both take the sync branch, and 3 shows the server's errorMessage.
                    if (responseObject.responseCode.errorCode > 0) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseObject.responseCode.errorMessage);
                    } else {
                        // userObject is not changed here. The screen updates only when setupLabels
                        // runs again, for example on the broadcast the receiver handles.
                        SharedHelper.getSingletonInstance(getContext()).syncAccount();
                    }
                    activity.showLoader(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The loader is cleared before the isAdded check so it never stays on after a
                    // transport failure, even when the fragment is gone.
                    activity.showLoader(false);
                    if (!isAdded()) return;
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
                }

            });
        } else {
            // This path is reached synchronously on the UI thread, so the fragment is still
            // attached and getResources() is usable.
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
        }
    }

    /**
     * Same request flow as changeEmail but posts to password_change with a password parameter. The
     * dialog only guarantees the text is non-empty.
     */
    private void changePassword(String password) {
        if (SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            final MainActivity activity = ((MainActivity) getActivity());

            RequestParams params = new RequestParams();
            params.put("language", ((MainActivity) getActivity()).getResources().getString(R.string.language));
            params.put("user_id", activity.userObject.user_id);
            params.put("password", password);

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

            client.setTimeout(Constants.CONNECTIONTIMEOUT);
            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

            client.post(Constants.APIENTRY + "password_change", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    activity.showLoader(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (!isAdded()) { activity.showLoader(false); return; }
                    Gson gson = new Gson();
                    String s = new String(responseBody);
                    ResponseResult responseObject = gson.fromJson(s, ResponseResult.class);
                    if (responseObject.responseCode.errorCode > 0) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseObject.responseCode.errorMessage);
                    } else {
                        SharedHelper.getSingletonInstance(getContext()).syncAccount();
                    }
                    activity.showLoader(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activity.showLoader(false);
                    if (!isAdded()) return;
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
                }

            });
        } else {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
        }
    }

    /**
     * Flips the email-notification setting on the server. The value sent is derived from the local
     * userObject, so it assumes the setting is 0 or 1.
     */
    private void doEmailToggle() {
        if (SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            final MainActivity activity = ((MainActivity) getActivity());

            RequestParams params = new RequestParams();
            params.put("language", ((MainActivity) getActivity()).getResources().getString(R.string.language));
            params.put("user_id", activity.userObject.user_id);
            // send the inverse of the current setting (0 <-> 1)
            params.put("setting", (1 - activity.userObject.setting_emailnotifications));

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

            client.setTimeout(Constants.CONNECTIONTIMEOUT);
            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

            client.post(Constants.APIENTRY + "toggle_email_notifications", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    activity.showLoader(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (!isAdded()) { activity.showLoader(false); return; }
                    Gson gson = new Gson();
                    String s = new String(responseBody);
                    // Same result handling as the other requests: a positive errorCode shows the
                    // message, and anything else triggers syncAccount.
                    ResponseResult responseObject = gson.fromJson(s, ResponseResult.class);
                    if (responseObject.responseCode.errorCode > 0) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseObject.responseCode.errorMessage);
                    } else {
                        SharedHelper.getSingletonInstance(getContext()).syncAccount();
                    }
                    activity.showLoader(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activity.showLoader(false);
                    if (!isAdded()) return;
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
                }

            });
        } else {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
        }
    }

    /**
     * Unlinks the account only when user_fb_id marks it as linked. Otherwise the method does
     * nothing, with no message and not even a connectivity check.
     */
    private void doFacebookToggle() {
        final MainActivity activity = ((MainActivity) getActivity());
        // Linked means a non-empty id other than "0". For example, "" and "0" skip the request,
        // while "12345" proceeds. user_fb_id must not be null, since length() is called on it.
        if (activity.userObject.user_fb_id.length() > 0 && !activity.userObject.user_fb_id.equals("0")) {
            if (SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
                RequestParams params = new RequestParams();
                params.put("language", ((MainActivity) getActivity()).getResources().getString(R.string.language));
                params.put("user_id", activity.userObject.user_id);

                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

                client.setTimeout(Constants.CONNECTIONTIMEOUT);
                client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
                client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

                client.post(Constants.APIENTRY + "facebook_disconnect", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        activity.showLoader(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (!isAdded()) { activity.showLoader(false); return; }
                        Gson gson = new Gson();
                        String s = new String(responseBody);
                        ResponseResult responseObject = gson.fromJson(s, ResponseResult.class);
                        if (responseObject.responseCode.errorCode > 0) {
                            SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseObject.responseCode.errorMessage);
                        } else {
                            SharedHelper.getSingletonInstance(getContext()).syncAccount();
                        }
                        activity.showLoader(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        activity.showLoader(false);
                        if (!isAdded()) return;
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
                    }

                });
            } else {
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            }
        }
    }

    /**
     * Flips the push-notification setting on the server, using the same 1 - value derivation as
     * doEmailToggle. For example, a stored 1 sends 0.
     */
    private void doPushToggle() {
        if (SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            final MainActivity activity = ((MainActivity) getActivity());

            RequestParams params = new RequestParams();
            params.put("language", ((MainActivity) getActivity()).getResources().getString(R.string.language));
            params.put("user_id", activity.userObject.user_id);
            // send the inverse of the current setting (0 <-> 1)
            params.put("setting", (1 - activity.userObject.setting_pushnotifications));

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

            client.setTimeout(Constants.CONNECTIONTIMEOUT);
            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

            client.post(Constants.APIENTRY + "toggle_push_notifications", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    activity.showLoader(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (!isAdded()) { activity.showLoader(false); return; }
                    Gson gson = new Gson();
                    String s = new String(responseBody);
                    ResponseResult responseObject = gson.fromJson(s, ResponseResult.class);
                    if (responseObject.responseCode.errorCode > 0) {
                        SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), responseObject.responseCode.errorMessage);
                    } else {
                        SharedHelper.getSingletonInstance(getContext()).syncAccount();
                    }
                    activity.showLoader(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activity.showLoader(false);
                    if (!isAdded()) return;
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(getResources().getString(R.string.failed), error.getLocalizedMessage());
                }

            });
        } else {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Paints the five cards purely from mainActivity.userObject. It needs the views bound and
     * mainActivity set, which is why onCreateView calls it last.
     */
    private void setupLabels() {
        updateEmailSubTitle.setText(mainActivity.userObject.user_email);
        // The password card's subtitle shows the user_lastupdate value rather than anything about
        // the password.
        updatePasswordSubTitle.setText(mainActivity.userObject.user_lastupdate);
        // Only exactly 1 counts as on. For example, 0 or 2 both show the disconnected text and the
        // off icon.
        if (mainActivity.userObject.setting_pushnotifications == 1) {
            pushNotificationsSubTitle.setText(R.string.profile_settings_connected);
            pushIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_on));
        } else {
            pushNotificationsSubTitle.setText(R.string.profile_settings_disconnected);
            pushIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_off));
        }

        if (mainActivity.userObject.setting_emailnotifications == 1) {
            emailNotificationsSubTitle.setText(R.string.profile_settings_connected);
            emailIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_on));
        } else {
            emailNotificationsSubTitle.setText(R.string.profile_settings_disconnected);
            emailIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_off));
        }

        // Uses the same linked test as doFacebookToggle and the dialog cards, so all of them agree
        // on what linked means.
        if (mainActivity.userObject.user_fb_id.length() > 0 && !mainActivity.userObject.user_fb_id.equals("0")) {
            FacebookConnectSubTitle.setText(R.string.profile_settings_connected);
            facebookIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_on));
        } else {
            FacebookConnectSubTitle.setText(R.string.profile_settings_disconnected);
            facebookIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_off));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides six activity menu items on this screen. findItem results are used without null checks,
     * so each of these ids must exist in the menu being built.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem qrItem = menu.findItem(R.id.action_menu_qr);
        qrItem.setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.action_menu_search);
        searchItem.setVisible(false);
        MenuItem checkinsItem = menu.findItem(R.id.action_checkins);
        checkinsItem.setVisible(false);
        MenuItem chatItem = menu.findItem(R.id.action_menu_chat);
        chatItem.setVisible(false);
        MenuItem logoutItem = menu.findItem(R.id.action_menu_logout);
        logoutItem.setVisible(false);
        MenuItem couponsItem = menu.findItem(R.id.action_menu_coupons);
        couponsItem.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be set before the listeners run and before setupLabels, both of which dereference
        // mainActivity.
        mainActivity = ((MainActivity) getActivity());
        View rootView = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        // Binds the layout's views into the @BindView fields. Every use of cardview through
        // facebookIndicator below depends on this having run.
        ButterKnife.bind(this, rootView);
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A linked account blocks the email dialog and shows an error instead of opening
                // it.
                if (mainActivity.userObject.user_fb_id.length() > 0 && !mainActivity.userObject.user_fb_id.equals("0")) {
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), "Your account is connected to Facebook. Can not change your password.");
                } else {
                    new MaterialDialog.Builder(getContext())
                            .title("Change E-mail")
                            .content("Enter a new email address")
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .input("Enter a valid E-Mail address", null, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    // Invalid input shows an error and sends nothing. For example,
                                    // "user@example" is rejected by isValidEmail.
                                    if (isValidEmail(input)) {
                                        changeEmail(input.toString());
                                    } else {
                                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), "E-Mail is invalid.");
                                    }
                                }
                            }).show();
                }
            }
        });
        cardview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same linked-account check also blocks changing the password.
                if (mainActivity.userObject.user_fb_id.length() > 0 && !mainActivity.userObject.user_fb_id.equals("0")) {
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), "Your account is connected to Facebook. Can not change your password.");
                } else {
                    new MaterialDialog.Builder(getContext())
                            .title("Change Password")
                            .content("Enter a new password")
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            .input("Hint", null, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    // Any non-empty text is accepted without trimming. For
                                    // example, "   " passes, while an empty string shows "Password
                                    // is invalid.".
                                    if (input.toString().length() > 0) {
                                        changePassword(input.toString());
                                    } else {
                                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), "Password is invalid.");
                                    }
                                }
                            }).show();
                }
            }
        });
        // The push, email-notification and unlink cards call their request methods directly, with
        // no confirmation dialog.
        cardview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPushToggle();
            }
        });
        cardview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEmailToggle();
            }
        });
        cardview5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFacebookToggle();
            }
        });

        // Runs once here. Later repaints come only from the broadcast receiver.
        setupLabels();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiverUserObject);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiverUserObject,
                new IntentFilter(Constants.ReceiverIntentUserObject));
    }
}
