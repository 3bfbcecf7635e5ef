/*
 * Plain record of one lottery history entry: an audit date string and its points.
 */
package th.co.dorteno.jiffy.Objects;

public class LotteryHistory {
    public String audit_date;
    public int points;
}
