/*
 * Record of one promotion: an id, start and end date strings, title and text strings, link and
 * image strings, order, published and deleted ints, created and updated strings, and its
 * PromotionProduct list.
 */
package th.co.dorteno.jiffy.Objects;

import java.util.List;

public class Promotion {
    public int promotion_id;
    public String promotion_date_start;
    public String promotion_date_end;
    public String promotion_title;
    public String promotion_subtitle;
    public String promotion_name;
    public String promotion_description;
    public String promotion_url;
    public String promotion_image;
    public String promotion_image_icon;
    public String promotion_image_list;
    public int promotion_order;
    public int promotion_published;
    public String promotion_created;
    public String promotion_updated;
    public int promotion_deleted;
    public List<PromotionProduct> products;
}
