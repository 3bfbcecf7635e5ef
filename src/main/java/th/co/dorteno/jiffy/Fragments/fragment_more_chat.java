/*
 * Runs a support chat screen that polls for messages. Once started, a Handler runnable calls
 * fetchMessages every two seconds; each poll posts the last server timestamp and appends unseen
 * messages, deduplicated by id, to a list the RecyclerView adapter also holds. Text from the input
 * is posted by onSubmitPressed. An image taken with the camera or picked from the gallery comes
 * back through onActivityResult to uploadImage, which re-encodes it and posts it as a file part.
 * All three requests go to the same "messages" endpoint through one shared AsyncHttpClient. The
 * list must be created in onCreateView before polling begins in onStart, and onStop ends the
 * polling loop.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Adapters.MoreChatAdapter;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.ChatMessageObject;
import th.co.dorteno.jiffy.Objects.ResponseCode;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class fragment_more_chat extends Fragment {

    /**
     * Gson fills these fields by their names, so each must match a JSON key of a message in the
     * reply; they are package-private and read only inside this fragment.
     */
    public class ChatMessage {

        int messageId, userId, type;
        String message, imagePath, timestamp;
    }

    /**
     * The reply's timestamp is an int here while each message's timestamp stays a String; this one
     * becomes lastTimestamp for the next poll.
     */
    public class ResponseData {

        int timestamp;
        List<ChatMessage> messages;
    }

    /**
     * Top-level shape of every reply parsed by fetchMessages; an errorCode above zero means the
     * server refused the request and carries errorMessage for display.
     */
    public class ResponseResult {

        public ResponseCode responseCode;
        public ResponseData responseData;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.inputText)
    CustomEditText inputText;

    @BindView(R.id.btnSubmit)
    ImageButton btnSubmit;

    @BindView(R.id.btnAttach)
    ImageButton btnAttach;

    private MoreChatAdapter             adapter;
    /**
     * Created by initializeData and handed to the adapter by reference, so fetchMessages only
     * appends to it and then notifies the adapter.
     */
    private List<ChatMessageObject>     messages;

    /**
     * Starts at zero, so the first poll sends 0; each successful reply replaces it with the
     * server's timestamp, which the next poll sends.
     */
    private int             lastTimestamp = 0;
    /**
     * Set in the poll's onStart and cleared in its success and failure callbacks, so a two-second
     * tick that lands while a poll is still open does nothing.
     */
    private boolean         isFetching = false;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that built the
     * fragment and runs the polling runnable there.
     */
    private Handler         handler = new Handler();
    private Gson            gson = new Gson();
    /**
     * One client is shared by polling, sending and uploading. Its requests are posted without a
     * Context, so cancelAllRequests finds none of them to cancel.
     */
    AsyncHttpClient         httpClient = new AsyncHttpClient(false, 80, 443);

    /**
     * Issues one poll and is called on every tick of the runnable. It returns early when a poll is
     * already open, or when there is no connection, in which case it also shows an error.
     */
    private void fetchMessages() {

        if (isFetching) return;

        if (!SharedHelper.getSingletonInstance((MainActivity)getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }
        UserObject  user = SharedPreferenceHelper.getSharedPreferenceUserObject((MainActivity)getActivity(), "userObject");
        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        params.put("user_id", user.user_id);
        params.put("timestamp", lastTimestamp);

        final MainActivity activity = (MainActivity)getActivity();

        if (httpClient == null) httpClient = new AsyncHttpClient(false, 80, 443);
        httpClient.setTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        httpClient.post(Constants.APIENTRY + "messages", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

                isFetching = true;
                // The loader covers only the first load, while the list is still empty; later
                // polls run without it.
                if (messages == null || messages.size() == 0) activity.showLoader(true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {

                // A reply arriving after the fragment is detached does nothing, since getResources
                // and getActivity would have no host to work with.
                if (!isAdded()) return;
                ResponseResult  result = gson.fromJson(new String(response), ResponseResult.class);
                if (result.responseCode.errorCode > 0) {

                    String message = result.responseCode.errorMessage;
                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), message);
                } else {

                    lastTimestamp = result.responseData.timestamp;
                    boolean hasIncoming = false;
                    if (result.responseData.messages != null && result.responseData.messages.size() > 0) {

                        for (ChatMessage m : result.responseData.messages) {

                            // Each message is compared by id against the whole list, so a message
                            // returned by several polls is appended only once; with n stored
                            // messages each check costs n comparisons.
                            if (!messageBeenAdded(m)) {

                                messages.add(new ChatMessageObject(m.messageId, m.userId, m.message, null, m.type, m.imagePath, m.timestamp));
                                // Only a newly added message of type 1 sets the sound flag;
                                // messages already in the list never replay it.
                                if (m.type == 1) hasIncoming = true;
                            }
                        }
                    }
                    if (result.responseData.messages != null && result.responseData.messages.size() > 0) {

                        // The adapter is notified whenever the reply carried any messages, even if
                        // all were duplicates. The view then jumps to the last row at index size −
                        // 1, for example 4 when five messages are stored.
                        if (adapter == null) initializeAdapter();
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messages.size() - 1);
                        if (hasIncoming) SharedHelper.getSingletonInstance((MainActivity)getActivity()).playSound(R.raw.shirp);
                    }
                }
                isFetching = false;
                activity.showLoader(false);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                isFetching = false;
                activity.showLoader(false);
            }

            @Override
            public void onRetry(int i) {

            }
        });
    }

    /**
     * Returns the URI's own path when the resolver gives no cursor, no row or no DATA column;
     * otherwise reads the DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {

            return contentUri.getPath();
        } else {

            boolean hasRow = cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String result = hasRow && column_index >= 0 ? cursor.getString(column_index) : contentUri.getPath();
            cursor.close();
            return result;
        }
    }

    private void initializeAdapter() {

        // Hands over this fragment and the shared list instance itself, so later appends followed
        // by notifyDataSetChanged show up without building a new adapter.
        adapter = new MoreChatAdapter(getContext(), this, messages);
        recyclerView.setAdapter(adapter);
    }

    private void initializeData() {

        messages = new ArrayList<>();
    }

    private boolean messageBeenAdded(ChatMessage m) {

        boolean found = false;
        for (ChatMessageObject object : messages) {

            // The loop runs to the end even after a match; the result is true if any stored
            // message has the same id.
            if (object.message_id == m.messageId) { found = true; }
        }
        return found;
    }

    /**
     * Both choices use the same request code, so onActivityResult treats a camera shot and a
     * gallery pick alike and leaves it to SharedHelper.imageFromResult to turn the result Intent
     * into a Uri. Cancel closes the dialog and does nothing else.
     */
    private void onAttachPressed() {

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

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, Constants.REQUESTCODE_CHAT_IMAGE);
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, Constants.REQUESTCODE_CHAT_IMAGE);
                    }
                })
                .show();
    }

    private void onSubmitPressed() {

        // Only an empty string is refused; text made only of spaces is still sent.
        if (inputText.getText().toString().length() == 0) {

            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), getResources().getString(R.string.more_support_enter_data));
            return;
        }
        if (!SharedHelper.getSingletonInstance((MainActivity)getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }
        // Kept final so the failure callback can put the unsent text back after the field is
        // cleared below.
        final String message = inputText.getText().toString();
        UserObject user = SharedPreferenceHelper.getSharedPreferenceUserObject((MainActivity)getActivity(), "userObject");

        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        params.put("user_id", user.user_id);
        params.put("message", message);

        // The field is cleared before the reply arrives, so the user can type again at once; on
        // failure the text is restored.
        inputText.setText("");

        if (httpClient == null) httpClient = new AsyncHttpClient(false, 80, 443);
        // Requests posted without a Context are not tracked, so a poll in flight is not cancelled.
        httpClient.cancelAllRequests(true);
        httpClient.setTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        httpClient.post(Constants.APIENTRY + "messages", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

                // The button stays disabled until this request succeeds or fails, which blocks a
                // second send of the same text.
                btnSubmit.setEnabled(false);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // Nothing here adds the sent text to the list; the list grows only through
                // fetchMessages.
                if (!isAdded()) return;
                btnSubmit.setEnabled(true);
                SharedHelper.getSingletonInstance((MainActivity)getActivity()).playSound(R.raw.shirp);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                if (!isAdded()) return;
                SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), throwable.getLocalizedMessage());
                btnSubmit.setEnabled(true);
                inputText.setText(message);
            }

            @Override
            public void onRetry(int i) {

            }
        });
    }

    /**
     * Only paths ending in ".png" or ".jpg" attach a "userfile" part; for any other path, or a
     * file that cannot be read, nothing is posted and the user is told.
     */
    private void uploadImage(Uri uri) {

        Log.e(Constants.logTag, "uploadImage in fragment");
        if (!SharedHelper.getSingletonInstance((MainActivity)getActivity()).hasActiveConnection()) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.error), getResources().getString(R.string.no_valid_connection));
            return;
        }
        UserObject user = SharedPreferenceHelper.getSharedPreferenceUserObject((MainActivity)getActivity(), "userObject");

        RequestParams params = new RequestParams();
        params.put("language", getResources().getString(R.string.language));
        params.put("user_id", user.user_id);

        // The Uri is resolved to a filesystem path, and that path's extension decides the
        // encoding; getRealPathFromURI runs a fresh resolver query on each of its three calls
        // here.
        File image = new File(getRealPathFromURI(uri));
        try {
            if (getRealPathFromURI(uri).endsWith(".png")) {
                FileInputStream in = new FileInputStream(image);
                // The whole image is decoded into memory and re-encoded into a byte array. PNG
                // compression is lossless, so Android ignores the quality of 85 there, while the
                // JPEG branch uses it.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, null);
                in.close();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);
                byte[] byte_arr = stream.toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_arr);
                params.put("userfile", inputStream, "userfile.png");
            } else if (getRealPathFromURI(uri).endsWith(".jpg")) {
                FileInputStream in = new FileInputStream(image);
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, null);
                in.close();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                byte[] byte_arr = stream.toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_arr);
                params.put("userfile", inputStream, "userfile.jpg");
            }
        } catch (IOException e) {

            // A read error is only logged; because no "userfile" part was added, the check below
            // reports the failure to the user.
            Log.e(Constants.logTag, "" + e.getMessage());
        }
        // Also reached by extensions such as ".jpeg" or upper-case ".JPG", which match neither
        // endsWith test.
        if (!params.has("userfile")) {
            SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), "Incorrect File");
            return;
        }

        if (httpClient == null) httpClient = new AsyncHttpClient(false, 80, 443);
        // As in onSubmitPressed, a poll or send still running is not cancelled by this.
        httpClient.cancelAllRequests(true);
        httpClient.setTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        httpClient.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        httpClient.post(Constants.APIENTRY + "messages", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // Re-enables btnSubmit and plays the same sound as a text send; the uploaded
                // image, like sent text, reaches the list only through polling.
                if (!isAdded()) return;
                btnSubmit.setEnabled(true);
                SharedHelper.getSingletonInstance((MainActivity)getActivity()).playSound(R.raw.shirp);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                if (!isAdded()) return;
                SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Opens fragment_more_chat_image for url by adding it over this fragment in contentContainer.
     * Adding rather than replacing keeps this fragment started, so its polling goes on, and the
     * back-stack entry lets Back pop the image.
     */
    public void imageViewPressed(String url) {

        fragment_more_chat_image imageFragment;
        imageFragment = fragment_more_chat_image.newInstance(url);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentContainer, imageFragment, "fragment_more_chat_image")
                .addToBackStack("fragment_more_chat_image")
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(Constants.logTag, "onActivityResult in fragment");
        // Cancelled picks and other request codes fall through silently; only RESULT_OK with
        // REQUESTCODE_CHAT_IMAGE reaches uploadImage.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQUESTCODE_CHAT_IMAGE) {
                try {
                    uploadImage(SharedHelper.imageFromResult(getActivity(), data));
                } catch (IOException e) {
                    Log.e(Constants.logTag, "" + e.getMessage());
                    SharedHelper.getSingletonInstance((MainActivity)getActivity()).displayMessage(getResources().getString(R.string.failed), "Incorrect File");
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides six of the activity's menu items while this screen shows; the menu must already
        // hold all six ids, since findItem returns null for a missing one.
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

        // Needed so that onCreateOptionsMenu is called for this fragment at all.
        setHasOptionsMenu(true);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View rootView = inflater.inflate(R.layout.fragment_more_chat, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onSubmitPressed();
            }
        });

        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onAttachPressed();
            }
        });
        // The list must exist before initializeAdapter hands it to the adapter, and before the
        // first poll from onStart appends to it.
        initializeData();
        initializeAdapter();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {

        // A delay of 0 runs the first poll as soon as the handler's queue reaches it; after that
        // the runnable keeps rescheduling itself.
        handler.postDelayed(runnable, 0);
        super.onStart();
    }

    @Override
    public void onStop() {

        // Stops future ticks and hides the loader; a request already sent still reaches its
        // callbacks, which skip the screen's work once it is left.
        handler.removeCallbacks(runnable);
        ((MainActivity)getActivity()).showLoader(false);
        super.onStop();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {

                fetchMessages();
                // The next tick is scheduled 2000 ms after fetchMessages returns, not after the
                // reply, so ticks can arrive while a poll is open, and isFetching skips them. If
                // fetchMessages throws, this line is skipped and the loop stops until the next
                // onStart.
                handler.postDelayed(this, 2000);
            } catch (Exception e) {

            }
        }
    };
}
