/*
 * Walks the onboarding steps of DemonstrationActivity. Each press of Next asks for one runtime
 * permission, in a fixed order, until the fourth step is reached. The press after that starts
 * AuthActivity and records "hasShownDemonstration" in the preferences. When every permission is
 * already granted, the steps that would ask for them are passed over, so a single press reaches
 * the fourth step.
 */
package th.co.dorteno.jiffy.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.Robolectric;

import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JiffyTest;

public class DemonstrationActivityTest extends JiffyTest {

    @Test
    public void stepsAskEachPermissionThenLeadToSignIn() {
        DemonstrationActivity demonstration = Robolectric.buildActivity(DemonstrationActivity.class).setup().get();
        assertEquals(app.getString(th.co.dorteno.jiffy.R.string.demonstration_header_step_1), demonstration.lblTitle.getText().toString());

        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS};
        // Four presses give four requests; the array order is the order the screen must ask in,
        // and only the first permission of each request is checked.
        for (String permission : asked) {
            click(demonstration.btnNext);
            assertEquals(permission, shadowOf(demonstration).getLastRequestedPermission().requestedPermissions[0]);
        }
        assertEquals(app.getString(th.co.dorteno.jiffy.R.string.demonstration_header_step_4), demonstration.lblTitle.getText().toString());

        // One more press after the last request leaves the steps for sign-in.
        click(demonstration.btnNext);
        assertEquals(AuthActivity.class.getName(), shadowOf(demonstration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferenceHelper.getSharedPreferenceBoolean(app, "hasShownDemonstration", false));
    }

    @Test
    public void grantedPermissionsAreSkippedToTheLastStep() {
        // Granted before the activity is built, so the first Next finds nothing left to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS);
        DemonstrationActivity demonstration = Robolectric.buildActivity(DemonstrationActivity.class).setup().get();
        click(demonstration.btnNext);
        assertEquals(app.getString(th.co.dorteno.jiffy.R.string.demonstration_header_step_4), demonstration.lblTitle.getText().toString());

        click(demonstration.btnNext);
        assertEquals(AuthActivity.class.getName(), shadowOf(demonstration).getNextStartedActivity().getComponent().getClassName());
    }
}
