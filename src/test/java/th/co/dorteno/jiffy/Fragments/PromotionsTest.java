/*
 * Drives the promotions screens of a signed-in MainActivity. The first test reaches a promotion's
 * details through the home slider and the list, rates it by touch, shares it and opens one of its
 * products. It then reopens two promotions to show that the rating belongs to the one that was
 * rated. The second test leaves while the list's reply is held back.
 */
package th.co.dorteno.jiffy.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.eugeneek.smilebar.SmileBar;

import org.junit.Test;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.JiffyTest;

public class PromotionsTest extends JiffyTest {

    /** Opens promotion i of the list that the home screen's promotions slider opens. */
    static fragment_home_promotions_details openPromotion(MainActivity activity, int i) {
        HomeTest.tapSlide(((fragment_home) shown(activity)).imageViewPromotions);
        // Each shown call runs the main looper first, so the cast sees the screen that the last
        // tap opened; a wrong screen fails here with a ClassCastException.
        tapRow(((fragment_home_promotions) shown(activity)).recyclerView, i);
        return (fragment_home_promotions_details) shown(activity);
    }

    static int rating(SmileBar bar) throws Exception {
        java.lang.reflect.Field f = SmileBar.class.getDeclaredField("mRating");
        // setAccessible lets the read pass Java's access checks on the library's own field,
        // whatever its visibility.
        f.setAccessible(true);
        return f.getInt(bar);
    }

    @Test
    public void promotionIsRatedSharedAndShowsItsProducts() throws Exception {
        MainActivity activity = startSignedIn();
        // Row 1 is the promotion that the share audit below names as foreign_id 2.
        fragment_home_promotions_details details = openPromotion(activity, 1);
        assertEquals("Engine oil check", details.lblTitle.getText().toString());
        assertEquals("Free with every full tank", details.lblSubTitle.getText().toString());

        // Four of five, touched on the bar.
        SmileBar bar = details.starBar;
        waitFor(() -> bar.getWidth() > 0);
        // 0.7 lies in the fourth fifth of the width (0.6 to 0.8), which the last check reads back
        // as 4. The width is 0 before layout, which is why the line above waits for it.
        float x = bar.getWidth() * 0.7f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));

        // performClick alone does not run the looper; the wait below runs it until the server has
        // recorded the share.
        details.btnShare.performClick();
        waitFor(() -> server.audits.stream().anyMatch(a -> "PROMOTION_SHARE".equals(a.get("audit_action")) && "2".equals(a.get("foreign_id"))));

        tapRow(details.recyclerView, 0);
        assertEquals("Oil check", ((fragment_home_promotions_product) shown(activity)).lblTitle.getText().toString());

        // The rating stays with its promotion.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        // Three backs leave the product, the details and the list. Row 0 was never rated and reads
        // 0, so the rating is not one value shared by all promotions.
        assertEquals(0, rating(openPromotion(activity, 0).starBar));
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(4, rating(openPromotion(activity, 1).starBar));
    }

    @Test
    public void leavingBeforeTheListArrives() throws Exception {
        MainActivity activity = startSignedIn();
        // Replies wait 1.5 s while back is pressed 300 ms after the tap, so the list's reply
        // arrives after the screen is left.
        leaveBeforeReply(() -> HomeTest.tapSlide(((fragment_home) shown(activity)).imageViewPromotions), activity::onBackPressed);
        assertEquals(fragment_home.class, shown(activity).getClass());
    }
}
