/*
 * Shows the lottery game as a web page, loaded in a WebView from game_url in the activity's
 * lottery settings. onCreateView configures the WebView and shows the activity's loader. It
 * installs a client that hides the loader when a page finishes or fails and shows it again on each
 * navigation, then starts the first load. onStop hides the loader so it cannot outlive the
 * fragment.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.R;

public class fragment_home_lucky_game extends Fragment {


    @BindView(R.id.webView) WebView webView;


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
        View rootView = inflater.inflate(R.layout.fragment_home_lucky_game, container, false);

        ButterKnife.bind(this, rootView);

        MainActivity activity = (MainActivity) getActivity();

        //init view
        webView.getSettings().setUserAgentString("JIFFY:" + activity.userObject.user_id + ":CODE");
        // Scripts on the loaded pages run only because of this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ( (MainActivity)getActivity() ).showLoader(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Callbacks can arrive after the fragment is detached. getActivity would then
                // return null, so each callback returns early instead of touching the activity.
                if (!isAdded()) return;
                ((MainActivity)getActivity()).showLoader(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!isAdded()) return;
                ((MainActivity)getActivity()).showLoader(false);
            }

            // Keeps every link inside this WebView: it loads the URL itself and returns true, so
            // no external browser opens. The loader shown here is hidden again by onPageFinished.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url)
            {
                // When the fragment is detached, it returns false and lets the WebView handle the
                // link itself, without the loader.
                if (!isAdded()) return false;
                (  (MainActivity)getActivity() ).showLoader(true);
                view.loadUrl(url);
                return true;
            }
        });


        // game_url is read with no null check, so the lottery settings must be loaded before this
        // fragment is shown.
        webView.loadUrl(activity.appObject.LOTTERY_SETTINGS.game_url);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).showLoader(false);
        super.onStop();
    }
}
