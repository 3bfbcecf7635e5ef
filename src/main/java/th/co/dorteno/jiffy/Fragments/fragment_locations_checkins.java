/*
 * Shows the user's check-ins in a vertical list with a total count. onCreateView binds the views,
 * sets up the list and calls initializeData. initializeData checks the connection and POSTs the
 * language and user_id to the check-ins endpoint. On success the Gson-parsed ResponseResult either
 * reports an error message or fills the total label and the list adapter. The loader is shown when
 * the request starts and hidden on success, on failure, or in onStop.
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

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.LocationsCheckinsAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.CheckinObject;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class fragment_locations_checkins extends Fragment {

    // objects
    private List<Location> locations;

    // views
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.lblTotal) CustomTextViewBold lblTotal;

    public fragment_locations_checkins() { }

    /**
     * Hides all six items, so this screen has no menu actions; every id must exist in the menu, or
     * findItem returns null and the call fails.
     */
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

    /**
     * No item is handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is not called, and the activity's menu items would
        // stay visible.
        setHasOptionsMenu(true);
        // show the up button
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // inflate and return the layout
        View v = inflater.inflate(R.layout.fragment_locations_checkins, container, false);
        // Fills recyclerView and lblTotal; it must run before they are used.
        ButterKnife.bind(this, v);

        // vertical list of check-ins
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // The list's own size does not depend on how many check-ins the adapter holds.
        recyclerView.setHasFixedSize(true);

        // load check-ins
        initializeData();

        return v;
    }

    /**
     * An empty list of check-ins shows the no_info background instead of a blank list.
     */
    private void initializeAdapter(List<CheckinObject> checkins) {

        final MainActivity mainActivity = (MainActivity) getActivity();
        // The adapter receives the activity's gps helper along with the check-ins.
        LocationsCheckinsAdapter adapter = new LocationsCheckinsAdapter(checkins, mainActivity.gps);
        recyclerView.setAdapter(adapter);

        int count = adapter.getItemCount();

        // Any exception while setting the background leaves it as it was.
        try {

            if (count == 0) {
                recyclerView.setBackground(getResources().getDrawable(R.drawable.no_info_drawable));
            } else {
                recyclerView.setBackground(null);
            }

        } catch (Exception ex) { }
    }

    /**
     * With no active connection it shows an error and returns before any request, so the list gets
     * no adapter. Otherwise the request runs asynchronously and the results arrive in the
     * handler's callbacks.
     */
    private void initializeData() {

        final MainActivity mainActivity = (MainActivity) getActivity();

        // check network connection
        if (!SharedHelper.getSingletonInstance(getActivity()).hasActiveConnection()) {

            SharedHelper.getSingletonInstance(getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        // create parameters
        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        // Depends on the activity already having a userObject.
        params.put("user_id", mainActivity.userObject.user_id);

        // create HTTP client
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        // 30000 ms, so each of the three timeouts is 30 s.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        // post to end point
        client.post(Constants.APIENTRY + "checkins", params, new AsyncHttpResponseHandler() {

            // The loader shown here is hidden again in both onSuccess and onFailure, or by onStop
            // once the user has left the screen.
            @Override
            public void onStart() {
                // Callbacks can arrive after the user has left this screen; each one returns early
                // when the fragment is no longer attached.
                if (!isAdded()) return;
                // show loader
                ((MainActivity) getActivity()).showLoader(true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;

                Gson gson = new Gson();
                // The body is decoded with the platform default charset before Gson parses it.
                ResponseResult apiResponse = gson.fromJson(new String(responseBody), ResponseResult.class);

                // Any errorCode above 0 is a failure: 3 shows the error message, while 0 goes on
                // to fill the screen.
                if (apiResponse.responseCode.errorCode > 0) {

                    SharedHelper.getSingletonInstance(getActivity()).displayMessage(getResources().getString(R.string.failed),apiResponse.responseCode.errorMessage);

                } else {

                    // String concatenation gives the text form of the total, for example 7 becomes
                    // "7".
                    lblTotal.setText("" + apiResponse.responseData.total);
                    initializeAdapter(apiResponse.responseData.checkins);

                }

                // hide loader
                ((MainActivity) getActivity()).showLoader(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (!isAdded()) return;
                // Shows the error using the throwable's localized message.
                SharedHelper.getSingletonInstance(getActivity()).displayMessage(getResources().getString(R.string.error), e.getLocalizedMessage());
                // hide loader
                ((MainActivity) getActivity()).showLoader(false);
            }
        });

    }

    /**
     * Hides the loader even if no request is running.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }
}
