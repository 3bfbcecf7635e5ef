/*
 * Drives the sign-in screen through Robolectric against the backend replacement. Each test builds
 * AuthActivity, fills its fields and presses its buttons. It then checks three things: the dialog
 * text shown, the activity started next, and the user object stored in the preferences under
 * "userObject". Local form checks answer at once with resource strings, while server replies
 * arrive later and are awaited with waitFor. A stored user object is what marks a finished
 * sign-in.
 */
package th.co.dorteno.jiffy.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

public class AuthActivityTest extends JiffyTest {

    /**
     * setup() takes the activity through create, start and resume, so its fields can be filled
     * straight away.
     */
    private AuthActivity open() {
        return Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    /**
     * The stored user object is null when nobody is signed in, as the wrong-password step asserts,
     * so this throws NullPointerException unless a sign-in has succeeded.
     */
    private String signedInEmail() {
        return SharedPreferenceHelper.getSharedPreferenceUserObject(app, "userObject").user_email;
    }

    @Test
    public void logInChecksTheFormThenThePassword() {
        AuthActivity auth = open();
        auth.et_email.setText("not an email");
        click(auth.btnContinue);
        assertEquals(app.getString(R.string.auth_invalid_email), dialogText());

        auth.et_email.setText(DEMO_EMAIL);
        click(auth.btnContinue);
        assertEquals(app.getString(R.string.auth_password_not_entered), dialogText());

        // A wrong password passes both local checks and goes to the server; its reply is compared
        // as literal text, and no user object may be stored afterwards.
        auth.et_pwd1.setText("wrong");
        click(auth.btnContinue);
        waitFor(() -> "Wrong email or password.".equals(dialogText()));
        assertNull(SharedPreferenceHelper.getSharedPreferenceUserObject(app, "userObject"));

        auth.et_pwd1.setText(DEMO_PASSWORD);
        click(auth.btnContinue);
        assertEquals(MainActivity.class.getName(), nextScreen(auth));
        assertEquals(DEMO_EMAIL, signedInEmail());
    }

    @Test
    public void registerNeedsMatchingPasswords() throws Exception {
        AuthActivity auth = open();
        click(auth.btnSwitchType);
        auth.et_email.setText("new@jiffy.example");
        auth.et_name.setText("New User");
        auth.et_pwd1.setText("secret1");
        auth.et_pwd2.setText("secret2");
        click(auth.btnContinue);
        assertEquals(app.getString(R.string.auth_password_not_matched), dialogText());
        // Logging in with the new address and the first password fails on the server, which shows
        // the rejected form created no account.
        assertTrue(api("authenticate", "action", "LOGIN", "email", "new@jiffy.example", "password", "secret1").responseCode.errorCode > 0);

        // With both passwords equal the same form registers and signs in at once.
        auth.et_pwd2.setText("secret1");
        click(auth.btnContinue);
        assertEquals(MainActivity.class.getName(), nextScreen(auth));
        assertEquals("new@jiffy.example", signedInEmail());
    }

    @Test
    public void forgottenPasswordThenTheLinkSignsIn() {
        AuthActivity auth = open();
        // btnBetweenSubmit switches the form to the forgotten-password request, which needs only
        // the email.
        click(auth.btnBetweenSubmit);
        auth.et_email.setText(DEMO_EMAIL);
        click(auth.btnContinue);
        waitFor(() -> app.getString(R.string.auth_password_email_check).equals(dialogText()));

        // The emailed link opens sign-in with the password; the email is the one saved above.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jiffy://login?pwd=" + DEMO_PASSWORD));
        AuthActivity linked = Robolectric.buildActivity(AuthActivity.class, link).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(linked));
        assertEquals(DEMO_EMAIL, signedInEmail());
    }

    @Test
    public void facebookSignInCreatesTheAccount() throws Exception {
        AuthActivity auth = open();
        click(auth.btnFBLogin);
        assertEquals(MainActivity.class.getName(), nextScreen(auth));
        // The Facebook path stores the Facebook id in the user object next to the email.
        assertEquals("fbuser@example.com", signedInEmail());
        assertEquals("1000", SharedPreferenceHelper.getSharedPreferenceUserObject(app, "userObject").user_fb_id);
    }
}
