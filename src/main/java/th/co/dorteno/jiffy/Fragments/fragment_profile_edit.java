/*
 * Edits the signed-in user's profile and pushes each change to the server straight away.
 * onCreateView loads the stored user object from shared preferences, fills the text fields, gender
 * icons and avatar from it, and attaches the listeners. Leaving a text field or tapping a gender
 * icon calls doSave, which posts all fields plus the gender held in userObject to the authenticate
 * endpoint with action SYNC. Tapping the avatar opens a camera-or-library chooser; the image comes
 * back through onActivityResult, and uploadAvatar re-encodes and posts it, then on success shows
 * it and stores the returned user locally. userObject is the shared state: both requests read it
 * and the gender taps change it.
 */
package th.co.dorteno.jiffy.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomEditText;

/**
 * The host must be a MainActivity, since getActivity is cast to it throughout for the loader, the
 * action bar, resources and the shared helper.
 */
public class fragment_profile_edit extends Fragment {

    /**
     * These views are assigned by the generated binding when ButterKnife.bind runs in
     * onCreateView; they are null before that and after unbind.
     */
    @BindView(R.id.profileImageView) ImageView profileImageView;

    @BindView(R.id.et_name) CustomEditText et_name;
    @BindView(R.id.et_bday) CustomEditText et_bday;
    @BindView(R.id.et_phone) CustomEditText et_phone;
    @BindView(R.id.et_address1) CustomEditText et_address1;
    @BindView(R.id.et_address2) CustomEditText et_address2;
    @BindView(R.id.et_address3) CustomEditText et_address3;

    @BindView(R.id.iv_male) ImageView iv_male;
    @BindView(R.id.iv_female) ImageView iv_female;

    /**
     * Loaded from shared preferences in onCreateView; doSave and uploadAvatar read user_id from
     * it, so neither may run before onCreateView has set it.
     */
    private UserObject userObject;

