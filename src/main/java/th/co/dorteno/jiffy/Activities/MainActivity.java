package th.co.dorteno.jiffy.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressCustom;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Fragments.fragment_game;
import th.co.dorteno.jiffy.Fragments.fragment_home;
import th.co.dorteno.jiffy.Fragments.fragment_home_lucky_draw;
import th.co.dorteno.jiffy.Fragments.fragment_home_lucky_game;
import th.co.dorteno.jiffy.Fragments.fragment_locations;
import th.co.dorteno.jiffy.Fragments.fragment_more;
import th.co.dorteno.jiffy.Fragments.fragment_profile;
import th.co.dorteno.jiffy.Fragments.fragment_profile_points;
import th.co.dorteno.jiffy.Helpers.GPSFusionTracker;
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.Location;
import th.co.dorteno.jiffy.Objects.UserObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

/**
 * The main screen after sign-in. The bottom bar switches between the five root screens, shown in
 * contentContainer; every other screen is pushed on the fragment back stack by the fragments.
 */
public class MainActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.bottomBar) BottomBar bottomBar;
    @BindView(R.id.contentContainer) FrameLayout contentContainer;
    @BindView(R.id.toolbarLogo) ImageView toolbarLogo;
    @BindView(R.id.toolbarText) CustomTextViewBold toolbarText;

    /**
     * The signed-in user and the app settings, read from the preferences the syncs write.
     */
    public UserObject userObject;
    public AppObject appObject;

    /**
     * One tracker serves both names: gpsTracker is where fragment_locations reads the position when
     * gps has no fix yet.
     */
    public GPSFusionTracker gps;
    public GPSFusionTracker gpsTracker;

    private ACProgressCustom hud;

    /**
     * The location permission is asked once per screen; askPermissions is called every few seconds.
     */
    private boolean didAskPermissions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The fragments read both objects as soon as they are created.
        updateUserObject();
        appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(this, "appObject");
        startGPSTracker();

        LocalBroadcastManager.getInstance(this).registerReceiver(mUserUpdatedReceiver, new IntentFilter("UserUpdatedReceiver"));
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mScreenshotObserver);

        // Each back step shows the logo again; a screen that wants a title sets it when it shows.
        // Up shows on the screens pushed over a tab's root screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            int entries;

            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (count < entries) {
                    setToolbar(true, "");
                }
                entries = count;
                getSupportActionBar().setDisplayHomeAsUpEnabled(count > 0);
            }
        });

        bottomBar.setItems(R.xml.bottombar_tabs);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                showTab(tabId);
            }
        });
    }

    private void showTab(@IdRes int tabId) {
        Fragment fragment;
        switch (tabId) {
            case R.id.tab_locations:
                fragment = new fragment_locations();
                break;
            case R.id.tab_game:
                fragment = new fragment_game();
                break;
            case R.id.tab_profile:
                fragment = new fragment_profile();
                break;
            case R.id.tab_more:
                fragment = new fragment_more();
                break;
            default:
                fragment = new fragment_home();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        setToolbar(true, "");
        fragmentManager.beginTransaction()
                .replace(R.id.contentContainer, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Holds all six items; each fragment shows the ones it uses.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        // Nothing else opens these screens: the overflow menu holds them.
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.action_menu_points:
                fragment = new fragment_profile_points();
                break;
            case R.id.action_menu_lucky_draw:
                fragment = new fragment_home_lucky_draw();
                break;
            case R.id.action_menu_lucky_game:
                fragment = new fragment_home_lucky_game();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment, tag).addToBackStack(tag).commit();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // SharedHelper's dialogs need this activity as their context.
        SharedHelper.getSingletonInstance(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserUpdatedReceiver);
        getContentResolver().unregisterContentObserver(mScreenshotObserver);
        super.onDestroy();
    }

    /**
     * Reads the user that the last sync or sign-in stored.
     */
    public void updateUserObject() {
        userObject = SharedPreferenceHelper.getSharedPreferenceUserObject(this, "userObject");
    }

    private BroadcastReceiver mUserUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserObject();
        }
    };

    /**
     * A new image whose name says it is a screenshot is announced to the open screens, which warn
     * the user while a coupon code is shown.
     */
    private ContentObserver mScreenshotObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst() && cursor.getString(0).toLowerCase().contains("screenshot")) {
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("ScreenshotReceiver"));
            }
            cursor.close();
        }
    };

    public void showLoader(boolean show) {
        // The loader is built on the first show and reused afterwards. Hiding it before it exists
        // does nothing.
        if (hud == null && show) {
            hud = new ACProgressCustom.Builder(this)
                    .useImages(R.drawable.jiffy_loader_1, R.drawable.jiffy_loader_2, R.drawable.jiffy_loader_3, R.drawable.jiffy_loader_4)
                    .build();
            hud.show();
        } else if (hud != null) {
            if (show) {
                hud.show();
            } else {
                hud.dismiss();
            }
        }
    }

    /**
     * Shows the logo, or the given title in its place.
     */
    public void setToolbar(boolean showLogo, String title) {
        toolbarLogo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        toolbarText.setVisibility(showLogo ? View.GONE : View.VISIBLE);
        toolbarText.setText(title);
    }

    public void askPermissions() {
        if (didAskPermissions) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            didAskPermissions = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.PERMISSION_ACCESS_LOCATION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.PERMISSION_ACCESS_LOCATION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gps.startGPS();
        }
    }

    public void startGPSTracker() {
        if (gps == null) {
            gps = new GPSFusionTracker(this);
            gpsTracker = gps;
            gps.startGPS();
        }
    }

    /**
     * The caller has checked the distance. The server records the check-in and awards its points;
     * the audit shows the result and refreshes the user.
     */
    public void performCheckinAtLocation(Location location) {
        SharedHelper.getSingletonInstance(this).audit("CHECK_IN", location.location_id);
    }
}
