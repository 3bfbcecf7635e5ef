/*
 * Shows the signed-in user's points history as a scrolling list fetched from the server each time
 * the view is created. onCreateView inflates and binds the layout, gives the RecyclerView a
 * vertical LinearLayoutManager and calls getRemoteData. getRemoteData posts the language and the
 * MainActivity user's id to the points_history endpoint. On a successful reply, initializeAdapter
 * turns each HistoryPoint into a row object and installs a fresh GeneralListAdapter. The network
 * callbacks check isAdded before touching resources or the activity, because the reply can arrive
 * after the fragment has left its activity.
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
import th.co.dorteno.jiffy.Objects.HistoryPoint;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_profile_points_history extends Fragment {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    Gson gson = new Gson();
    private List<ProfileSectionObject> items;

    private void getRemoteData() {
        // When offline, only an error dialog appears and no request is made, so the list stays
        // empty.
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
        } else {
            // Captured before the asynchronous call so the callbacks can still hide the loader
            // once the fragment is detached and getActivity returns null.
            final MainActivity mainActivity = (MainActivity) getActivity();
            RequestParams params = new RequestParams();
            params.put("language", getResources().getString(R.string.language));
            params.put("user_id", mainActivity.userObject.user_id);
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // The same Constants.CONNECTIONTIMEOUT value caps the overall, connect and response
            // timeouts.
            client.setTimeout(Constants.CONNECTIONTIMEOUT);
            client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
            client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
            client.post(Constants.APIENTRY + "points_history", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                    // When detached, resources are unavailable, so no message is shown and only
                    // the loader is turned off through the captured activity.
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
                    ResponseResult jsonResult= gson.fromJson(new String(response), ResponseResult.class);
                    // A positive errorCode means the server refused the request and its message is
                    // shown; zero or below is treated as success.
                    if(jsonResult.responseCode.errorCode > 0){
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), jsonResult.responseCode.errorMessage);
                    }else{
                        initializeAdapter(jsonResult.responseData.points_history);
                    }
                    ((MainActivity) getActivity()).showLoader(false);
                }
            });
        }
    }

    private void initializeAdapter(List<HistoryPoint> data) {
        List items = new ArrayList();
        for(int i = 0; i < data.size(); i++){
            // Each entry becomes a row built from the constant 1, the entry's date, the history
            // icon and its value turned into text by concatenation, so a points_value of 150
            // yields "150".
            items.add(new ProfileSectionObject(1, data.get(i).points_date, R.drawable.icon_profile_history, "" + data.get(i).points_value));
        }
        // A new adapter replaces any earlier one; an empty history gives an adapter with no rows.
        GeneralListAdapter adapter = new GeneralListAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides all six listed action items; each id must exist in the menu, since Menu.findItem
        // returns null for an unknown id.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This layout must contain a view with id recyclerView for the binding below.
        View view = inflater.inflate(R.layout.fragment_home_lucky_draw_history, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        getRemoteData();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
