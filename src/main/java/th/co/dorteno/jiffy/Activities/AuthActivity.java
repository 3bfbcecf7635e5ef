/*
 * Drives one sign-in screen that switches between a login form, a registration form and a
 * password-reset form, and also offers Facebook sign-in. setupScreenForStatus records the current
 * Status and shows or hides the form rows. onContinuePressed checks the fields for that Status and
 * builds the form parameters, and submit posts them to the authenticate endpoint. On success, a
 * reset request returns to the login form, while login, registration and Facebook results store
 * the returned user object and open MainActivity. A view intent whose link carries a pwd query
 * parameter, seen in onResume, fills the login form and submits it at once.
 */
package th.co.dorteno.jiffy.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressCustom;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.ResponseResult;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButton;
import th.co.dorteno.jiffy.Views.CustomButtonBold;
import th.co.dorteno.jiffy.Views.CustomEditText;

public class AuthActivity extends AppCompatActivity {
    /**
     * Chooses which form rows are visible and which action name onContinuePressed sends.
     */
    public enum Status { REGISTER,LOGIN,FORGOT }

    @BindView(R.id.ll_padding_small) LinearLayout ll_padding_small;
    @BindView(R.id.ll_padding_large) LinearLayout ll_padding_large;

    @BindView(R.id.ll_email) LinearLayout ll_email;
    @BindView(R.id.ll_name) LinearLayout ll_name;
    @BindView(R.id.ll_pwd1) LinearLayout ll_pwd1;
    @BindView(R.id.ll_pwd2) LinearLayout ll_pwd2;

    @BindView(R.id.et_email) CustomEditText et_email;
    @BindView(R.id.et_name) CustomEditText et_name;
    @BindView(R.id.et_pwd1) CustomEditText et_pwd1;
    @BindView(R.id.et_pwd2) CustomEditText et_pwd2;

    @BindView(R.id.btnBetweenSubmit) CustomButton btnBetweenSubmit;
    @BindView(R.id.btnSwitchType) CustomButton btnSwitchType;
    @BindView(R.id.btnContinue) CustomButtonBold btnContinue;
    @BindView(R.id.btnFBLogin) CustomButtonBold btnFBLogin;

    /**
     * Set only through setupScreenForStatus. submit's success handler reads it when the reply
     * arrives, so the form shown at that moment decides between reset handling and sign-in
     * handling.
     */
    private Status status;
    /**
     * Created in onCreate. onActivityResult must forward results to it, or the Facebook callback
     * registered in onCreate never runs.
     */
    CallbackManager facebookCallbackManager;
    /**
     * Built lazily on the first showLoader(true) and reused for later requests.
     */
    private ACProgressCustom hud;
    /**
     * Raised in onStart of a request and lowered again when the request succeeds or fails.
     */
    boolean submitting = false;



    // <editor-fold desc="Pressing Buttons">
    private void buttonBetweenPressed() {
        // The link button toggles the reset form: FORGOT goes to LOGIN, and both LOGIN and
        // REGISTER go to FORGOT.
        if(status == Status.FORGOT)
            setupScreenForStatus(Status.LOGIN);
        else
            setupScreenForStatus(Status.FORGOT);
    }

    private void buttonSwitchTypePressed() {
        // LOGIN goes to REGISTER; REGISTER and FORGOT return to LOGIN, although this button is
        // hidden on the reset form.
        if(status == Status.LOGIN)
            setupScreenForStatus(Status.REGISTER);
        else
            setupScreenForStatus(Status.LOGIN);
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * finish removes this screen from the back stack, so Back from MainActivity does not return to
     * sign-in.
     */
    private void openApp() {
        Intent intent = new Intent(AuthActivity.this, MainActivity.class);
        startActivity(intent);
        AuthActivity.this.finish();
    }
    // </editor-fold>

    private void setupScreenForStatus(Status s) {
        // Stored first because the success handler in submit and both button handlers branch on
        // it.
        status = s;

        // The reset form shows only the email row, with the large padding row; the switch button
        // is hidden and the link button text changes.
        if(status == Status.FORGOT) {
            ll_padding_small.setVisibility(View.GONE);
            ll_padding_large.setVisibility(View.VISIBLE);

            ll_email.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.GONE);
            ll_pwd1.setVisibility(View.GONE);
            ll_pwd2.setVisibility(View.GONE);

            btnBetweenSubmit.setText(R.string.auth_remember_again);
            btnSwitchType.setVisibility(View.GONE);
        }
        // The register form shows all four input rows and neither padding row.
        if(status == Status.REGISTER) {
            ll_padding_small.setVisibility(View.GONE);
            ll_padding_large.setVisibility(View.GONE);

            ll_email.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.VISIBLE);
            ll_pwd1.setVisibility(View.VISIBLE);
            ll_pwd2.setVisibility(View.VISIBLE);

            btnBetweenSubmit.setText(getString(R.string.auth_forgot_password));
            btnSwitchType.setVisibility(View.VISIBLE);
            btnSwitchType.setText(getString(R.string.auth_already_have_account));
        }
        // The login form shows the email and first password rows with the small padding row. The
        // hidden name and second password rows keep any text typed earlier, because only their
        // visibility changes.
        if(status == Status.LOGIN) {
            ll_padding_small.setVisibility(View.VISIBLE);
            ll_padding_large.setVisibility(View.GONE);

            ll_email.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.GONE);
            ll_pwd1.setVisibility(View.VISIBLE);
            ll_pwd2.setVisibility(View.GONE);

