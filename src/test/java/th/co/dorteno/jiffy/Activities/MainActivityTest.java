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
import th.co.dorteno.jiffy.Helpers.SharedHelper;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.Location;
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
    public void checkInAtALocationEarnsItsPoints() throws Exception {
        MainActivity activity = startSignedIn();
        int points = activity.userObject.points;
        Location location = SharedHelper.getSingletonInstance(activity).getClosestLocation(13.7376, 100.5603);

        activity.performCheckinAtLocation(location);
        waitFor(() -> activity.userObject.points > points);
        assertEquals("CHECK_IN", server.audits.get(server.audits.size() - 1).get("audit_action"));
        assertEquals("1", server.audits.get(server.audits.size() - 1).get("foreign_id"));
    }

    @Test
    public void upPopsTheScreenStackAndRestoresTheTabsLook() throws Exception {
        MainActivity activity = startSignedIn();
        activity.bottomBar.selectTabWithId(R.id.tab_game);
        click(shown(activity).getView().findViewById(R.id.btn9));
        assertTrue(shown(activity) instanceof fragment_game_howto);
        activity.setToolbar(false, "HOW TO");

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown(activity) instanceof fragment_game);
        assertEquals(View.VISIBLE, activity.toolbarLogo.getVisibility());
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
