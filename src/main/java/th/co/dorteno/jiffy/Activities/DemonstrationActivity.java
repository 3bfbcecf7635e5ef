/*
 * Runs a five-step intro screen that explains runtime permissions and asks for them one at a time,
 * then records that the intro was seen and opens AuthActivity. currentStep is the shared state:
 * onNextPressed advances it, and showStep redraws the screen for a step and, from step 2 on, calls
 * requestPerms. When a permission is already granted on steps 2 to 4, requestPerms jumps to the
 * following step, so granted permissions are passed over in a chain. Otherwise the system dialog
 * may appear, and the user moves on with Next.
 */
package th.co.dorteno.jiffy.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomButtonBold;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class DemonstrationActivity extends AppCompatActivity {
    /**
     * Request codes passed to the system dialog and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_PHOTOLIB = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_GPS = 3;
    public static final int REQUEST_OTHER = 4;

    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.lblTitle) CustomTextViewBold lblTitle;
    @BindView(R.id.lblSubTitle) CustomTextView lblSubTitle;
    @BindView(R.id.btnNext) CustomButtonBold btnNext;

    /**
     * Zero until onCreate shows step 1; after step 5, Next raises it to 6, which closes the intro.
     */
    int currentStep = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) { }
        setContentView(R.layout.activity_demonstration);
        ButterKnife.bind(this);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onNextPressed(); }
        });

        showStep(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onNextPressed() {
        currentStep++;

        // Reaching 6 stores hasShownDemonstration as true and opens AuthActivity. showStep(6)
        // still runs below but matches no step, so the screen stays unchanged while it finishes.
        if(currentStep == 6) {
            SharedPreferenceHelper.setSharedPreferenceBoolean(this, "hasShownDemonstration", true);

            Intent intent = new Intent(DemonstrationActivity.this, AuthActivity.class);
            startActivity(intent);
            finish();
        }

        showStep(currentStep);
    }

    public void requestPerms(String permission, final int requestCode) {
        try {
            // If the permission is already granted, the screen skips ahead one step. If not, the
            // dialog is requested only when no rationale is due; when a rationale is due, nothing
            // happens and the step stays where it is.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                // For example, at step 2 with storage access granted, this calls showStep(3),
                // which checks the camera and may move on again. Step 5 has no following step
                // here.
                if(currentStep == 1) showStep(2);
                else if(currentStep == 2) showStep(3);
                else if(currentStep == 3) showStep(4);
                else if(currentStep == 4) showStep(5);
            }
        }catch (Exception e) {
            // Any exception from the permission checks is treated like a grant and moves on one
            // step.
            if(currentStep == 1) showStep(2);
            else if(currentStep == 2) showStep(3);
            else if(currentStep == 3) showStep(4);
            else if(currentStep == 4) showStep(5);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permission,int[] grantResults) {
        // Each case reads the first result but leaves currentStep unchanged, so after the dialog
        // the user continues with Next.
        switch (requestCode) {
            case REQUEST_PHOTOLIB: {
                if (grantResults.length > 0) {
                    int permissionResult = grantResults[0];
                }
                break;
            }
            case REQUEST_CAMERA: {
                if (grantResults.length > 0) {
                    int permissionResult = grantResults[0];
                }
                break;
            }
            case REQUEST_GPS: {
                if (grantResults.length > 0) {
                    int permissionResult = grantResults[0];
                }
                break;
            }
            case REQUEST_OTHER: {
                if (grantResults.length > 0) {
                    int permissionResult = grantResults[0];
                }
                break;
            }
        }
    }

    public void showStep(int step) {
        // Stored before drawing, so requestPerms sees the step being shown.
        currentStep = step;

        if(currentStep == 1) {
            lblTitle.setText(R.string.demonstration_header_step_1);
            lblSubTitle.setText(R.string.demonstration_subheader_step_1);
            btnNext.setText(R.string.demonstration_btnNext_next);
            imageView.setImageResource(R.drawable.demonstration_photolibrary);
        } else if(currentStep == 2) {
            lblTitle.setText(R.string.demonstration_header_step_2);
            lblSubTitle.setText(R.string.demonstration_subheader_step_2);
            btnNext.setText(R.string.demonstration_btnNext_next);
            imageView.setImageResource(R.drawable.demonstration_camera_access);

            requestPerms(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PHOTOLIB);
        } else if(currentStep == 3) {
            lblTitle.setText(R.string.demonstration_header_step_3);
            lblSubTitle.setText(R.string.demonstration_subheader_step_3);
            btnNext.setText(R.string.demonstration_btnNext_next);
            imageView.setImageResource(R.drawable.demonstration_camera_access);

            requestPerms(Manifest.permission.CAMERA, REQUEST_CAMERA);
        } else if(currentStep == 4) {
            lblTitle.setText(R.string.demonstration_header_step_4);
            lblSubTitle.setText(R.string.demonstration_subheader_step_4);
            btnNext.setText(R.string.demonstration_btnNext_next);
            imageView.setImageResource(R.drawable.demonstration_camera_access);

            requestPerms(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_GPS);
        } else if(currentStep == 5) {
            // Step 5 keeps the title, text and image of step 4, changes only the button, and
            // requests account access.
            requestPerms(Manifest.permission.GET_ACCOUNTS, REQUEST_OTHER);
            btnNext.setText(R.string.demonstration_btnNext_next);
        }
    }
}
