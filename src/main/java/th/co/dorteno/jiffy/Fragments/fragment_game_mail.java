/*
 * Lists the pet's mail messages, which arrive as JSON, and tells the server they were read.
 * newInstance stores the JSON under the "item" argument; onCreateView parses it with Gson, hands
 * responseData.jibby_messages to a JibbyMailAdapter on a vertical RecyclerView, and then calls
 * markAsSeen. markAsSeen reads the stored pet and user from shared preferences and posts language,
 * user id and pet id to the readJibbyMessages endpoint, unless the pet is missing or there is no
 * connection. The menu hiding matches the how-to fragment.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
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
import th.co.dorteno.jiffy.Adapters.JibbyMailAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.JibbyMessages;
import th.co.dorteno.jiffy.Objects.JibbyObject;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

public class fragment_game_mail extends Fragment {

    /**
     * Use this factory rather than the bare constructor: onCreateView reads the "item" argument,
     * and without arguments getArguments() returns null.
     */
    public static fragment_game_mail newInstance(String item) {
        fragment_game_mail fragment = new fragment_game_mail();
        Bundle args = new Bundle();
        args.putString("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private List<JibbyMessages> messages;

    /**
     * The framework recreates fragments through this empty constructor and restores their saved
     * arguments, which is why the JSON travels in the Bundle rather than in a field.
     */
    public fragment_game_mail() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_game_mail, container, false);
        ButterKnife.bind(this, view);

        // Retrieve all jibby messages
        String item = getArguments().getString("item");
        Gson gson = new Gson();
        // The JSON needs a responseData object; Gson leaves fields absent from the JSON as null,
        // so a missing jibby_messages list reaches the adapter as null.
        ResponseResult responseResult = gson.fromJson(item, ResponseResult.class);
        messages = responseResult.responseData.jibby_messages;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when item contents change.
        recyclerView.setHasFixedSize(true);

        JibbyMailAdapter adapter = new JibbyMailAdapter(messages);
        recyclerView.setAdapter(adapter);

        // Runs every time the view is created, so returning to this screen sends the read request
        // again.
        markAsSeen();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void markAsSeen() {
        JibbyObject jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(getActivity(),
                "jibbyObject");
        // No stored pet: show an error dialog and send nothing.
        if (jibbyObject == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Something is wrong with your pet. Please try again."
            );
            return;
        }

        // Offline: return quietly, so the server is not told and the user sees no message.
        if ( !SharedHelper.getSingletonInstance(getActivity()).hasActiveConnection() ) {
            return;
        }

        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(),
                "userObject");

        Resources res = getResources();
        String language = res.getString(R.string.language);
        String serverUrl = Constants.APIENTRY + "readJibbyMessages";

        RequestParams params = new RequestParams();
        params.put("language", language);
        params.put("user_id", userObject.user_id);
        params.put("jibby_id", jibbyObject.jibby_id);

        // 80 and 443 are the HTTP and HTTPS ports the client uses.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        // All three limits are 30000 ms.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        // The post runs asynchronously and every callback is empty, so neither success nor failure
        // changes the screen or the stored data.
        client.post(serverUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });

    }

}
