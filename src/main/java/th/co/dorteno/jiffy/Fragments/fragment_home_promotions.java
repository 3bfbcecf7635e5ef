/*
 * Lists promotions in a vertical RecyclerView, preferring a cached copy in promotions.json and
 * refreshing it from the promotions endpoint. onCreateView binds the views and calls
 * initializeData. That method either reads the cache through getLocalData or, when no file exists,
 * fetches directly with getRemoteData(true). The showProgress flag passed down decides whether the
 * loader and the server's failure or no-results messages appear, which happens only when no cached
 * copy was read. A successful response rebuilds the adapter and overwrites the cache file. Tapping
 * an item serializes it to JSON and opens fragment_home_promotions_details on the back stack.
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
import th.co.dorteno.jiffy.Adapters.HomePromotionsAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Objects.Promotion;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;

public class fragment_home_promotions extends Fragment {

    /**
     * Bound in onCreateView, so initializeAdapter can only run after ButterKnife.bind.
     */
    @BindView(R.id.recyclerView)    RecyclerView recyclerView;
    Gson gson = new Gson();

    /**
     * The list handed to each new adapter. It is set from the cache or from a non-empty server
     * response, and an empty response leaves it unchanged.
     */
    private List<Promotion> promotions;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Hides these activity actions while this screen is shown. It requires the inflated menu
        // to contain every one of these ids.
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

        // Needed so that onCreateOptionsMenu is called for this fragment and can hide the actions.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_home_promotions, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Tells the RecyclerView that item changes never resize the view itself, letting it skip
        // its own relayout.
        recyclerView.setHasFixedSize(true);

        // Runs after binding and layout manager setup, because both loading paths may call
        // initializeAdapter on recyclerView.
        initializeData();

        return view;
    }

    /**
     * Shows the cached promotions, then refreshes them from the server;
     * the loader and messages are shown only when nothing was cached.
     */
    private void getLocalData() {
        String result = SharedHelper.getSingletonInstance((MainActivity) getActivity()).readFromFile("promotions.json");
        boolean showProgress = true;
        if (result != null) {
            // Parses the cached text as the same ResponseResult the server returns, since
            // onSuccess stores the raw response body in this file.
            ResponseResult responseResult = gson.fromJson(result, ResponseResult.class);
            promotions = responseResult.responseData.promotions;
            initializeAdapter();
            showProgress = false;
        }
        // The server refresh always follows, even after a cached list has been shown.
        getRemoteData(showProgress);
    }

    private void getRemoteData(final boolean showProgress) {

        // Without a connection the refresh stops here after showing a message. Any cached list
        // shown earlier stays on screen.
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity) getActivity())
                    .displayMessage(
                            getResources().getString(R.string.error),
                            getResources().getString(R.string.no_valid_connection));
            return;
        }

        String strUrl = Constants.APIENTRY + "promotions";

        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));

        // The false argument leaves the library's NoHttpResponseException workaround off. 80 and
        // 443 are the HTTP and HTTPS ports it uses.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // One timeout value applies to the overall, connect and response phases alike.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        // The handler delivers callbacks on the thread that created it, here the UI thread, so
        // they can update views directly.
        client.post(strUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (showProgress)
                    ((MainActivity) getActivity()).showLoader(true);

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The fragment may have been detached while the request ran. Without a host,
                // getActivity() and getResources() below could not be used.
                if (!isAdded()) return;
                ResponseResult responseResult = gson.fromJson(new String(responseBody), ResponseResult.class);
                // A positive errorCode means the server rejected the request. Its message appears
                // only on the showProgress path, so a background refresh of a cached list ends
                // silently and keeps the old cache file.
                if (responseResult.responseCode.errorCode > 0) {
                    if (showProgress)
                        SharedHelper.getSingletonInstance((MainActivity) getActivity())
                                .displayMessage(
                                    getResources().getString(R.string.failed),
                                    responseResult.responseCode.errorMessage);
                } else {

                    // With an empty list the previous promotions stay, but the adapter is still
                    // rebuilt. The empty response also still overwrites promotions.json, so the
                    // next visit reads an empty list from the cache.
                    if (responseResult.responseData.promotions.size() == 0) {
                        if (showProgress)
                            SharedHelper.getSingletonInstance((MainActivity) getActivity())
                                    .displayMessage(
                                            getResources().getString(R.string.failed),
                                            getResources().getString(R.string.no_results));
                    } else {
                        promotions = responseResult.responseData.promotions;
                    }
                    initializeAdapter();

                    // The raw body is cached rather than the parsed object, so getLocalData can
                    // parse it again with the same class.
                    SharedHelper.getSingletonInstance((MainActivity) getActivity())
                            .writeToFile(new String(responseBody), "promotions.json");

                }
                // Pairs with showLoader(true) in onStart, which ran under the same condition, and
                // covers both the error and success branches.
                if (showProgress)
                    ((MainActivity) getActivity()).showLoader(false);

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e ) {
                // Covers the case where the fragment is no longer attached and getActivity() or
                // getResources() cannot be used. Any exception raised here is dropped.
                try {
                    // Unlike the server-error path, the transport error is shown even during a
                    // background refresh.
                    SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), e.getLocalizedMessage());
                    if (showProgress)
                        ((MainActivity) getActivity()).showLoader(false);

                } catch (Exception ex) {
                }
            }
            @Override
            public void onRetry(int retryNo) {
            }
        });

    }

    private void initializeAdapter() {
        // A new adapter is built on every call, so each refresh replaces the whole list. The
        // adapter also receives this fragment.
        HomePromotionsAdapter adapter = new HomePromotionsAdapter(promotions, this);
        recyclerView.setAdapter(adapter);

    }

    private void initializeData() {

        // When no cache file exists, a connection is required up front, and that first fetch shows
        // the loader and messages.
        if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).fileExists("promotions.json")) {
            if (!SharedHelper.getSingletonInstance((MainActivity) getActivity()).hasActiveConnection()) {
                SharedHelper.getSingletonInstance((MainActivity) getActivity())
                        .displayMessage(
                                getResources().getString(R.string.error),
                                getResources().getString(R.string.no_valid_connection));
                return;
            }
            getRemoteData(true);
        } else {
            getLocalData();
        }

    }

    /**
     * The promotion travels as JSON in the new fragment's arguments, and the details fragment
     * parses it back in its own onCreateView.
     */
    public void onItemSelected(Promotion promotion) {

        Gson gson = new Gson();
        String json = gson.toJson(promotion);

        fragment_home_promotions_details homePromotionsDetails = fragment_home_promotions_details.newInstance(json);
        // Using replace with addToBackStack lets Back return here. The list's view is then
        // recreated, so onCreateView runs again and reloads from the cache.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, homePromotionsDetails, "fragment_home_promotions_details")
                .addToBackStack("fragment_home_promotions_details")
                .commit();

    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }

}
