package th.co.dorteno.jiffy.Objects;

/**
 * A coupon. coupon_type is "DISCOUNT", "COLLECT" or "REDEEM". coupon_locations 0 means any
 * location, otherwise locations lists the location ids it is valid at.
 */
public class Coupon {
    public int coupon_id;
    public String coupon_type;
    public String coupon_title;
    public String coupon_image;
    public String coupon_image_list;
    public String coupon_secret;
    public int coupon_point;
    public int coupon_redeem_place;
    public int coupon_locations;
    public int[] locations;
    public int coupon_collect_total;
    public int collected;
}
