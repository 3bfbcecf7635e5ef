/*
 * Lets a signed-in user send a support message: the text is posted with user and device details to
 * APIENTRY + "support", and the result is shown in a dialog. onCreateView binds the views, fills
 * the version label and sends button presses to onSubmitPressed. The submitting flag is shared by
 * the press handler and the response callbacks, so only one post runs at a time. The loader is
 * shown in onStart and hidden when a reply arrives or the fragment stops.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButtonBold;
import th.co.dorteno.jiffy.Views.CustomEditText;
import th.co.dorteno.jiffy.Views.CustomTextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class fragment_more_support extends Fragment {

    /**
     * These three views are assigned by ButterKnife.bind in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.btnSubmit) CustomButtonBold btnSubmit;
    @BindView(R.id.textView) CustomEditText textView;
    @BindView(R.id.txtVersion) CustomTextView txtVersion;
    /**
     * Set when the request is posted and cleared in onSuccess or onFailure; while it is true,
     * presses return early.
     */
    boolean submitting = false;

    public fragment_more_support() {
        // Required empty public constructor
    }

    /**
     * The checks run in order: empty text, then connection, then a request already in flight. For
     * example, empty text shows the "failed" dialog and sends nothing, even while offline.
     */
    private void onSubmitPressed() {

        // Counts characters, so a message of only spaces has length 1 and passes.
        if (this.textView.length() == 0) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.more_support_enter_data));
            return;
        }

        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        // A press while a post is in flight returns silently, with no dialog.
        if (this.submitting == true)
            return;

        // The stored user object supplies the id and email that go into the request below.
        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getActivity(), "userObject");

        RequestParams requestParams = new RequestParams();
        requestParams.put("language", getResources().getString(R.string.language));
        requestParams.put("user_id", SharedPreferenceHelper.getSharedPreferenceInt(getActivity(), "user_id", userObject.user_id));
        requestParams.put("user_email", SharedPreferenceHelper.getSharedPreferenceString(getActivity(), "user_email", userObject.user_email));
        requestParams.put("user_message", this.textView.getText().toString());
        requestParams.put("device_os", "ANDROID");
        requestParams.put("device_brand", Build.MANUFACTURER);
        requestParams.put("device_model", Build.MODEL);
        requestParams.put("device_version", Build.VERSION.RELEASE);
        requestParams.put("app_version", "3.2.11");

        // Passing false keeps the library's default SSL socket factory; 80 and 443 are the ports
        // used for HTTP and HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The same timeout applies to the whole request, to connecting and to waiting for the
        // response.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        // Set before post rather than only in onStart, so a press that lands before onStart runs
        // is also blocked.
        submitting = true;
        client.post(Constants.APIENTRY + "support", requestParams, new AsyncHttpResponseHandler() {

            // Runs before the request is sent; the flag set above already stops a second press from
            // posting a duplicate.
            @Override
            public void onStart() {
                // Replies can arrive after the fragment has left its activity, when getActivity()
                // is null, so each callback returns before touching the UI.
                if (!isAdded()) return;
                ((MainActivity) getActivity()).showLoader(true);
                submitting = true;
                btnSubmit.setEnabled(false);
            }

            // Retries by the client are ignored; only the final outcome updates the screen.
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;

                // The body is decoded with the platform's default charset and then parsed by Gson
                // into ResponseResult.
                String json = new String(responseBody);
                Gson gson = new Gson();
                ResponseResult responseResult = gson.fromJson(json, ResponseResult.class);

                // Any errorCode above zero is a failure, shown with the server's errorMessage; for
                // example, 3 fails. Zero or below is success: support_id is formatted into the
                // success text, and the input is cleared so the same message is not sent twice.
                if (responseResult.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                }
                else {
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.success), String.format(getString(R.string.more_support_result), responseResult.responseData.support_id));
                    textView.setText("");
                }

                ((MainActivity) getActivity()).showLoader(false);
                // Runs on both branches, so the next press is accepted and the button is enabled
                // again.
                submitting = false;
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!isAdded()) return;
                // The dialog text comes from the throwable's localized message, not from the
                // response body.
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());

                ((MainActivity) getActivity()).showLoader(false);
                submitting = false;
                btnSubmit.setEnabled(true);
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the same six action items as the other screens in this menu; each id must exist in
        // the host's menu.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requests onCreateOptionsMenu calls; the cast assumes the host is MainActivity.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_more_support, container, false);
        ButterKnife.bind(this, view);

        // Stays "Unknown." when the package lookup throws; both catch blocks print the trace and
        // keep this fallback.
        String versionName = "Unknown.";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives, for example, "Version: Unknown." when the lookup failed.
        this.txtVersion.setText("Version: "+versionName);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitPressed();
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaves every menu selection, including Up, to the superclass and the host activity.
        return super.onOptionsItemSelected(item);
    }
}
