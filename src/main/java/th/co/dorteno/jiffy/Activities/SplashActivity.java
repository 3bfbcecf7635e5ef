/*
 * Runs the app's entry flow: a terms card with three checkboxes, a runtime-permission request, a
 * connection check, and then a sync whose outcome picks the next screen. doStartup is the hub. On
 * each start and after the permission reply, it either shows the terms card or, once terms are
 * accepted and a connection exists, shows the loader and starts three syncs. A local
 * "AppUpdatedReceiver" broadcast, listened for only between onResume and onPause, hides the
 * loader. It then either reports an error or routes to the demonstration, login or main screen.
 */
package th.co.dorteno.jiffy.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressCustom;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import th.co.dorteno.jiffy.Helpers.GcmInitializer;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButtonBold;

public class SplashActivity extends AppCompatActivity implements GcmInitializer.GcmInitialiserCallBack {

    @BindView(R.id.termsView) CardView termsView;

    @BindView(R.id.btnAccept1) ImageButton btnAccept1;
    @BindView(R.id.btnAccept2) ImageButton btnAccept2;
    @BindView(R.id.btnAccept3) ImageButton btnAccept3;

    @BindView(R.id.btnAccept) CustomButtonBold btnAccept;

    /**
     * Each flag only goes from false to true while the activity lives, and the accept button acts
     * only once all three are set.
     */
    boolean term1Accepted = false, term2Accepted = false, term3Accepted = false;

    /**
     * Created lazily by showLoader and reused after that.
     */
    private ACProgressCustom hud;

    Gson gson = new Gson();
    /**
     * Request code matched in onRequestPermissionsResult; replies with any other code are ignored
     * there.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * The first entry matters most, because onRequestPermissionsResult checks only its grant
     * result and its rationale. INTERNET is a normal permission granted at install, so
     * checkSelfPermission reports it as granted.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET
    };

    /**
     * Picks the next screen after a successful sync. On API 23 and later, a run where
     * "hasShownDemonstration" is still false goes to the demonstration screen. Otherwise a null
     * "userObject" leads to login, and any stored user leads to the main app. Below API 23 the
     * demonstration check is skipped.
     */
    private void checkAndroidPermissionsForVersion() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(!SharedPreferenceHelper.getSharedPreferenceBoolean(SplashActivity.this, "hasShownDemonstration", false)){
                openDemonstration();
                return;
            }

