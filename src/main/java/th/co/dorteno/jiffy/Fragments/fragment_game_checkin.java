/*
 * Runs the shake-to-check-in screen of the pet game. When the screen is shown, it fills in the
 * header and a scrollable help text, then creates a ShakeListener, paused and resumed with the
 * fragment, that calls queueCheckin on each shake. queueCheckin matches the GPS fix against the
 * shared location list, marks the stored pet as having checked in with a friend, and shows a
 * confirmation that pops the back stack. A server-backed meeting flow, starting at startMeeting,
 * chains three POST requests: the start records a time, checkFriendsInArea polls for up to 15
 * seconds for nearby pets and offers a choice, and completeMeeting sends the chosen shake id. Each
 * step rereads the pet from shared preferences instead of keeping it.
 */
package th.co.dorteno.jiffy.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.ShakeListener;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.JibbyObject;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;
import th.co.dorteno.jiffy.Views.CustomTextViewLight;

public class fragment_game_checkin extends Fragment {

    /**
     * Created in onCreateView, which runs before onResume and onPause use it.
     */
    private ShakeListener mShaker;
    /**
     * Obtained in onCreateView; checkFriendsInArea uses it for a 200 ms buzz on every poll.
     */
    Vibrator vibrator;
    /**
     * One parser, shared by all three response handlers, turns the server body into a
     * ResponseResult.
     */
    Gson gson = new Gson();
    /**
     * Seconds since the epoch at which the server accepted the meeting start; checkFriendsInArea
     * compares the current time against it to stop polling, so it must be set before the first
     * poll.
     */
    Long checkinStartTime;
    /**
     * The match code that comes back in the meeting start response.
     */
    String shakeMatchCode;
    /**
     * The check-in's confirmation. While it shows, further shakes check in no more.
     */
    MaterialDialog checkinDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Plain data holder with public fields for one player in a meeting: user, pet name and id,
     * location, shake id, a completion flag as an int, and the match code.
     */
    public class JibbyPlayers {
        public int user_id;
        public String jibby_name;
        public int jibby_id;
        public int location_id;
        public int shake_id;
        public int shake_complete;
        public String shake_match_code;
    }

