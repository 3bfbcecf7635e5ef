/*
 * Shows a fixed how-to page for the pet game. onCreateView turns on this fragment's options menu
 * and the host's up arrow, inflates the layout, binds the four view fields, then fills the title,
 * subtitle and scrollable body from string resources. onCreateOptionsMenu then hides six of the
 * host's menu items on this page.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_game_howto extends Fragment {

    /**
     * These four fields stay null until ButterKnife.bind runs in onCreateView; iconView is bound
     * but never set here, so it shows whatever the layout gives it.
     */
    @BindView(R.id.iconView) ImageView iconView;
    @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
    @BindView(R.id.contentText) CustomTextViewLight contentText;

    public fragment_game_howto() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for an id that is not in the menu, so each of these ids must
        // already be in the menu the host inflated.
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
        // The host must be MainActivity with a support action bar, or this cast or the next call
        // fails.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_game_howto, container, false);

        ButterKnife.bind(this, view);

        contentText.setMovementMethod(new ScrollingMovementMethod());
        lblTitle.setText(getResources().getString(R.string.jibby_howto_title));
        lblSubTitle.setText(getResources().getString(R.string.jibby_howto_subtitle));
        // Html.fromHtml parses the markup in the resource, and adding an empty string turns the
        // result into a plain String, so the view gets the parsed text without its span styling.
        contentText.setText(Html.fromHtml(getResources().getString(R.string.jibby_howto_text))+"");

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
