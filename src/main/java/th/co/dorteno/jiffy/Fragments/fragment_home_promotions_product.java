/*
 * Shows one promotion product in detail. newInstance stores the product JSON in the fragment's
 * arguments; onCreateView decodes that JSON with Gson, fills the bound views, and loads the image
 * from the activity's media URL. The host must be a MainActivity whose appObject is already
 * loaded, and onCreateOptionsMenu hides the toolbar items this screen does not use.
 */
package th.co.dorteno.jiffy.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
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

import com.google.gson.Gson;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Objects.PromotionProduct;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

/**
 * Shows one product of a promotion: its image, title, subtitle, points and description. The
 * product arrives as JSON under the "item" argument.
 */
public class fragment_home_promotions_product extends Fragment {

    @BindView(R.id.contentText) CustomTextViewLight contentText;
    @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
    @BindView(R.id.iconImage) ImageView iconImage;

    /**
     * The framework recreates fragments through this public no-argument constructor, so the
     * product has to come in through the arguments rather than through a constructor parameter.
     */
    public fragment_home_promotions_product() { }

    /**
     * The arguments bundle survives recreation, so the JSON is still there when onCreateView runs
     * again.
     */
    public static fragment_home_promotions_product newInstance(String item) {
        fragment_home_promotions_product fragment = new fragment_home_promotions_product();

        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call, the onCreateOptionsMenu below would never be called.
        setHasOptionsMenu(true);
        // The cast throws if the fragment is hosted by any other activity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Laid out like an FAQ answer: an image beside the title, the text below.
        View v = inflater.inflate(R.layout.fragment_more_faq_details, container, false);
        ButterKnife.bind(this, v);

        contentText.setMovementMethod(new ScrollingMovementMethod());

        // The item argument must hold a product's JSON; its fields fill the labels below.
        PromotionProduct product = new Gson().fromJson(getArguments().getString("item"), PromotionProduct.class);
        lblTitle.setText(product.product_title);
        lblSubTitle.setText(product.product_subtitle);
        // For example, product_point 20 and a description of <b>Free</b> coffee give 20 POINTS, a
        // blank line, then Free coffee, because toString drops the HTML styling.
        contentText.setText(product.product_point + " POINTS\n\n" + Html.fromHtml(product.product_description).toString());

        PicassoTrustAll.getInstance(getContext()).load(mainActivity.appObject.MEDIAURL + "promotions_products/" + product.product_image)
                .placeholder(R.drawable.jiffy_logo)
                .into(iconImage);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null for an id that the inflated menu lacks, so each of these ids must
        // exist in the activity's menu; items not named here keep the visibility they had.
        menu.findItem(R.id.action_menu_qr).setVisible(false);
        menu.findItem(R.id.action_menu_search).setVisible(false);
        menu.findItem(R.id.action_checkins).setVisible(false);
        menu.findItem(R.id.action_menu_chat).setVisible(false);
        menu.findItem(R.id.action_menu_logout).setVisible(false);
        menu.findItem(R.id.action_menu_coupons).setVisible(false);
    }

}
