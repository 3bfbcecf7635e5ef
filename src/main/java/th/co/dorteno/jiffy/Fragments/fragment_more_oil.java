/*
 * Shows a single web page, loaded from Constants.OILURL, in a WebView that fills the fragment,
 * hosted inside MainActivity. onCreateView turns on the options menu and the Up arrow, then
 * inflates the layout and binds mWebview. It then sets up JavaScript and zoom, attaches a
 * WebViewClient that turns load errors into short toasts, and only then starts the load.
 * onCreateOptionsMenu hides six action items, so this screen has none of them.
 */
package th.co.dorteno.jiffy.Fragments;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class fragment_more_oil extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by the binder's unbind, so it is null
     * before the view is created.
     */
    @BindView(R.id.webView) WebView mWebview;

    public fragment_more_oil() {
        // Required empty public constructor
    }

    /**
     * Only defers to the superclass, so a configuration change needs no handling of its own here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each findItem assumes the menu already holds that id; the menu is the one inflated by
        // the host activity, since this fragment inflates none of its own.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this call the framework would never call onCreateOptionsMenu for this fragment.
        // The cast assumes the host is always MainActivity.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_more_oil, container, false);
        // Must run before mWebview is touched below, because the field stays null until the binder
        // assigns it.
        ButterKnife.bind(this, view);

        // JavaScript is off by default in a WebView, so pages that build their content with
        // scripts would show nothing without this.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setDisplayZoomControls(true);

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error text exactly as the WebView reports it, in a short toast over
                // the host activity.
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }

            // The annotation lets the WebResourceError methods compile below API 23, while the SDK
            // check is the real run-time guard. super passes main-frame errors to the callback
            // above, which toasts them, so only the others toast here.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !request.isForMainFrame()) {
                    Toast.makeText(getActivity(), error.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Adds nothing after a page finishes loading; it only keeps the default behaviour.
                super.onPageFinished(view, url);
            }
        });

        // Placed after setWebViewClient, so errors from this first load already reach the
        // callbacks above.
        mWebview.loadUrl(Constants.OILURL);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
