/*
 * Shows the terms of use as plain scrollable text, taken from the AppObject stored in shared
 * preferences. onCreateView binds four views, makes the content view scroll, reads the stored
 * object and picks the English or the Thai text from the app's language string. The title,
 * subtitle and icon views are bound but not set here. onCreateOptionsMenu hides six action items
 * from the host's menu.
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
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_more_terms extends Fragment {

    /**
     * All four are assigned by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.contentText) CustomTextViewLight contentText;
    @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
    @BindView(R.id.iconView) ImageView iconView;

    public fragment_more_terms() {
        // Required empty public constructor
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each findItem assumes the menu already holds that id.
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
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_more_terms, container, false);
        ButterKnife.bind(this, view);

        // Lets the text view scroll its own long content without a surrounding ScrollView.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        // Read under the key "appObject"; both terms fields below come from this object.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getActivity(), "appObject");

        String currentLocale = getResources().getString(R.string.language);
        // Only an exact "english" selects English; any other value, such as "thai", falls to the
        // Thai text.
        if (currentLocale != null && currentLocale.equals("english")) {
            // fromHtml parses the markup, and toString then drops all styling, so entities are
            // decoded but no formatting survives.
            this.contentText.setText( Html.fromHtml(appObject.TERMS_OF_USE_ENGLISH).toString());
        }
        else {
            this.contentText.setText( Html.fromHtml(appObject.TERMS_OF_USE_THAI).toString());
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
