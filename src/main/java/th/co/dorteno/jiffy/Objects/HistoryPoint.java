/*
 * A points-history entry: its date as a string and a points amount.
 */
package th.co.dorteno.jiffy.Objects;

public class HistoryPoint {
    public String points_date;
    public int points_value;
}