            btnBetweenSubmit.setText(getString(R.string.auth_forgot_password));
            btnSwitchType.setVisibility(View.VISIBLE);
            btnSwitchType.setText(getString(R.string.auth_dont_have_account));
        }
    }



    private void submit(RequestParams params) {
        // Without a connection the request is never sent, so the loader never appears.
        if(!SharedHelper.getSingletonInstance(this).hasActiveConnection()) {
            SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.error),getResources().getString(R.string.no_valid_connection));
            return;
        }

        // The arguments are the library's fixNoHttpResponseException flag and the HTTP and HTTPS
        // ports, 80 and 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A new client is made for each call. The handler's callbacks arrive on the thread that
        // created it, here the main thread, so they can touch views directly.
        client.post(Constants.APIENTRY + "authenticate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {}
            @Override
            public void onStart() { showLoader(true); submitting = true; }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport-level failure shows the error's own message and hides the loader.
                SharedHelper.getSingletonInstance(AuthActivity.this).displayMessage(getResources().getString(R.string.error),error.getLocalizedMessage());
                showLoader(false); submitting = false;
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // The bytes are decoded with the platform default charset, which on Android is
                // UTF-8.
                String responseString = new String(binaryData);
                ResponseResult obj = new Gson().fromJson(responseString, ResponseResult.class);

                // Any positive errorCode is a server-side rejection and is shown with the server's
                // message. Zero or a negative value counts as success.
                if (obj.responseCode.errorCode > 0)
                {
                    SharedHelper.getSingletonInstance(AuthActivity.this).displayMessage(getResources().getString(R.string.failed),obj.responseCode.errorMessage);
                } else {
                    // A successful reset does not sign in; it confirms by message and returns to
                    // the login form. Login, registration and Facebook results store the user and
                    // leave this screen.
                    if(status == Status.FORGOT) {
                        SharedHelper.getSingletonInstance(AuthActivity.this).displayMessage(getResources().getString(R.string.success),getString(R.string.auth_password_email_check));
                        setupScreenForStatus(Status.LOGIN);
                    } else {
                        // The user object is written under the key userObject before openApp
                        // launches MainActivity.
                        SharedPreferenceHelper.setSharedPreferenceUserObject(AuthActivity.this, "userObject", obj.responseData.userObject);
                        openApp();
                    }
                }

                // Runs after either branch, including after openApp has already called finish.
                showLoader(false); submitting = false;
            }
        });
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login activity's result to the callback manager, which dispatches it
        // to the callback registered in onCreate.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the email is trimmed; the name and passwords are used as typed, so a name made of
     * spaces passes the empty check below.
     */
    public void onContinuePressed() {
        String email = et_email.getText().toString().trim();
        String pwd1 = et_pwd1.getText().toString();
        String pwd2 = et_pwd2.getText().toString();
        String name = et_name.getText().toString();

        // The email is checked first on every form, so an invalid address stops here whatever else
        // was entered.
        if(!isValidEmail(email)) {
            SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.failed),getResources().getString(R.string.auth_invalid_email));
            return;
        }

        if(status == Status.FORGOT) {
            RequestParams params = new RequestParams();
            params.put("action", "LOSTPASSWORD");
            params.put("language", getResources().getString(R.string.language));
            params.put("email", email);
            // Saved locally so onCreate and onResume can fill the email field in again later.
            SharedPreferenceHelper.setSharedPreferenceString(this, "email", email);
            submit(params);
        }
        else if (status == Status.LOGIN) {
            // Only an empty password is rejected; a password of spaces passes.
            if(pwd1.matches("") || pwd1.equals("")) {
                SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.failed),getResources().getString(R.string.auth_password_not_entered));
                return;
            }

            RequestParams params = new RequestParams();
            params.put("action", "LOGIN");
            params.put("language", getResources().getString(R.string.language));
            params.put("email", email);
            params.put("password", et_pwd1.getText().toString());
            submit(params);
        }
        else if (status == Status.REGISTER) {
            // Checks run in the order name, password, confirmation, match, and the first failure
            // stops with its message.
            if(name.matches("") || name.equals("")) {
                SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.failed),getResources().getString(R.string.auth_name_placeholder));
                return;
            }
            if(pwd1.matches("") || pwd1.equals("")) {
                SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.failed),getResources().getString(R.string.auth_password_not_entered));
                return;
            }
            if(pwd2.matches("") || pwd1.equals("")) {
                SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.failed),getResources().getString(R.string.auth_password_not_entered));
                return;
            }
            // The passwords must match exactly, including case and spaces; for example "abc" and
            // "abc " fail.
            if(!pwd1.equals(pwd2)) {
                SharedHelper.getSingletonInstance(this).displayMessage(getResources().getString(R.string.failed),getResources().getString(R.string.auth_password_not_matched));
                return;
            }

            RequestParams params = new RequestParams();
            params.put("action", "REGISTER");
            params.put("language", getResources().getString(R.string.language));
            params.put("email", email);
            params.put("name", et_name.getText().toString());
            // Both passwords are sent, with the confirmation as password2.
            params.put("password2", et_pwd2.getText().toString());
            params.put("password", et_pwd1.getText().toString());
            submit(params);
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must come before setContentView. Any exception here is ignored,
            // so the screen still loads, just with a title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) { }
        setContentView(R.layout.activity_auth);
        // Fills every BindView field; until this runs, all of those view fields are null.
        ButterKnife.bind(this);


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onContinuePressed(); }
        });
        btnBetweenSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { buttonBetweenPressed(); }
        });
        btnSwitchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { buttonSwitchTypePressed(); }
        });
        btnFBLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks Facebook for email and public profile read access; the result comes back
                // through onActivityResult.
                List<String> permissionNeeds = Arrays.asList("email", "public_profile");
                LoginManager.getInstance().logInWithReadPermissions(AuthActivity.this, permissionNeeds);
            }
        });

        // Clears any earlier Facebook session, so each creation of this screen starts a fresh
        // Facebook login.
        LoginManager.getInstance().logOut();
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("JIFFY","onSuccess LoginResult");
                // After Facebook sign-in, asks the Graph API for the user's id, name and email,
                // and the reply drives an FBLOGIN request.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        RequestParams params = new RequestParams();
                        params.put("language", getResources().getString(R.string.language));
                        params.put("action", "FBLOGIN");
                        try
                        {
                            // Each field is added only when present; for example, an account with
                            // no email sends no email parameter. A parse error still submits
                            // whatever parameters were added before it.
                            if(object.has("name")) params.put("name", object.getString("name"));
                            if(object.has("email")) params.put("email", object.getString("email"));
                            if(object.has("id")) params.put("fb_id", object.getString("id"));
                            // gender and birthday are always sent as empty strings.
                            params.put("gender", "");
                            params.put("birthday", "");
                        }
                        catch (JSONException e)
                        {
                            Log.d("JIFFY", "Error parsing JSON");
                        }
                        submit(params);
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the /me reply to the three fields read in onCompleted.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error only write to the log, and the form stays as it was.
                Log.e("JIFFY","onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("JIFFY",exception.getLocalizedMessage());
            }
        });

        // Starts on the login form, with the email saved by the last reset request filled in, or
        // an empty field if none was saved.
        setupScreenForStatus(Status.LOGIN);
        String email = SharedPreferenceHelper.getSharedPreferenceString(this, "email", "");
        et_email.setText(email);
    }

    public void showLoader(boolean show) {
        // The first show builds the animated loader from four image frames, shows it and returns.
        // If building fails, the exception is swallowed and hud stays null, so the next show tries
        // again.
        if (hud == null && show) {
            try {
                hud = new ACProgressCustom.Builder(this).useImages(R.drawable.jiffy_loader_1,R.drawable.jiffy_loader_2,R.drawable.jiffy_loader_3,R.drawable.jiffy_loader_4).build();
                hud.show();
            }
            catch(Exception ex){}
            return;
        }
        // Later calls only show or dismiss the same loader; hiding before one exists does nothing.
        if (show) {
            if (hud != null)
                hud.show();
        } else {
            if (hud != null)
                hud.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String action = intent.getAction();
        // A view intent delivers a link whose pwd query parameter holds a password, which is
        // signed in together with the saved email.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String pwd = data.getQueryParameter("pwd");
            // The link is handled once; a later resume does not sign in with it again.
            intent.setAction(null);
            // Forces the login form so onContinuePressed sends LOGIN. If the link has no pwd
            // parameter, the password field ends up empty and the empty-password message is shown.
            setupScreenForStatus(Status.LOGIN);
            et_email.setText(SharedPreferenceHelper.getSharedPreferenceString(this, "email", ""));
            et_pwd1.setText(pwd);
            onContinuePressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
