/*
 * Shows the FAQ sections as a vertical list and opens a section's question list when one is
 * tapped. On view creation, initializeData picks a source. If sections.json exists, getLocalData
 * shows its contents and then calls getRemoteData(false) for a quiet refresh. If the file is
 * missing, the connection is checked and getRemoteData(true) fetches with the loader and messages
 * shown. Each successful reply is written raw to sections.json, so cached and fresh data go
 * through the same ResponseResult parse, and initializeAdapter rebuilds the list from the shared
 * sections field.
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
import th.co.dorteno.jiffy.Adapters.MoreFaqAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.ResponseFaqSection;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_more_faq extends Fragment{

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * One Gson instance parses the cached file and server replies, and it serialises a tapped
     * section for the next screen.
     */
    Gson gson = new Gson();
    /**
     * Stays null until the cache or a non-empty server list supplies it. An empty server list
     * leaves the previous value in place.
     */
    private List<ResponseFaqSection> sections;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu below is called for this fragment. The cast requires
        // MainActivity as the host.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View v       = inflater.inflate(R.layout.fragment_more_faq, container, false);
        ButterKnife.bind(this, v);

        // RecyclerView lays out nothing without a layout manager, and this one stacks the rows
        // vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Runs after binding because every data path ends in initializeAdapter, which needs
        // recyclerView.
        initializeData();
        return v;
    }

    //get local data
    private void getLocalData(){
        // Sets the mode of the follow-up request. It stays false when cached rows are already on
        // screen. It becomes true when the file read gave null, so the fetch shows the loader and
        // its messages.
        boolean isRemote = false;

        String data = SharedHelper.getSingletonInstance((MainActivity) getActivity()).readFromFile("sections.json");
        if(data != null){
            // The file holds a raw server reply, so it is parsed with the same envelope type and
            // the list is taken from responseData.faq.
            ResponseResult responseResult = gson.fromJson(data, ResponseResult.class);
            sections = responseResult.responseData.faq;
            initializeAdapter();
        } else isRemote = true;

        // Called on both branches. For example, three cached sections appear at once and are
        // replaced silently if the server returns a different non-empty list.
        getRemoteData(isRemote);
    }

    //get faq remote data
    private void getRemoteData(final boolean isPreload){

        //check if have active connecion
        //else display message
        if(!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()){
            // isAdded guards getResources, which needs an attached fragment. The early return
            // ignores isPreload, so an offline user with a cache sees the cached rows plus the
            // no-connection message.
            if(isAdded())
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }

        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));

        // The library's fixNoHttpResponseException flag is off, with HTTP on port 80 and HTTPS on
        // port 443. One constant sets all three timeouts.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "faq", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Only a first load shows the loader; a refresh behind cached rows stays silent.
                if(isPreload && isAdded())  {
                    ((MainActivity) getActivity()).showLoader(true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                ResponseResult responseResult = gson.fromJson(new String(responseBody), ResponseResult.class);

                //check if success
                if(responseResult.responseCode.errorCode > 0){
                    // A positive errorCode marks failure, and zero or below falls through to the
                    // data branch. The server's message is shown only on a first load.
                    if(isPreload && isAdded()) SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                //has data
                } else {

                    // An empty list shows no_results on a first load but keeps sections unchanged.
                    // The adapter is still rebuilt, and the empty reply still overwrites
                    // sections.json. So three cached sections stay on screen now, but the next
                    // visit reads an empty list from the file.
                    if (responseResult.responseData.faq.size() == 0) {
                        if (isPreload && isAdded())
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.no_results));
                    } else sections = responseResult.responseData.faq;

                    //initialize adapter
                    initializeAdapter();

                    //save to local file
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).writeToFile(new String(responseBody), "sections.json");
                }

                // Uses the same condition as onStart, so the loader is hidden on both the error
                // and the data branches.
                if(isPreload && isAdded())  ((MainActivity) getActivity()).showLoader(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try{
                    // Shown for any failure, including a background refresh. The try swallows
                    // exceptions such as getResources failing once the fragment is detached.
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());
                    if(isPreload && isAdded())     ((MainActivity) getActivity()).showLoader(false);}catch(Exception e){}
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    private void initializeAdapter(){
        // A new adapter is built on each call from the current sections reference. That reference
        // is still null after a first load that returned no sections.
        MoreFaqAdapter moreFaqAdapter = new MoreFaqAdapter(sections, this);
        recyclerView.setAdapter(moreFaqAdapter);
    }

    //test data connection
    //check cache else do api
    private void initializeData(){

        //check if data exist in local
        if(SharedHelper.getSingletonInstance((MainActivity) getActivity()).fileExists("sections.json")) getLocalData();
        //no cache found
        else {
            // With no cache and no connection, nothing is fetched and no adapter is set.
            if(!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()){
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                return;
            }
            // First load: true makes the request show the loader and report empty or failed
            // replies.
            getRemoteData(true);
        }
    }

    //item click
    public void onItemPressed(ResponseFaqSection section){

        // The section travels as JSON in the new fragment's "section" argument, and
        // fragment_more_faq_list parses it back.
        fragment_more_faq_list newFragment = fragment_more_faq_list.newInstance(gson.toJson(section));
        // The back-stack entry lets Back return here, which recreates the view and runs
        // initializeData again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, newFragment, "fragment_more_faq_list")
                .addToBackStack("fragment_more_faq_list")
                .commit();

    }

    /**
     * Hides the loader when the screen stops, so it does not remain while a request is still
     * pending.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null for an id that is not in the menu, so each of these six ids must
        // exist in the host's menu.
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
