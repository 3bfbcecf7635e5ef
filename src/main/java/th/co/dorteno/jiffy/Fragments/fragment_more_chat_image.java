/*
 * Shows one chat image full screen. newInstance stores the URL under "url", and onCreateView then
 * enables the Up arrow, inflates and binds the layout, and has the app-wide Picasso load that URL
 * into imageView. While the fragment is shown, onCreateOptionsMenu hides six of the activity's
 * action-bar items.
 */
package th.co.dorteno.jiffy.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.R;

/**
 * Shows one chat image full screen, over the chat. The image's URL arrives under the "url"
 * argument; Up or Back closes it.
 */
public class fragment_more_chat_image extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(R.id.imageView) ImageView imageView;

    /**
     * The system recreates fragments through this no-argument constructor, so the URL travels in
     * the arguments instead.
     */
    public fragment_more_chat_image() { }

    /**
     * Use this rather than the bare constructor; onCreateView reads "url" from getArguments(),
     * which is null otherwise.
     */
    public static fragment_more_chat_image newInstance(String url) {
        fragment_more_chat_image fragment = new fragment_more_chat_image();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this the system does not call onCreateOptionsMenu. The cast requires
        // MainActivity as host.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View v = inflater.inflate(R.layout.fragment_more_chat_image, container, false);
        ButterKnife.bind(this, v);

        // Must come after bind, which sets imageView.
        PicassoTrustAll.getInstance(getContext()).load(getArguments().getString("url")).into(imageView);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null for an ID missing from the menu, so each of these six IDs must be
        // in the menu already inflated.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }
}
