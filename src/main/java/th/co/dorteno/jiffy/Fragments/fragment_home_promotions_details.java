/*
 * Shows one promotion passed in as JSON: title, subtitle, a circular icon, a banner image, its
 * products in a list, a share button and a rating bar. newInstance stores the JSON in the
 * arguments, and onCreateView parses it into promotion and products. onCreateView then fills the
 * views and loads both images from the media URL held in the saved appObject. Sharing goes through
 * the Facebook share dialog, whose result reaches callbackManager via onActivityResult. The rating
 * is kept per promotion in shared preferences, and tapping a product opens
 * fragment_home_promotions_product on the back stack.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eugeneek.smilebar.SmileBar;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Adapters.HomePromotionsDetailsAdapter;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Promotion;
import th.co.dorteno.jiffy.Objects.PromotionProduct;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class fragment_home_promotions_details extends Fragment {

    @BindView(R.id.recyclerView)    RecyclerView recyclerView;
    @BindView(R.id.imageView)	    ImageView 	 imageView;
    @BindView(R.id.iconImage)       ImageView    iconImage;
    @BindView(R.id.lblTitle)        CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle)     CustomTextView lblSubTitle;
    @BindView(R.id.starBar)         SmileBar     starBar;
    @BindView(R.id.btnShare)        Button       btnShare;

    /**
     * Created in onCreateView and fed by onActivityResult, so the callback registered with the
     * share dialog learns the outcome.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    Promotion promotion;
    private List<PromotionProduct> products;

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String PROMOTION_ITEM = "item";

    /**
     * Creates the fragment for a promotion given as JSON.
     */
    public static fragment_home_promotions_details newInstance(String item) {

        fragment_home_promotions_details fragment = new fragment_home_promotions_details();

        Bundle args = new Bundle();
        // Arguments are restored with the fragment, so the JSON survives the fragment being
        // recreated.
        args.putString(PROMOTION_ITEM, item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the share dialog's activity result to the SDK so that the registered
        // FacebookCallback is invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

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

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_home_promotions_details, container, false);
        ButterKnife.bind(this, view);

        // Parsed on every view creation, including the return from the product screen via Back, so
        // promotion and products are rebuilt each time.
        String promotionJson = getArguments().getString(PROMOTION_ITEM);
        Gson gson = new Gson();
        promotion = gson.fromJson(promotionJson, Promotion.class);
        // Must be set before initializeAdapter, which passes this list to the adapter.
        products = promotion.products;

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        initializeAdapter();

        lblTitle.setText(promotion.promotion_title);
        lblSubTitle.setText(promotion.promotion_subtitle);

        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getActivity(), "appObject");
        // Both images are fetched by file name under MEDIAURL plus "promotions/". Each placeholder
        // shows until its load finishes, and the icon is cropped to a circle.
        PicassoTrustAll.getInstance(getContext()).load(appObject.MEDIAURL + "promotions/" + promotion.promotion_image_icon)
                .placeholder(R.drawable.jiffy_logo)
                .transform(new CircleTransform())
                .into(iconImage);

        // Load image
        PicassoTrustAll.getInstance(getContext()).load(appObject.MEDIAURL + "promotions/" + promotion.promotion_image)
                .placeholder(R.drawable.bg_full)
                .into(imageView);

        callbackManager = CallbackManager.Factory.create();
        // Tying the dialog to this fragment routes its activity result back through
        // onActivityResult above.
        shareDialog = new ShareDialog(this);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(promotion.promotion_url))
                    .build();
                // The callback is registered on each click, just before the dialog opens, and
                // reuses the same callbackManager.
                fragment_home_promotions_details.this.shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Only a completed share is audited, as PROMOTION_SHARE with the promotion
                        // id. Cancel and error are only logged.
                        SharedHelper.getSingletonInstance(getContext()).audit("PROMOTION_SHARE", promotion.promotion_id);
                    }
                    @Override
                    public void onCancel() {
                        Log.e(Constants.logTag, "share onCancel!!!!");
                    }
                    @Override
                    public void onError(FacebookException error) {
                        Log.e(Constants.logTag, "share onError!!!!");
                    }
                });
                shareDialog.show(content);
            }
        });

        // Only the final rating is acted on; pending and cancelled slides do nothing.
        starBar.setOnRatingSliderChangeListener(new SmileBar.OnRatingSliderChangeListener() {
            @Override
            public void onPendingRating(int ratingValue) {
            }

            @Override
            public void onFinalRating(int finalValue) {
                Log.i(Constants.logTag, "" + finalValue);
                // For example, a promotion_id of 7 gives the key promotion_rating_7, so each
                // promotion keeps its own rating.
                SharedPreferenceHelper.setSharedPreferenceInt(getContext(), "promotion_rating_" + promotion.promotion_id, finalValue);
            }

            @Override
            public void onCancelRating() {
            }
        });
        // Reads the stored rating back, defaulting to 0 for a promotion that was never rated.
        int readValue = SharedPreferenceHelper.getSharedPreferenceInt(getContext(), "promotion_rating_" + promotion.promotion_id, 0);
        starBar.setRating(readValue);

        return view;
    }

    private void initializeAdapter() {
        // Called once per view creation. The adapter receives this fragment together with the
        // products.
        HomePromotionsDetailsAdapter adapter = new HomePromotionsDetailsAdapter(products, this);
        recyclerView.setAdapter(adapter);
    }

    public void onItemSelected(PromotionProduct product) {

        // The product is serialized to JSON because the next fragment takes it as a string
        // argument, just as this fragment receives its promotion.
        fragment_home_promotions_product homePromotionsProduct = fragment_home_promotions_product.newInstance(new Gson().toJson(product));
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, homePromotionsProduct, "fragment_home_promotions_product")
                .addToBackStack("fragment_home_promotions_product")
                .commit();

    }

}
