/*
 * Record of one product in a promotion, tied to it by promotion_id, with date, text and image
 * strings, a point value, two float prices, location and max total and daily ints, order,
 * published and deleted ints, and created and updated strings.
 */
package th.co.dorteno.jiffy.Objects;

public class PromotionProduct {
    public int product_id;
    public int promotion_id;
    public String product_date_start;
    public String product_date_end;
    public String promotion_type;
    public String product_title;
    public String product_subtitle;
    public String product_description;
    public String product_image;
    public String product_image_icon;
    public int product_point;
    public float product_price_1;
    public float product_price_2;
    public int product_locations;
    public int product_max_total;
    public int product_max_daily;
    public int product_order;
    public int product_published;
    public String product_created;
    public String product_updated;
    public int product_deleted;
}
