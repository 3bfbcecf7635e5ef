/*
 * Shows one FAQ answer. The item arrives as a JSON string in the fragment arguments, is parsed
 * into faqItem in onCreateView, and its title, subtitle and message fill the bound views.
 * newInstance is the entry point, and the "item" key it writes must match the one onCreateView
 * reads.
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

import com.google.gson.Gson;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Objects.ResponseFaqItem;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_more_faq_details extends Fragment{

    @BindView(R.id.contentText) CustomTextViewLight contentText;
    @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
    @BindView(R.id.iconImage) ImageView iconImage;

    ResponseFaqItem faqItem;

    /**
     * A public no-argument constructor lets the framework recreate the fragment. State comes back
     * through the arguments, not constructor parameters.
     */
    public fragment_more_faq_details() { }

    public static fragment_more_faq_details newInstance(String item){
        fragment_more_faq_details fragment = new fragment_more_faq_details();

        // Arguments survive recreation, so the JSON passed here is still present when onCreateView
        // runs again.
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View v       = inflater.inflate(R.layout.fragment_more_faq_details, container, false);
        // Fills the bound fields through the matching _ViewBinding class. The fields are null
        // before this line.
        ButterKnife.bind(this, v);

        //enable scroll
        contentText.setMovementMethod(new ScrollingMovementMethod());

        //get arguments
        String data = getArguments().getString("item");
        Gson gson = new Gson();
        // Parsed on every view creation. A missing "item" argument gives null data, and Gson
        // returns null for null input, so the lines below rely on newInstance having been used.
        faqItem = gson.fromJson(data, ResponseFaqItem.class);

        //init details
        lblTitle.setText(faqItem.faq_title);
        lblSubTitle.setText(faqItem.faq_subtitle);
        // Html.fromHtml renders the stored markup, and toString keeps only the plain text.
        // Entities are decoded, but links and styling are dropped.
        contentText.setText(Html.fromHtml(faqItem.faq_message).toString());

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides six action items. Each id must be in the menu, or findItem returns null.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
