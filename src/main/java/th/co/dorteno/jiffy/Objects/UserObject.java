/*
 * User record with profile strings, point totals, setting ints, four coupon lists and today's
 * average, highest and own point values. Its getters turn today's values into ratios against
 * HighestToday, and turn point totals into grouped number strings.
 */
package th.co.dorteno.jiffy.Objects;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class UserObject {
    public int user_id;
    public String user_name;
    public String user_gender;
    public String user_phone;
    public String user_email;
    public String user_birthday;
    public String user_address1;
    public String user_address2;
    public String user_address3;
    public int points;
    public int premiumPoints;
    public int premiumExpiring;
    public int expiring;
    public String user_created;
    public String user_lastupdate;
    public String user_lastlogin;
    public String user_fb_id;
    public String user_fb_token;

    public int setting_emailnotifications;
    public int setting_pushnotifications;

    public String avatar;
    public int canPlayLottery;
    public List<Coupon> coupons_collect;
    public List<Coupon> coupons_redeem;
    public List<Coupon> coupons_discount;
    public List<Coupon> coupons_other;

    public int AvgToday;
    public int HighestToday;
    public int PointsUserToday;

    /**
     * Returns AvgToday divided by HighestToday, or 0 when either is 0, so it never divides by
     * zero; for example, 30 and 120 give 0.25.
     */
    public float getInnerCircle() {
        if(AvgToday ==0)
            return 0;
        if(HighestToday == 0)
            return 0;

        return ((float)AvgToday /(float)HighestToday);
    }

    /**
     * Returns PointsUserToday divided by HighestToday, or 0 when the user has no points. When
     * HighestToday is 0 it returns the raw points, so the result can be above 1; for example, 50
     * and 0 give 50.
     */
    public float getOuterCircle() {
        if(PointsUserToday ==0)
            return 0;
        if(HighestToday == 0)
            return PointsUserToday;

        return ((float)PointsUserToday /(float)HighestToday);
    }

    /**
     * This getter and the next both return the raw premiumPoints as a float, without dividing by
     * anything.
     */
    public float getInnerPremiumCircle() {
        return premiumPoints;
    }

    public float getOuterPremiumCircle() {
        return premiumPoints;
    }

    /**
     * Always groups digits in US style, whatever the device locale, so 1234567 becomes
     * "1,234,567".
     */
    public String getFormattedPoints() {
        return NumberFormat.getNumberInstance(Locale.US).format(points);
    }
    public String getFormattedPremiumPoints() {
        return NumberFormat.getNumberInstance(Locale.US).format(premiumPoints);
    }
}
