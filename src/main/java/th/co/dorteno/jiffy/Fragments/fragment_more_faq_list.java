/*
 * Lists the questions of one FAQ section and opens the answer screen for a tapped question. The
 * section comes in as JSON under the "section" argument written by newInstance. onCreateView
 * parses it into faqSection, and initializeAdapter then hands its items to the list. onItemPressed
 * serialises the chosen item the same way for fragment_more_faq_details.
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

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.MoreFaqListAdapter;
import th.co.dorteno.jiffy.Objects.ResponseFaqItem;
import th.co.dorteno.jiffy.Objects.ResponseFaqSection;
import th.co.dorteno.jiffy.R;

public class fragment_more_faq_list extends Fragment{

    /**
     * Bound in onCreateView, so initializeAdapter must run after binding.
     */
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * Set from the arguments on each view creation. initializeAdapter reads faqSection.items, so
     * this must be parsed first.
     */
    ResponseFaqSection faqSection;
    private List<ResponseFaqItem> items;

    private void initializeAdapter(){
        MoreFaqListAdapter moreFaqListAdapter = new MoreFaqListAdapter(faqSection.items, this);
        recyclerView.setAdapter(moreFaqListAdapter);
    }

    public static fragment_more_faq_list newInstance(String section){
        fragment_more_faq_list fragment = new fragment_more_faq_list();

        Bundle bundle = new Bundle();
        // The key "section" must match the one onCreateView reads. Arguments survive fragment
        // recreation.
        bundle.putString("section", section);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Turns on the options-menu callbacks. The cast requires MainActivity as the host.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View v       = inflater.inflate(R.layout.fragment_more_faq_list, container, false);
        ButterKnife.bind(this, v);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        //get arguments
        String data = getArguments().getString("section");
        Gson gson = new Gson();
        // Parsed before initializeAdapter, which reads its items.
        faqSection = gson.fromJson(data, ResponseFaqSection.class);

        initializeAdapter();
        return v;
    }

    //item pressed
    public void onItemPressed(ResponseFaqItem item){

        //show detail screen
        Gson gson = new Gson();
        // The item is passed as JSON in the details fragment's "item" argument.
        fragment_more_faq_details newFragment = fragment_more_faq_details.newInstance(gson.toJson(item));
        // This uses the same tag and back-stack name as the transaction that opened this list.
        // addToBackStack lets Back return here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, newFragment, "fragment_more_faq_list")
                .addToBackStack("fragment_more_faq_list")
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides six action items. Each id must exist in the menu, since findItem returns null
        // otherwise.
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
