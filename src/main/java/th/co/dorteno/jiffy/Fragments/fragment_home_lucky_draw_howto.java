/*
 * Shows the how-to-play text for the lucky draw. onCreateView binds the title, subtitle and body
 * views, fills them from string resources and makes the body scroll within itself. The remaining
 * overrides hide the activity's menu actions and otherwise defer to Fragment.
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
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_home_lucky_draw_howto extends Fragment {
    /**
     * Bound by ButterKnife in onCreateView. The concrete text-view types must match the layout, or
     * binding fails.
     */
    @BindView(R.id.contentText)
    CustomTextViewLight contentText;
    @BindView(R.id.lblTitle)
    CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle)
    CustomTextView lblSubTitle;
    @BindView(R.id.iconView)
    ImageView iconView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View rootView = inflater.inflate(R.layout.fragment_home_lucky_draw_howto, container, false);
        ButterKnife.bind(this, rootView);

        // Lets the body text view scroll its own content when the text is taller than the view.
        this.contentText.setMovementMethod(new ScrollingMovementMethod());

        this.lblTitle.setText(this.getResources().getString(R.string.luckydraw_howto_title));
        this.lblSubTitle.setText(this.getResources().getString(R.string.luckydraw_howto_subtitle));
        // The resource holds HTML. toString on the parsed result drops the styling, so only plain
        // text with the tags removed is shown.
        this.contentText.setText(Html.fromHtml(this.getResources().getString(R.string.luckydraw_howto_text)).toString());

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the same six actions as the other lucky-draw screens, leaving the toolbar without
        // them here.
        MenuItem qr = menu.findItem(R.id.action_menu_qr);
        qr.setVisible(false);

        MenuItem search = menu.findItem(R.id.action_menu_search);
        search.setVisible(false);

        MenuItem checkins = menu.findItem(R.id.action_checkins);
        checkins.setVisible(false);

        MenuItem chat = menu.findItem(R.id.action_menu_chat);
        chat.setVisible(false);

        MenuItem logout = menu.findItem(R.id.action_menu_logout);
        logout.setVisible(false);

        MenuItem coupons = menu.findItem(R.id.action_menu_coupons);
        coupons.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
