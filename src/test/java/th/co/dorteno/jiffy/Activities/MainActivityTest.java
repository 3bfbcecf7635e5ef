/*
 * Checks the signed-in main screen. Each of the five bottom-bar tabs puts a different root
 * fragment in front. Going Up from a screen pushed over a tab pops that screen and puts the
 * toolbar back in its tab look: logo shown and the Up arrow option off.
 */
package th.co.dorteno.jiffy.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;

import th.co.dorteno.jiffy.Fragments.fragment_game;
import th.co.dorteno.jiffy.Fragments.fragment_game_howto;
import th.co.dorteno.jiffy.Fragments.fragment_home;
import th.co.dorteno.jiffy.Fragments.fragment_locations;
import th.co.dorteno.jiffy.Fragments.fragment_more;
import th.co.dorteno.jiffy.Fragments.fragment_profile;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.R;

public class MainActivityTest extends JiffyTest {

    @Test
    public void tabsSwitchTheRootScreens() throws Exception {
        MainActivity activity = startSignedIn();
        assertTrue(shown(activity) instanceof fragment_home);
        assertEquals("Demo User", activity.userObject.user_name);

        activity.bottomBar.selectTabWithId(R.id.tab_locations);
        assertTrue(shown(activity) instanceof fragment_locations);
        activity.bottomBar.selectTabWithId(R.id.tab_game);
        assertTrue(shown(activity) instanceof fragment_game);
        activity.bottomBar.selectTabWithId(R.id.tab_profile);
        assertTrue(shown(activity) instanceof fragment_profile);
        activity.bottomBar.selectTabWithId(R.id.tab_more);
        assertTrue(shown(activity) instanceof fragment_more);
    }

    @Test
    public void upPopsTheScreenStackAndRestoresTheTabsLook() throws Exception {
        MainActivity activity = startSignedIn();
        activity.bottomBar.selectTabWithId(R.id.tab_game);
        // btn9 is looked up in the view of the game fragment shown after the tab switch, and opens
        // the how-to screen over it.
        click(shown(activity).getView().findViewById(R.id.btn9));
        assertTrue(shown(activity) instanceof fragment_game_howto);
        // The toolbar is switched with setToolbar(false, ...) by hand before Up, so the checks
        // that follow show Up undoing it.
        activity.setToolbar(false, "HOW TO");

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown(activity) instanceof fragment_game);
        assertEquals(View.VISIBLE, activity.toolbarLogo.getVisibility());
        // Masking with DISPLAY_HOME_AS_UP gives 0 only when the Up arrow option is off, whatever
        // other display options are set.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
