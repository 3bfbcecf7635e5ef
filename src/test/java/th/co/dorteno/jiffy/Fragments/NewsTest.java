/*
 * Drives one news article end to end as a signed-in user: it opens the article from the home
 * slider's news list, likes it, shares it, follows its link, and returns home to check the points.
 * Each result is checked on screen and also against the server, which the test reads through api()
 * and the activity's synced userObject.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.JiffyTest;
import th.co.dorteno.jiffy.Objects.NewsItem;
import th.co.dorteno.jiffy.R;

public class NewsTest extends JiffyTest {

    @Test
    public void articleIsViewedLikedSharedAndLinked() throws Exception {
        MainActivity activity = startSignedIn();
        // Home's news image leads to the list, and the first row of that list is the article whose
        // title is checked.
        HomeTest.tapSlide(((fragment_home) shown(activity)).imageViewNews);
        tapRow(((fragment_home_news) shown(activity)).recyclerView, 0);
        fragment_home_news_details details = (fragment_home_news_details) shown(activity);
        assertEquals("New Jiffy at Ratchada", details.lblTitle.getText().toString());

        details.btnLike.performClick();
        waitFor(() -> "Thank you for liking.".equals(dialogText()));
        pressDialog(DialogAction.NEGATIVE);
        details.btnShare.performClick();
        waitFor(() -> activity.getString(R.string.received_x_points, 5).equals(dialogText()));
        pressDialog(DialogAction.NEGATIVE);
        // The counts come from the server's news list, not from the screen, so they show what the
        // server recorded for the view, the like and the share.
        NewsItem news = api("news").responseData.news.get(0);
        assertEquals(141, news.views);
        assertEquals(13, news.likes);
        assertEquals(4, news.shares);
        // The share's 5 points take the demo user from 1,200 to 1,205. The sync into userObject
        // can lag behind the dialog, so the test waits for it.
        waitFor(() -> activity.userObject.points == 1205);

        details.lblLink.performClick();
        assertEquals(activity.getString(R.string.more_link_confirm_subtitle), dialogText());
        // A VIEW intent starts only after the confirm dialog is accepted, and it points at the
        // test server's content path.
        pressDialog(DialogAction.POSITIVE);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url() + "/content/jibby", link.getDataString());

        // Home shows the points, and the rings today's share of them: the outer ring hers, all of
        // today's points, the inner one the average user's.
        activity.onBackPressed();
        // The two back presses leave the details and then the list, which brings the user back to
        // home.
        activity.onBackPressed();
        fragment_home home = (fragment_home) shown(activity);
        assertEquals("1,205", home.progressPoints.getText().toString());
        // Her 5 points today fill the whole ring, giving 1. The inner ring divides the average by
        // the same 5.
        assertEquals(1f, HomeTest.ring(home.progressRingViewOuter), 0);
        assertEquals(activity.userObject.AvgToday / 5f, HomeTest.ring(home.progressRingViewInner), 0);
    }
}