    /**
     * ButterKnife.bind in onCreateView fills in these four fields; they are null until then.
     */
    @BindView(R.id.contentText)
    CustomTextViewLight contentText;
    @BindView(R.id.lblTitle)
    CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle)
    CustomTextView lblSubTitle;
    @BindView(R.id.iconView)
    ImageView iconView;



    public fragment_game_checkin() {
        // Required empty public constructor
    }


    /**
     * This runs only because onCreateView turns on setHasOptionsMenu. It hides six items of the
     * host's menu; each id must be present there, because findItem returns null for a missing id,
     * and setVisible would then be called on null.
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


    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Must be set, or onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View root = inflater.inflate(R.layout.fragment_game_checkin, container, false);

        // Binding right after inflation fills the annotated fields that the lines below use.
        ButterKnife.bind(this, root);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // Lets contentText scroll its own text when the text is longer than the view.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        lblTitle.setText(getResources().getString(R.string.jibby_meeting_howto_title));
        lblSubTitle.setText(getResources().getString(R.string.jibby_meeting_howto_subtitle));

        // fromHtml reads the markup in the help string; toString then keeps only the plain
        // characters and drops any styling.
        Spanned text_spanned = Html.fromHtml(getResources().getString(R.string.jibby_meeting_howto_text));
        String text_string = text_spanned.toString();
        contentText.setText(text_string);

        // Each detected shake goes straight to queueCheckin, which itself ignores shakes while its
        // confirmation is showing.
        mShaker = new ShakeListener(getContext());
        mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                Log.e("JIFFY", "shook!");
                queueCheckin();
            }
        });

        return root;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Stops shake detection while the fragment is not in the foreground.
        mShaker.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Starts detection again; mShaker already exists because onCreateView ran earlier.
        mShaker.resume();
        super.onResume();
    }

    /**
     * Returns the id of the first location in the shared list whose distance from the current GPS
     * fix is strictly below that location's own check-in distance. It returns 0 when there is no
     * host activity, no GPS helper, no usable fix, or no location in range. When several locations
     * are in range, list order decides: the earlier one wins. For example, a distance of "0.3"
     * against a check-in distance of 0.5 returns that location, while 0.5 against 0.5 does not.
     */
    private int getLocationId() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if(mainActivity == null) {
            return 0;
        }

        if(mainActivity.gps == null) {
            return 0;
        }
        if (mainActivity.gps.canGetLocation()) {
            List<Location> locations = SharedHelper.getSingletonInstance(getContext()).getLocations();

            double latitude = mainActivity.gps.getLatitude();
            double longitude = mainActivity.gps.getLongitude();

            for(int i = 0; i < locations.size(); i++) {
                try {
                    Location location = locations.get(i);

                    // getDistance returns text, so it is parsed first; a location whose text does
                    // not parse is skipped by the empty catch, and the loop moves on to the next
                    // one.
                    Float distance = Float.parseFloat(location.getDistance(latitude, longitude, false));

                    if(distance < location.location_checkin_distance) {
                        return location.location_id;

                    }
                } catch (Exception e) {
                }
            }
        }

        return 0;
    }


    /**
     * Local check-in started by a shake. It needs a location in range and a stored pet; it then
     * sets hasCheckedInWithFriend and saves the pet before showing a confirmation. No request goes
     * to the server here.
     */
    private void queueCheckin() {
        Log.e("JIFFY", "queueCheckin!");

        // Shakes that arrive while the confirmation is on screen return here, so each check-in
        // saves the pet and builds the dialog once.
        if (checkinDialog != null && checkinDialog.isShowing())
            return;

        // 0 is getLocationId's result for no usable location.
        int locationId = getLocationId();

        if(locationId == 0) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Can not check you in, because we can not detirmine your location."
            );

            return;
        }

        JibbyObject jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(
                getActivity(),
                "jibbyObject"
        );

        if(jibbyObject == null) {

            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Something is wrong with your pet. Please try again."
            );

            return;
        }

        // The flag is written to preferences before the dialog appears, so the check-in stands
        // even if the user never presses OK.
        jibbyObject.hasCheckedInWithFriend = true;

        SharedPreferenceHelper.setSharedPreferenceJibbyObject(
                getActivity(),
                "jibbyObject",
                jibbyObject
        );

        // Kept in the field so the guard at the top of this method can see whether it is showing;
        // pressing OK leaves the screen by popping the back stack.
        checkinDialog = new MaterialDialog.Builder(getActivity())
                .title("Checkin Completed.")
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }})
                .show();
    }

    /**
     * First step of the server meeting flow. It checks location, stored pet and connectivity, then
     * posts language, user, pet, location and pet name to jibbyMeetingStart. On success it records
     * the start time and match code and begins polling with checkFriendsInArea. Each failed
     * precondition shows a message and stops the flow.
     */
    private void startMeeting() {
        Log.e("JIFFY", "queueCheckin!");

        int locationId = getLocationId();

        if(locationId == 0) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Can not start the meeting, because we can not detirmine your location."
            );

            return;
        }

        JibbyObject jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(
                getActivity(),
                "jibbyObject"
        );

        if(jibbyObject == null) {

            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Something is wrong with your pet. Please try again."
            );

            return;
        }

        MainActivity mainActivity = (MainActivity) getActivity();

        // Check if we have a valid connection
        SharedHelper checkNetworkStatus = SharedHelper.getSingletonInstance(mainActivity);
        if (!checkNetworkStatus.hasActiveConnection()) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "No Active Connection."
            );
            return;
        }

        // The user record is used without a null check, so a stored user must exist before this
        // runs.
        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");

        RequestParams requestParams = new RequestParams();

        requestParams.put("language", getResources().getString(R.string.language));
        requestParams.put("user_id", userObject.user_id);
        requestParams.put("jibby_id", jibbyObject.jibby_id);
        requestParams.put("location_id", locationId);

        // A pet without a name gets a default built from the app's pet name string, a fixed
        // joining literal and the user's name. The default is set on this in-memory copy only; the
        // method never writes the pet back.
        String jibbyName = jibbyObject.jibbyName;

        if(jibbyName == null) {
            jibbyName = getContext().getResources().getString(R.string.jibby_name)
                    + "ของ"
                    + userObject.user_name
            ;

            jibbyObject.jibbyName = jibbyName;
        }

        requestParams.put("jibby_name", jibbyName);

        Log.e("JIFFY", "requestParams ! " + requestParams);

        // false leaves the library's NoHttpResponse workaround off; 80 and 443 are the HTTP and
        // HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        // The same constant serves as the overall, connect and response timeout.
        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "jibbyMeetingStart", requestParams, new AsyncHttpResponseHandler() { // if returns JSON object
            @Override
            public void onStart() {
                // called before request is started
                Log.e("JIFFY", "onStart!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseString = new String(response);

                // The body was decoded with the platform's default charset before Gson parses it.
                ResponseResult responseResult =  gson.fromJson(
                        responseString,
                        ResponseResult.class
                );

                // A positive errorCode means the server refused, and its message is shown; zero or
                // a negative value counts as success.
                if(responseResult.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(
                            "Sorry",
                            responseResult.responseCode.errorMessage
                    );
                } else {
                    // Stored in whole seconds, so the poll can compare elapsed seconds directly
                    // with 15.
                    checkinStartTime = System.currentTimeMillis() / 1000L;
                    shakeMatchCode = responseResult.responseData.shake_match_code;
                    checkFriendsInArea();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails
                Log.e("JIFFY", "onFailure!" + e.getMessage());
                Log.e("JIFFY", "onFailure!" + e.getLocalizedMessage());
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Polls jibbyMeetingList for friends at the same place. Before each request it vibrates and
     * checks again that the nearest location is within its check-in distance, and that
     * getLocationId, the pet and a connection are all available; any failed check ends the
     * polling. An empty list schedules another call one second later until 15 seconds have passed
     * since checkinStartTime. A non-empty list opens a single-choice dialog that passes the chosen
     * shake id to completeMeeting.
     */
    private void checkFriendsInArea() {
        // check for participants

        vibrator.vibrate(200);

        // The catch lets the poll continue without the toast if showing it throws a
        // NullPointerException.
        try {
            Toast.makeText(getContext(), "Finding friends...", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {

        }

        MainActivity mainActivity = (MainActivity) getActivity();

        // The nearest location is checked first, so the user gets the specific "not close enough"
        // message before the generic one from getLocationId.
        Location closestLocation = SharedHelper.getSingletonInstance(getContext()).getClosestLocation(
                mainActivity.gps.getLatitude(),
                mainActivity.gps.getLongitude()
        );

        if(closestLocation == null) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    getResources().getString(R.string.failed),
                    "Can not determine your location. Please enable location services."
            );
            return;
        }

        Float distance = Float.parseFloat(closestLocation.getDistance(
                mainActivity.gps.getLatitude(),
                mainActivity.gps.getLongitude(),
                false
        ));

        // A distance equal to the threshold passes this check, but getLocationId below needs a
        // strictly smaller distance. For example, 0.5 against a check-in distance of 0.5 gets
        // through here, then yields 0 there and stops the meeting.
        if( distance > closestLocation.location_checkin_distance) {
            // not close enough to jiffy
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Not close enough to the Jiffy location."
            );

            return;
        }

        int locationId = getLocationId();

        if(locationId == 0) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Can not start the meeting, because we can not detirmine your location."
            );

            return;
        }

        JibbyObject jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(
                getActivity(),
                "jibbyObject"
        );

        if(jibbyObject == null) {

            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Something is wrong with your pet. Please try again."
            );

            return;
        }

        // Check if we have a valid connection
        SharedHelper checkNetworkStatus = SharedHelper.getSingletonInstance(mainActivity);
        // Without a connection, polling stops with no message.
        if (!checkNetworkStatus.hasActiveConnection()) {
            return;
        }

        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");

        RequestParams requestParams = new RequestParams();

        requestParams.put("language", getResources().getString(R.string.language));
        requestParams.put("user_id", userObject.user_id);
        requestParams.put("jibby_id", jibbyObject.jibby_id);
        requestParams.put("location_id", locationId);
        // Sends the name as stored in preferences; startMeeting's default naming does not change
        // that stored value.
        requestParams.put("jibby_name", jibbyObject.jibbyName);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "jibbyMeetingList", requestParams, new AsyncHttpResponseHandler() { // if returns JSON object
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseString = new String(response);

                ResponseResult responseResult =  gson.fromJson(
                        responseString,
                        ResponseResult.class
                );

                if(responseResult.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(
                            "Sorry",
                            responseResult.responseCode.errorMessage
                    );
                } else {
                    // A count of 0 means no friend is waiting yet.
                    if(responseResult.responseData.count == 0) {

                        // no friend found yet: retry every second for up to 15 seconds

                        Long now = System.currentTimeMillis() / 1000L;

                        // Worked example: with a start at 100 s, a response at 112 s gives 12,
                        // which is under 15, so another poll runs one second later; at 115 s the
                        // difference is 15 and the "No friends" message ends the flow. Each retry
                        // waits for its own request first, so the real interval is longer than one
                        // second.
                        if((now - checkinStartTime) < 15L) {
                            // repeat
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkFriendsInArea();
                                }
                            }, 1000);
                        } else {

                            // complete process

                            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                                    "Sorry",
                                    "No friends in the area."
                            );

                        }

                    } else {
                        // display popup of users to select from
                        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                                .title("Select your friend")
                                .items(responseResult.responseData.jibbies)
                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // which is the row's position in jibbies, so shake_ids
                                        // must list shake ids in the same order as the names.
                                        int shakeId = responseResult.responseData.shake_ids[which];

                                        completeMeeting(shakeId);

                                        return true;
                                    }
                                })
                                .positiveText(R.string.ok).build();

                        dialog.show();
                        return;
                    }
                }

            }

            // A failed request ends the polling, with no retry and no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Last step of the meeting flow. It checks location, pet and connection again, then posts the
     * chosen shake id, together with the same language, user, pet and location fields, to
     * jibbyMeetingComplete. On success it marks the stored pet as having checked in with a friend,
     * shows a completion message, and leaves the screen.
     */
    private void completeMeeting(int shakeId) {

        int locationId = getLocationId();

        if(locationId == 0) {
            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Can not start the meeting, because we can not determine your location."
            );

            return;
        }

        JibbyObject jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(
                getActivity(),
                "jibbyObject"
        );

        if(jibbyObject == null) {

            SharedHelper.getSingletonInstance(getContext()).displayMessage(
                    "Sorry",
                    "Something is wrong with your pet. Please try again."
            );

            return;
        }

        MainActivity mainActivity = (MainActivity) getActivity();

        // Check if we have a valid connection
        SharedHelper checkNetworkStatus = SharedHelper.getSingletonInstance(mainActivity);
        // With no connection, this step ends with no message.
        if (!checkNetworkStatus.hasActiveConnection()) {
            return;
        }

        UserObject userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(getContext(), "userObject");

        RequestParams requestParams = new RequestParams();

        requestParams.put("language", getResources().getString(R.string.language));
        requestParams.put("user_id", userObject.user_id);
        requestParams.put("jibby_id", jibbyObject.jibby_id);
        requestParams.put("location_id", locationId);
        requestParams.put("jibby_name", jibbyObject.jibbyName);
        requestParams.put("shake_id", shakeId);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.setTimeout(Constants.CONNECTIONTIMEOUT);
        client.setConnectTimeout(Constants.CONNECTIONTIMEOUT);
        client.setResponseTimeout(Constants.CONNECTIONTIMEOUT);

        client.post(Constants.APIENTRY + "jibbyMeetingComplete", requestParams, new AsyncHttpResponseHandler() { // if returns JSON object
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseString = new String(response);

                ResponseResult responseResult =  gson.fromJson(
                        responseString,
                        ResponseResult.class
                );

                if(responseResult.responseCode.errorCode > 0) {
                    SharedHelper.getSingletonInstance(getContext()).displayMessage(
                            "Sorry",
                            responseResult.responseCode.errorMessage
                    );
                } else {

                    // The pet is read again instead of reusing the outer copy, so the flag is set
                    // on the latest stored state. If nothing is stored, the flag is skipped, but
                    // the completion message and the exit still follow.
                    JibbyObject jibbyObject = SharedPreferenceHelper.getSharedPreferenceJibbyObject(
                            getActivity(),
                            "jibbyObject"
                    );

                    if(jibbyObject != null) {
                        jibbyObject.hasCheckedInWithFriend = true;

                        SharedPreferenceHelper.setSharedPreferenceJibbyObject(
                                getActivity(),
                                "jibbyObject",
                                jibbyObject
                        );
                    }


                    SharedHelper.getSingletonInstance(getContext()).displayMessage(
                            "Meeting",
                            "Meeting completed."
                    );
                    // The screen closes right after the completion message is requested.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();

                }
            }

            // A failure leaves the stored pet unchanged and this screen open.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }


}
