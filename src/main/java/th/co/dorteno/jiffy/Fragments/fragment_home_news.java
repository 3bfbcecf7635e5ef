/*
 * Shows a list of news items. It shows the cached copy of the last server response in news.json
 * first, then refreshes from the news API. initializeData chooses the path: with no cache and no
 * connection it shows an error, with no cache it fetches with the loader visible, and with a cache
 * it calls getLocalData. getLocalData shows the cached items and then refreshes quietly. A
 * successful response replaces news, rebuilds the adapter and overwrites the cache. Tapping an
 * item calls onItemSelected, which opens the details fragment with the item passed as JSON.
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
import th.co.dorteno.jiffy.Adapters.HomeNewsAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.NewsItem;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_home_news extends Fragment {


    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * Holds the list last given to the adapter. The cache load, the remote fetch and
     * initializeAdapter all share it.
     */
    private List<NewsItem> news;
    Gson gson = new Gson();


    /**
     * A null from readFromFile is treated as no usable cache. In that case the refresh below runs
     * with the loader and its dialogs enabled; otherwise the refresh runs quietly behind the
     * cached list.
     */
    private void getLocalData(){
        boolean retrieveRemote = false;

        String localJson = SharedHelper.getSingletonInstance((MainActivity) getActivity()).readFromFile("news.json");
        if (localJson != null){
            // The cache stores the raw server response, so it is parsed with the same
            // ResponseResult shape as a network reply.
            ResponseResult responseResult = gson.fromJson(localJson, ResponseResult.class);
            news = responseResult.responseData.news;
            initializeAdapter();
        }else{
            retrieveRemote = true;
        }

        //Update local data
        getRemoteData(retrieveRemote);
    }

    /**
     * showLoader also decides whether the success path shows dialogs, so a quiet refresh hides
     * server errors and empty results. The failure path still shows its dialog whenever the
     * fragment is attached.
     */
    private void getRemoteData(boolean showLoader){
        // Offline means it returns with no request. The message appears only while the fragment is
        // attached, because getResources needs an attached fragment.
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()){
            if (isAdded()){
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            }

            return;
        }

        RequestParams params = new RequestParams();
        // The only parameter is the language string resource, so the device locale selects which
        // news the server returns.
        params.put("language", getResources().getString(R.string.language));

        // Uses the library's constructor with the no-HTTP-response workaround turned off and the
        // standard ports 80 for http and 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The overall, connect and response timeouts all use the same constant.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        client.post(Constants.APIENTRY + "news", params, new AsyncHttpResponseHandler() {
            public void onRetry(int retryNo) {

            }

            @Override
            public void onStart() {
                if (showLoader  && isAdded())
                    ((MainActivity)getActivity()).showLoader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse;
                strResponse = new String(responseBody);
                // The body is decoded with the platform default charset and parsed into
                // ResponseResult.
                ResponseResult responseResult = gson.fromJson(strResponse, ResponseResult.class);

                // An errorCode above zero means the server rejected the request; zero or below is
                // treated as success.
                if (responseResult.responseCode.errorCode > 0){
                    if (showLoader && isAdded())
                        //error
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), responseResult.responseCode.errorMessage);
                }else{
                    //Init adapter
                    if (responseResult.responseData.news.size() == 0){
                        if (showLoader && isAdded())
                            SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.no_results));
                    }else{
                        news = responseResult.responseData.news;
                    }

                    // The adapter is rebuilt on every successful reply rather than updated in
                    // place.
                    initializeAdapter();

                    //Update local storage

                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).writeToFile(strResponse, "news.json");
                }

                // Reached on both success branches, so the loader is hidden whether the server
                // reported an error or not.
                if (showLoader  && isAdded())
                    ((MainActivity)getActivity()).showLoader(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any exception thrown while reporting the failure is caught and ignored, so this
                // callback cannot crash the app.
                try{
                    if (isAdded())
                        SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());

                    if (showLoader  && isAdded())
                        ((MainActivity)getActivity()).showLoader(false);
                }catch (Exception e){

                }
            }
        });
    }
    private void initializeAdapter(){
        // The adapter receives this fragment so that a tapped row can call back into
        // onItemSelected.
        HomeNewsAdapter adapter = new HomeNewsAdapter(news, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Decides the first load from whether news.json exists. The file's contents are checked later,
     * in getLocalData.
     */
    private void initializeData(){
        //Check for cached news
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).fileExists("news.json")){
            //Check connection

            if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()){
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
                return;
            }

            // Passing true means a first visit with no cache shows the loader and any error
            // dialogs.
            getRemoteData(true);
        }else{
            getLocalData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemQR = menu.findItem(R.id.action_menu_qr);
        itemQR.setVisible(false);
        MenuItem itemSearch = menu.findItem(R.id.action_menu_search);
        itemSearch.setVisible(false);
        MenuItem itemCheckins = menu.findItem(R.id.action_checkins);
        itemCheckins.setVisible(false);
        MenuItem itemChat = menu.findItem(R.id.action_menu_chat);
        itemChat.setVisible(false);
        MenuItem itemLogout = menu.findItem(R.id.action_menu_logout);
        itemLogout.setVisible(false);
        MenuItem itemCoupons = menu.findItem(R.id.action_menu_coupons);
        itemCoupons.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        View rootView = inflater.inflate(R.layout.fragment_home_news, container, false);

        ButterKnife.bind(this, rootView);

        //init view


        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        initializeData();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item is serialized with Gson so it fits in the details fragment's argument bundle. The
     * transaction replaces contentContainer and is added to the back stack, so Back returns to
     * this list. Returning recreates the view, which runs initializeData again.
     */
    public void onItemSelected(NewsItem item){
        fragment_home_news_details fragment = fragment_home_news_details.newInstance(new Gson().toJson(item));
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, fragment, "fragment_home_news_details")
                .addToBackStack("fragment_home_news_details")
                .commit();
    }

    /**
     * Hides the loader in case a request started with the loader on is still running when the
     * screen stops.
     */
    @Override
    public void onStop() {
        ((MainActivity)getActivity()).showLoader(false);
        super.onStop();
    }
}
