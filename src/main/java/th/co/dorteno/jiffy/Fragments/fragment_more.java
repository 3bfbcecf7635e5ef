/*
 * Shows a fixed seven-entry menu list and routes each tap through onMenuPressed by the entry's id.
 * Ids 1 to 6 replace the content container with a sub-screen fragment and push it on the back
 * stack. Id 7 first asks for confirmation, then calls closeAccount. closeAccount posts the stored
 * user's id and the app language to the close_account endpoint. On success it clears the stored
 * user and jibby entries, starts AuthActivity and finishes the current activity. The ids created
 * in initializeData must match the cases in onMenuPressed.
 */
package th.co.dorteno.jiffy.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.AuthActivity;
import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.MoreAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.MoreMenuObject;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;

public class fragment_more extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Uses ports 80 and 443 for http and https; closeAccount recreates the client with the same
     * settings if this field is null.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

    private List<MoreMenuObject> menus;

    private void closeAccount() {
        // Key Information
        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject((MainActivity) getActivity(), "userObject");

        // Build parameters
        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        params.put("user_id", userObject.user_id);

        if (httpClient == null) {
            httpClient = new AsyncHttpClient(false, 80, 443);
        }

        // Aborts any request still running on this client, so confirming the dialog twice leaves
        // only the latest close request in flight.
        httpClient.cancelAllRequests(true);
        // The same timeout value is applied to the overall, connect and response timeouts.
        httpClient.setTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setResponseTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.post(Constants.APIENTRY + "close_account", params, new AsyncHttpResponseHandler() {
            // Retries keep the loader visible until onSuccess or onFailure hides it.
            @Override
            public void onRetry(int retryNo) {
                ((MainActivity) getActivity()).showLoader(true);
            }

            @Override
            public void onStart() {
                ((MainActivity) getActivity()).showLoader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((MainActivity) getActivity()).showLoader(false);
                // Both stored entries are removed only after the server reports success, which
                // signs the user out locally.
                SharedPreferenceHelper.clearKey(getActivity(), "userObject");
                SharedPreferenceHelper.clearKey(getActivity(), "jibbyObject");

                // Finishing the activity after starting AuthActivity keeps back navigation from
                // returning to the signed-in screens.
                Intent intent = new Intent(getActivity(), AuthActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ((MainActivity) getActivity()).showLoader(false);
                // The account is still open on the server, so the user stays signed in and is told.
                SharedHelper.getSingletonInstance((MainActivity) getActivity()).displayMessage(getResources().getString(R.string.error), error.getLocalizedMessage());
            }
        });
    }

    // Initalize Adapter
    private void initializeAdapter() {
        // The adapter gets this fragment along with the list; initializeData must run first so
        // menus is not null.
        MoreAdapter adapter = new MoreAdapter(menus, this);
        recyclerView.setAdapter(adapter);
    }

    // Initialize Data
    private void initializeData() {
        // Ids run 1 to 7 in display order; entries 3 and 5 share the support icon, and entry 7
        // opens the close-account confirmation.
        menus = new ArrayList<>();
        menus.add(new MoreMenuObject(1, getResources().getString(R.string.tabbar_faq), R.drawable.ic_faq_blue));
        menus.add(new MoreMenuObject(2, getResources().getString(R.string.tabbar_oil), R.drawable.ic_oil_blue));
        menus.add(new MoreMenuObject(3, getResources().getString(R.string.menu_chat), R.drawable.ic_support_blue));
        menus.add(new MoreMenuObject(4, getResources().getString(R.string.tabbar_links), R.drawable.ic_links_blue));
        menus.add(new MoreMenuObject(5, getResources().getString(R.string.tabbar_support), R.drawable.ic_support_blue));
        menus.add(new MoreMenuObject(6, getResources().getString(R.string.tabbar_terms), R.drawable.ic_terms_blue));
        menus.add(new MoreMenuObject(7, getResources().getString(R.string.close_account), R.drawable.ic_logout_blue));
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
        // Needed so that onCreateOptionsMenu runs and hides the six toolbar items.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, view);

        // Setup Recycler View
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // Initialize Data
        initializeData();
        initializeAdapter();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the tapped entry's id to a screen: for example, id 4 builds fragment_more_links and
     * uses "fragment_more_links" as both the fragment tag and the back stack name.
     */
    public void onMenuPressed(MoreMenuObject item) {
        FragmentTransaction transaction;

        String tag;
        Fragment fragment;

        switch (item.id) {
            case 1:
                // Each navigating case starts its own transaction from the activity's fragment
                // manager, so it is committed at the end of the method.
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                tag = "fragment_more_faq";
                fragment = new fragment_more_faq();
                break;
            case 2:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                tag = "fragment_more_oil";
                fragment = new fragment_more_oil();
                break;
            case 3:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                tag = "fragment_more_chat";
                fragment = new fragment_more_chat();
                break;
            case 4:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                tag = "fragment_more_links";
                fragment = new fragment_more_links();
                break;
            case 5:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                tag = "fragment_more_support";
                fragment = new fragment_more_support();
                break;
            case 6:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                tag = "fragment_more_terms";
                fragment = new fragment_more_terms();
                break;
            case 7:

                // No navigation happens here: closeAccount runs only on the positive button, and
                // the cancel button's null listener just dismisses the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("Close Account")
                        .setMessage("Closing your account will remove all data. This action cannot be undone. Are you sure you want to close your account?")
                        .setPositiveButton(R.string.close_account, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                closeAccount();
                            }})
                        .setNegativeButton(android.R.string.cancel, null).setIcon(android.R.drawable.ic_dialog_alert).show();

                // Returning here skips the commit below, since this case assigns no transaction or
                // fragment.
                return;
            default:
                // Any id outside 1 to 7 is ignored.
                return;
        }

        // replace swaps out whatever is in contentContainer; adding it to the back stack under the
        // tag lets the back button bring this menu back.
        transaction.replace(R.id.contentContainer, fragment, tag).addToBackStack(tag).commit();
    }
}