            if(SharedPreferenceHelper.getSharedPreferenceUserObject(SplashActivity.this, "userObject") == null){
                openAuth();
            } else {
                openApp();
            }
        } else {
            if(SharedPreferenceHelper.getSharedPreferenceUserObject(SplashActivity.this, "userObject") == null){
                openAuth();
            } else {
                openApp();
            }
        }
    }

    /**
     * Runs again on every onStart, so coming back to this screen repeats the check and the syncs.
     * If terms were never accepted, only the terms card is shown. With no connection, a dialog
     * lets the user retry, which calls doStartup again, or close the activity.
     */
    private void doStartup(){
        if(SharedPreferenceHelper.getSharedPreferenceBoolean(this, "didAcceptTerms", false)){
            termsView.setVisibility(View.GONE);
            if(!SharedHelper.getSingletonInstance(this).hasActiveConnection()){
                new MaterialDialog.Builder(this)
                        .title(R.string.connection_error)
                        .content(R.string.no_valid_connection)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                doStartup();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .show();
            } else {
                // The loader stays visible until mMessageReceiver gets a broadcast and hides it.
                showLoader(true);
                SharedHelper.getSingletonInstance(this).syncLocations();
                SharedHelper.getSingletonInstance(this).syncApp();
                SharedHelper.getSingletonInstance(this).syncAccount();
            }
        } else {
            termsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true when all are granted. A
     * null context, a null array or an empty array also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //OPEN THE MAIN APP
    private void openApp(){
        Log.e("JIFFY", "openApp");

        Intent mainIntent = new Intent(this,MainActivity.class);
        startActivity(mainIntent);
        finish();
        // Unregistering here keeps a later sync broadcast from starting a second navigation while
        // the activity finishes; openAuth and openDemonstration do the same.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    //OPEN THE AUTH ACTIVITY
    private void openAuth(){
        Intent authIntent = new Intent(this,AuthActivity.class);
        startActivity(authIntent);
        finish();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private void openDemonstration() {
        Log.e("JIFFY", "openDemonstration");

        Intent demonstrationIntent = new Intent(this, DemonstrationActivity.class);
        startActivity(demonstrationIntent);
        finish();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @OnClick(R.id.btnAccept1)
    public void btnAccept1Pressed(ImageButton button) {
        term1Accepted = true;
        // A tap only sets the term; tapping again does not clear it. The icon switches to the "on"
        // drawable.
        btnAccept1.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_on));
        checkAcceptButtons();
    }

    @OnClick(R.id.btnAccept2)
    public void btnAccept2Pressed(ImageButton button) {
        term2Accepted = true;
        btnAccept2.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_on));
        checkAcceptButtons();
    }

    @OnClick(R.id.btnAccept3)
    public void btnAccept3Pressed(ImageButton button) {
        term3Accepted = true;
        btnAccept3.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_settings_on));
        checkAcceptButtons();
    }

    @OnClick(R.id.btnAccept)
    public void btnAcceptPressed(CustomButtonBold button) {
        // Taps before all three terms are accepted are ignored. Acceptance is saved before the
        // permission check, so a later start goes straight past the terms card.
        if(term1Accepted && term2Accepted && term3Accepted) {
            SharedPreferenceHelper.setSharedPreferenceBoolean(this, "didAcceptTerms", true);
            if (!hasPermissions(this, requiredPermissions)) {
                // The result comes back in onRequestPermissionsResult, which calls doStartup once
                // the request is granted or can no longer be asked.
                ActivityCompat.requestPermissions(this, requiredPermissions, PERMISSION_REQUEST_CODE);
            } else {
                doStartup();
            }
        }
    }

    public void checkAcceptButtons(){
        // Green marks the button as usable once all three flags are set. Otherwise it stays grey,
        // as on first display from onCreate.
        if(term1Accepted && term2Accepted && term3Accepted){
            btnAccept.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        } else {
            btnAccept.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cloud messaging registration starts before the layout is set. This activity is passed as
        // the callback, and onGcmInitialised stores any token it receives.
        GcmInitializer gcmInitializer = new GcmInitializer(SplashActivity.this,this);
        gcmInitializer.enregistrerCloudMessaginClient();

        try {
            // requestWindowFeature has to come before setContentView. A failure in either window
            // call is swallowed, so the splash still shows.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){

        }

        setContentView(R.layout.activity_splash);
        // Binding has to follow setContentView so the views can be found, and checkAcceptButtons
        // needs btnAccept already bound.
        ButterKnife.bind(this);

        checkAcceptButtons();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * "errorCode" defaults to 0, so a broadcast without that extra counts as success. A nonzero
     * code shows "errorMessage" under the title "Error" and leaves the user on this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoader(false);
            Log.e("JIFFY","mMessageReceiver");
            if(intent.getIntExtra("errorCode", 0) == 0){
                checkAndroidPermissionsForVersion();
            } else {
                String errorMessage = intent.getStringExtra("errorMessage");
                SharedHelper.getSingletonInstance(SplashActivity.this).displayMessage("Error",errorMessage);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked. If it was denied, permissions are requested
                // again while any required one is still missing and the system may still ask for
                // the first; once it no longer asks ("don't ask again", or a permission the system
                // denies by itself), the startup goes on without it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doStartup();
                } else {
                    if (!hasPermissions(this, requiredPermissions)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermissions[0])) {
                        ActivityCompat.requestPermissions(this, requiredPermissions, PERMISSION_REQUEST_CODE);
                    } else {
                        doStartup();
                    }
                }
                break;
        }
    }

    @Override
    public void onGcmInitialised(String token) {
        // Saved under "GCMTOKEN"; a later token overwrites an earlier one.
        SharedPreferenceHelper.setSharedPreferenceString(this, "GCMTOKEN", token);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The receiver is registered on resume and removed on pause, so a sync that finishes while
        // the activity is in the background is not seen here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AppUpdatedReceiver"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        doStartup();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onPause(){
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The first show builds the four-image loader, and later shows reuse it. Hiding when no loader
     * exists does nothing.
     */
    public void showLoader(boolean show){
        if(hud == null && show){
            hud = new ACProgressCustom.Builder(this)
                    .useImages(R.drawable.jiffy_loader_1,R.drawable.jiffy_loader_2,R.drawable.jiffy_loader_3,R.drawable.jiffy_loader_4)
                    .build();
            hud.show();
        } else {
            if(show){
                if(hud != null){
                    hud.show();
                }
            } else {
                if(hud != null){
                    hud.dismiss();
                }
            }
        }
    }
}
