/*
 * Shows a list of external links and opens a tapped link in another app after the user confirms.
 * The links are cached in links.json and refreshed from the server's links endpoint.
 * initializeData picks the path. With a cache file, getLocalData shows it and calls
 * getRemoteData(false) for a silent refresh; without one, getRemoteData(true) fetches with the
 * loader and messages. Each successful reply is stored raw, so the cache parses like a fresh
 * response, and initializeAdapter reads the shared links field.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.MoreLinksAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.ResponseLink;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_more_links extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView and null before that.
     */
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * Shared parser for the cache file and server replies.
     */
    Gson gson = new Gson();
    /**
     * Null until the cache or a non-empty server list supplies it. An empty reply leaves it as it
     * was.
     */
    private List<ResponseLink> links;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Enables the menu callbacks below. The cast requires MainActivity as the host.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View v       = inflater.inflate(R.layout.fragment_more_links, container, false);
        ButterKnife.bind(this, v);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        //get data
        initializeData();
        return v;
    }


    //get data from local file
    private void getLocalData(){
        // Stays false when cached rows are shown, so the follow-up fetch is quiet. It becomes true
        // when the file read returns null, so the fetch behaves as a first load.
        boolean isRemote = false;

        String data = SharedHelper.getSingletonInstance((MainActivity) getActivity()).readFromFile("links.json");
        if(data != null){
            // The file is a stored raw reply, so it is parsed with the same envelope, and the
            // links come from responseData.links.
            ResponseResult responseResult = gson.fromJson(data, ResponseResult.class);
            links = responseResult.responseData.links;
            initializeAdapter();
        } else isRemote = true;

        // Runs on both branches. For example, with five cached links on screen, a refresh
        // returning a non-empty list replaces them without a loader or message.
        getRemoteData(isRemote);
    }

    //get links remote data
    private void getRemoteData(final boolean isPreload){

        //check if have active connection
        //else, prompt
        if(!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()){
            // isAdded protects getResources. The early return skips the request whether or not
            // cached rows are shown, so an offline user with a cache still sees the message.
            if(isAdded())
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));

        // The library's fixNoHttpResponseException flag is off, with ports 80 and 443. One
        // constant sets the overall, connect and response timeouts.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        // The endpoint is the API base plus "links", posted with the language parameter.
        client.post(Constants.APIENTRY + "links", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The loader appears only on a first load; a background refresh stays hidden.
                if(isPreload && isAdded())  {
                    ((MainActivity) getActivity()).showLoader(true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset before parsing.
                ResponseResult responseResult = gson.fromJson(new String(responseBody), ResponseResult.class);

                //check if success
                if(responseResult.responseCode.errorCode > 0){
                    // An errorCode above zero marks failure. The server's text is shown only on a
                    // first load.
                    if(isPreload && isAdded()) SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                //has data
                } else {
                    // On an empty list, the old links stay and the adapter is rebuilt from them.
                    // The empty reply still overwrites links.json, so the next visit starts from
                    // an empty cached list.
                    if (responseResult.responseData.links.size() == 0) {
                        if (isPreload && isAdded())
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.no_results));

                    } else links = responseResult.responseData.links;

                    //initialize adapter
                    initializeAdapter();

                    //save to local
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).writeToFile(new String(responseBody), "links.json");
                }

                // Matches the onStart condition, so the loader is hidden on both the error and the
                // data branches.
                if(isPreload && isAdded())  ((MainActivity) getActivity()).showLoader(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are reported on refreshes as well as first loads. The isAdded check and
                // the try stop calls such as getResources from throwing after detachment.
                if(isAdded()) {
                    try {
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());
                        if (isPreload)
                            ((MainActivity) getActivity()).showLoader(false);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    private void initializeAdapter(){
        // Builds a fresh adapter from the current links reference on each call. That reference is
        // still null after a first load that returned no links.
        MoreLinksAdapter moreLinksAdapter = new MoreLinksAdapter(links, this);
        recyclerView.setAdapter(moreLinksAdapter);
    }

    //test data connection
    //check cache else do api
    private void initializeData(){

        //check if data exist in cache
        if(SharedHelper.getSingletonInstance((MainActivity) getActivity()).fileExists("links.json")) getLocalData();
            //no cache found
        else {
            // With no cache and no connection, the message is shown and the list gets no adapter.
            if(!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()){
                if(isAdded())
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                return;
            }
            // First load, so the loader and any empty or failed replies are shown.
            getRemoteData(true);
        }
    }

    //item click
    public void onItemPressed(final String url){
        try{
            // The try covers building and showing the dialog. The positive callback runs later,
            // outside it.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.more_link_confirm_title)
                    .content(R.string.more_link_confirm_subtitle)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // ACTION_VIEW with the parsed url lets the system pick an app that
                            // handles it, such as a browser for http links.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .show();
        }catch (Exception e){}

    }

    /**
     * Hides the loader when the screen stops, so it does not outlive this fragment while a request
     * is pending.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides six action items. Each id must be present in the menu, because findItem returns
        // null for a missing id.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This screen adds no items of its own and defers to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
