/*
 * Shows the signed-in user's lucky-draw history as a list. onCreateView sets up the RecyclerView
 * and calls getRemoteData, which posts the language and user id to the lottery_history endpoint.
 * The JSON reply is parsed with Gson. Error codes, a missing data block or a missing history each
 * produce a message; otherwise initializeAdapter turns each record into a row showing its date and
 * points, or "No Prize". The activity's loader is shown while the request runs and is hidden on
 * success, on failure and in onStop.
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

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.GeneralListAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.LotteryHistory;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.Objects.ResponseData;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_home_lucky_draw_history extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Used only to parse the reply body in getRemoteData.
     */
    Gson gson = new Gson();
    private List<ProfileSectionObject> items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View rootView = inflater.inflate(R.layout.fragment_home_lucky_draw_history, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // Starts the request only after the RecyclerView has its layout manager, since the reply
        // may set its adapter.
        getRemoteData();

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem qr = menu.findItem(R.id.action_menu_qr);
        qr.setVisible(false);

        MenuItem search = menu.findItem(R.id.action_menu_search);
        search.setVisible(false);

        MenuItem checkins = menu.findItem(R.id.action_checkins);
        checkins.setVisible(false);

        MenuItem chat = menu.findItem(R.id.action_menu_chat);
        chat.setVisible(false);

        MenuItem logout = menu.findItem(R.id.action_menu_logout);
        logout.setVisible(false);

        MenuItem coupons = menu.findItem(R.id.action_menu_coupons);
        coupons.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without a connection it shows an error and sends nothing, leaving the list empty.
     */
    private void getRemoteData() {

        if (!SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) this.getActivity()).displayMessage(this.getResources().getString(R.string.error), this.getResources().getString(R.string.no_valid_connection));
            return;
        }

        MainActivity activity = ((MainActivity) getActivity());

        RequestParams params = new RequestParams();
        params.put("language", this.getResources().getString(R.string.language));
        // Reads the user id from the activity without a null check, so a user object must already
        // be loaded.
        params.put("user_id", activity.userObject.user_id);

        // Constructs the client with port 80 for HTTP and 443 for HTTPS. The same timeout value is
        // applied to connecting and to waiting for the response.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);


        client.post(Constants.APIENTRY + "lottery_history", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Each callback first checks isAdded, because the reply can arrive after the
                // fragment has left its activity, when getActivity would give null.
                if (!isAdded()) return;
                ((MainActivity) getActivity()).showLoader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;

                // The body is decoded with the platform default charset before Gson maps it onto
                // ResponseResult.
                ResponseResult result = gson.fromJson(new String(responseBody), ResponseResult.class);

                // A positive errorCode means the server refused; its own errorMessage is shown.
                if (result.responseCode.errorCode > 0) {

                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), result.responseCode.errorMessage);
                } else {

                    // A missing data block and a missing history list both show "no results". An
                    // empty list still reaches initializeAdapter and just shows no rows.
                    if (result.responseData == null) {
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.no_results));
                    } else if (result.responseData.history == null) {
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.no_results));
                    } else {
                        initializeAdapter(result.responseData.history);
                    }
                }

                ((MainActivity) getActivity()).showLoader(false);
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shows the throwable's localized message and hides the loader. The list is left
                // unchanged.
                if (!isAdded()) return;
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());
                ((MainActivity) getActivity()).showLoader(false);
            }
        });

    }

    /**
     * Hides the loader in case the request is still in flight when the screen stops.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }

    /**
     * Builds one row per record in server order, with the audit date as title. Zero points show
     * "No Prize"; any other value shows the number as text, for example 50 becomes "50". Every row
     * gets id 1 and the same icon.
     */
    private void initializeAdapter(List<LotteryHistory> history) {

        List<ProfileSectionObject> sections = new ArrayList<>();

        for (int i = 0; i < history.size(); i ++) {

            if (history.get(i).points == 0) {
                sections.add(new ProfileSectionObject(1, history.get(i).audit_date, R.drawable.icon_profile_history, "No Prize"));
            } else {
                sections.add(new ProfileSectionObject(1, history.get(i).audit_date, R.drawable.icon_profile_history, "" + history.get(i).points));
            }
        }

        GeneralListAdapter adapter = new GeneralListAdapter(sections);
        recyclerView.setAdapter(adapter);
    }
}
