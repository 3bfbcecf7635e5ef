/*
 * Shows one news item's details, received as JSON in the fragment arguments. From here the user
 * can open the item's link, share it through the Facebook share dialog, or like it. onCreateView
 * parses the item, fills in the text and counters, loads two images from the media URL, records a
 * view audit and wires the three buttons. Shares and likes are audited, and their counters are
 * raised in newsItem and on screen. onActivityResult forwards results to callbackManager so the
 * share dialog can report its outcome.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.mikepenz.iconics.view.IconicsTextView;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.NewsItem;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_home_news_details extends Fragment {

    @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
    @BindView(R.id.contentText) CustomTextViewLight contentText;

    @BindView(R.id.btnViews) IconicsTextView btnViews;
    @BindView(R.id.btnShare) IconicsTextView btnShare;
    @BindView(R.id.btnLike) IconicsTextView btnLike;
    @BindView(R.id.lblLink) IconicsTextView lblLink;

    @BindView(R.id.iconImage) ImageView iconImage;
    @BindView(R.id.imageView) ImageView imageView;

    /**
     * Parsed once in onCreateView. The share and like handlers then change its counters, and those
     * changes are local to this screen.
     */
    NewsItem newsItem;

    /**
     * Created in onCreateView before any share can start; onActivityResult passes results to it.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * The JSON is stored under the key "item" in the arguments, which are kept when the fragment
     * is recreated, and onCreateView reads it back.
     */
    public static fragment_home_news_details newInstance(String newsItemJson){
        fragment_home_news_details fragment = new fragment_home_news_details();

        Bundle args = new Bundle();
        args.putString("item", newsItemJson);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK deliver the share dialog's result to the callback
        // registered in the share button's handler.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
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
        View rootView = inflater.inflate(R.layout.fragment_home_news_details, container, false);

        ButterKnife.bind(this, rootView);

        // Lets the content view scroll its own text.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        //init view
        String newsItemString = getArguments().getString("item");
        newsItem = new Gson().fromJson(newsItemString, NewsItem.class);


        lblTitle.setText(newsItem.news_title);
        lblSubTitle.setText(newsItem.news_subtitle);
        // The HTML is parsed and then turned into a plain string, so tags are removed and no
        // styling is shown.
        contentText.setText(Html.fromHtml(newsItem.news_description).toString());
        // The "{faw-...}" tokens are icon placeholders that IconicsTextView draws, followed by the
        // count.
        btnViews.setText("{faw-eye}   " + newsItem.views);
        btnShare.setText("{faw-share-alt}   " + newsItem.shares);
        btnLike.setText("{faw-heart-o}   " + newsItem.likes);
        lblLink.setText("{faw-link} " + newsItem.news_url.replaceFirst("http://www.", "").replaceFirst("https://www.", ""));



        // The app object comes from shared preferences rather than from MainActivity. Image URLs
        // are built as MEDIAURL, then "news/", then the file name.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(getActivity(), "appObject");
        // The icon is cropped to a circle and shows the logo until it loads.
        PicassoTrustAll.getInstance(getContext()).load(appObject.MEDIAURL + "news/" + newsItem.news_image_icon)
                .placeholder(R.drawable.jiffy_logo)
                .transform(new CircleTransform())
                .into(iconImage);
        // fit scales the image to imageView's measured bounds, with a full background placeholder
        // meanwhile.
        PicassoTrustAll.getInstance(getContext()).load(appObject.MEDIAURL + "news/" + newsItem.news_image)
                .fit()
                .placeholder(R.drawable.bg_full)
                .into(imageView);


        // Runs every time the view is created, including on return from the back stack, so one
        // visit can record more than one view.
        SharedHelper.getSingletonInstance(getContext()).audit("NEWS_VIEW", newsItem.news_id);


        // The link first opens a confirmation dialog. Only the positive button opens it with
        // ACTION_VIEW in an outside app, and any exception while building the dialog is swallowed.
        lblLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new MaterialDialog.Builder(getContext()).title(R.string.more_link_confirm_title)
                            .content(R.string.more_link_confirm_subtitle)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.news_url));
                                    startActivity(intent);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();

                }catch (Exception e){
                }
            }
        });


        callbackManager = CallbackManager.Factory.create();
        // Bound to this fragment, so the share result comes back through this fragment's
        // onActivityResult.
        shareDialog = new ShareDialog(this);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(newsItem.news_url))
                        .build();

                // The callback is registered again on every tap, before the dialog is shown.
                shareDialog.registerCallback(
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                //Audit
                                Log.e(Constants.logTag, "share onSuccess!!!!");
                                // On success it records the audit, raises the local share count by
                                // one and redraws the label. Cancel and error only write to the
                                // log.
                                SharedHelper.getSingletonInstance(getContext()).audit("NEWS_SHARE", newsItem.news_id);
                                newsItem.shares ++;
                                btnShare.setText("{faw-share-alt}   " + newsItem.shares);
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
        // Each tap records an audit and adds one like; there is no toggle, so repeated taps keep
        // counting.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedHelper.getSingletonInstance(getContext()).audit("NEWS_LIKE", newsItem.news_id);
                newsItem.likes ++;

                btnLike.setText("{faw-heart-o}   " + newsItem.likes);
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