    /**
     * Shared by all six text fields, so any field losing focus saves the whole profile; moving
     * focus from one field to the next sends one request.
     */
    View.OnFocusChangeListener focusLostListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus == false) {
                doSave();
            }
        }
    };

    /**
     * Reads the MediaStore DATA column of the cursor's first row as the file path; when the
     * resolver returns no cursor, the URI's own path is used instead, as for a file URI.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = ((MainActivity)getActivity()).getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Re-encodes the picked image in memory and posts it with the language and user id to
     * avatar_change. It returns early with an error message when there is no connection or the
     * file cannot be opened.
     */
    private void uploadAvatar(final Uri imageUri) {
        //Check connectivity
        if (!SharedHelper.getSingletonInstance((MainActivity)getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(
                    getResources().getString(R.string.error),
                    getResources().getString(R.string.no_valid_connection));
            return;
        }

        RequestParams params = new RequestParams();

        params.put("language", getResources().getString(R.string.language));
        params.put("user_id", userObject.user_id);

        // The same URI is resolved to a path a second time on the next line, to choose the output
        // format.
        final File avatarFile = new File(getRealPathFromURI(imageUri));
        ByteArrayInputStream imageStream;

        try {
            // A path ending in .png is re-encoded as PNG and sent as userfile.png; any other
            // ending, for example .jpeg, is re-encoded as JPEG at quality 85 and sent as
            // userfile.jpg. PNG is lossless, so Android ignores the 85 for it.
            if (getRealPathFromURI(imageUri).endsWith(".png")) {
                Bitmap imageBitmap = BitmapFactory.decodeStream(new FileInputStream(avatarFile), null, null);
                ByteArrayOutputStream compressedImage = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 85, compressedImage);

                // The whole compressed image is held as a byte array and wrapped in a stream for
                // the multipart field.
                imageStream = new ByteArrayInputStream(compressedImage.toByteArray());
                params.put("userfile", imageStream,"userfile.png");
            }
            else {
                Bitmap imageBitmap = BitmapFactory.decodeStream(new FileInputStream(avatarFile), null, null);
                ByteArrayOutputStream compressedImage = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, compressedImage);

                imageStream = new ByteArrayInputStream(compressedImage.toByteArray());
                params.put("userfile", imageStream, "userfile.jpg");
            }
        } catch (FileNotFoundException fe) {
            // The empty-string prefix turns a null message into the text null before it reaches
            // the log.
            Log.e(Constants.logTag, ""+fe.getMessage());
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), "Incorrect File");
            return;
        }

        // Ports 80 and 443 are the HTTP and HTTPS ports; the same timeout constant is applied as
        // the overall, connect and response timeout.
        final AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "avatar_change", params, new AsyncHttpResponseHandler() {
            // Shows the loader when the request starts; onSuccess and onFailure each hide it
            // again.
            @Override
            public void onStart() {
                // called before request is started
                ((MainActivity)getActivity()).showLoader(true);
            }

            // Parses the body as a ResponseResult. A positive errorCode means the server rejected
            // the upload, and its message is shown. Otherwise the local file is drawn into the
            // avatar view as a circle, the returned user replaces the stored one, and the account
            // is synced.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
                // called when response HTTP status is "200 OK"
                String responseStr = new String(rawJsonResponse);
                ResponseResult responseResult = new Gson().fromJson(responseStr, ResponseResult.class);

                if (responseResult.responseCode.errorCode> 0) {
                    //Failed
                    SharedHelper.getSingletonInstance((MainActivity)getActivity())
                            .displayMessage(
                                    getResources().getString(R.string.failed),
                                    responseResult.responseCode.errorMessage);
                } else {
                    //Success

                    PicassoTrustAll
                            .getInstance(getContext())
                            .load(avatarFile)
                                    .transform(new CircleTransform())
                                    .into(profileImageView);

                    // Saved under the same userObject key that onCreateView reads, so the next
                    // visit to this screen shows the server's copy; this fragment's own userObject
                    // field is left unchanged.
                    SharedPreferenceHelper.setSharedPreferenceUserObject((MainActivity)getActivity(),
                            "userObject",
                            responseResult.responseData.userObject);

                    //Synchronize local data
                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).syncAccount();
                }
                ((MainActivity)getActivity()).showLoader(false);
            }

            // Hides the loader and shows the throwable's localized message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                ((MainActivity)getActivity()).showLoader(false);
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                SharedHelper.getSingletonInstance((MainActivity)getActivity())
                        .displayMessage(
                                getResources().getString(R.string.failed),
                                e.getLocalizedMessage());
            }
        });
    }


    /**
     * Posts a full snapshot of the form, not only the changed field, with action SYNC, and syncs
     * the account on success. It runs quietly: no loader is shown, and nothing on screen changes
     * unless the server returns an error or the request fails.
     */
    public void doSave() {
        //Check connectivity
        if (!SharedHelper.getSingletonInstance(((MainActivity)getActivity())).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(
                    getResources().getString(R.string.error),
                    getResources().getString(R.string.no_valid_connection));
            return;
        }

        RequestParams params = new RequestParams();

        params.put("language", ((MainActivity)getActivity()).getResources().getString(R.string.language));
        // user_id here and user_gender below come from userObject, not from the views, so a gender
        // tap must set userObject.user_gender before calling this.
        params.put("user_id", userObject.user_id);
        params.put("action", "SYNC");

        params.put("user_name", et_name.getText().toString());
        params.put("user_birthday", et_bday.getText().toString());
        params.put("user_phone", et_phone.getText().toString());
        params.put("user_address1", et_address1.getText().toString());
        params.put("user_address2", et_address2.getText().toString());
        params.put("user_address3", et_address3.getText().toString());
        params.put("user_gender", userObject.user_gender);

        // Captured once so the callbacks use this activity even if the fragment detaches later,
        // when getActivity would return null.
        MainActivity activity = (MainActivity)getActivity();

        final AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "authenticate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
             }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
                // called when response HTTP status is "200 OK"
                String responseStr = new String(rawJsonResponse);
                ResponseResult responseResult = new Gson().fromJson(responseStr, ResponseResult.class);

                // Same rule as the avatar upload: an errorCode above zero is a failure.
                if (responseResult.responseCode.errorCode> 0) {
                    //Failed
                    SharedHelper.getSingletonInstance(activity)
                            .displayMessage(
                                    activity.getResources().getString(R.string.failed),
                                    responseResult.responseCode.errorMessage);
                } else {
                    //Synchronize local data
                    SharedHelper.getSingletonInstance(activity).syncAccount();
                }
             }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                SharedHelper.getSingletonInstance(activity)
                        .displayMessage(
                                activity.getResources().getString(R.string.failed),
                                e.getLocalizedMessage());
            }
        });
    }

    /**
     * Acts only on a successful result for the avatar request code. SharedHelper.imageFromResult
     * turns the result intent into an image URI, and any exception from it or from uploadAvatar is
     * shown as Incorrect File.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK & requestCode == Constants.REQUESTCODE_AVATAR) {
            try {
                uploadAvatar(SharedHelper.imageFromResult(getActivity(), data));
            } catch (Exception e) {
                //Incorrect File
                SharedHelper.getSingletonInstance((MainActivity)getActivity())
                        .displayMessage(
                                getResources().getString(R.string.error),
                                "Incorrect File");
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides six of the host's menu actions on this screen; each id must exist in the inflated
     * menu, because findItem's result is used without a check.
     */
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the screen from the saved user object. setHasOptionsMenu makes onCreateOptionsMenu
     * run so that the items are hidden, and the up arrow is turned on in the host's action bar.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        // Binding must come before any view access below.
        ButterKnife.bind(this, view);
        userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getActivity(), "userObject");

        // A non-empty avatar URL is loaded with a placeholder and a circle crop. A null or empty
        // one falls back to the bundled avatar drawable through Glide, without the crop.
        if (userObject.avatar != null && !userObject.avatar.equals("")) {
            PicassoTrustAll
                    .getInstance(getContext())
                    .load(userObject.avatar)
                    .placeholder(R.drawable.avatar)
                    .transform(new CircleTransform())
                    .into(profileImageView);
        } else {
            Glide
                    .with(this)
                    .load(R.drawable.avatar)
                    .into(profileImageView);
        }

        //Choose a new avatar from the camera or the photo library
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera is the positive button, the library picker the negative, and Cancel the
                // neutral one, which only closes the dialog. Camera and library use the same
                // request code, so onActivityResult handles both the same way.
                new MaterialDialog.Builder(getContext())
                        .title("Please choose...")
                        .content("From Camera or photo library?")
                        .stackingBehavior(StackingBehavior.ADAPTIVE)
                        .positiveText("Camera")
                        .negativeText("Photo Library")
                        .neutralText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // This capture intent sets no output URI, so any image it returns
                                // arrives inside the result intent.
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(takePictureIntent, Constants.REQUESTCODE_AVATAR);
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent takePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(takePictureIntent, Constants.REQUESTCODE_AVATAR);
                            }
                        })
                        .show();
            }
        });

        // A gender tap sets userObject, leaves the chosen icon at full opacity, dims the other to
        // 0.1 and saves at once.
        iv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userObject.user_gender = "male";
                iv_male.setAlpha(1.0f);
                iv_female.setAlpha(0.1f);
                doSave();
            }
        });
        iv_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userObject.user_gender = "female";
                iv_male.setAlpha(0.1f);
                iv_female.setAlpha(1.0f);
                doSave();
            }
        });

        // The fields are filled from userObject before the focus listeners are attached at the
        // end.
        et_name.setText(userObject.user_name);
        et_bday.setText(userObject.user_birthday);
        et_phone.setText(userObject.user_phone);
        et_address1.setText(userObject.user_address1);
        et_address2.setText(userObject.user_address2);
        et_address3.setText(userObject.user_address3);


        // user_gender must not be null here. Any value other than exactly male, including an empty
        // string, shows female as the selected icon.
        if (userObject.user_gender.equals("male")) {
            iv_male.setAlpha(1.0f);
            iv_female.setAlpha(0.1f);
        } else {
            iv_male.setAlpha(0.1f);
            iv_female.setAlpha(1.0f);
        }

        // Every text field saves when it loses focus; typing alone sends nothing.
        et_name.setOnFocusChangeListener(focusLostListener);
        et_bday.setOnFocusChangeListener(focusLostListener);
        et_phone.setOnFocusChangeListener(focusLostListener);
        et_address1.setOnFocusChangeListener(focusLostListener);
        et_address2.setOnFocusChangeListener(focusLostListener);
        et_address3.setOnFocusChangeListener(focusLostListener);


        return view;
    }
}
