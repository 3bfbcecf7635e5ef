/*
 * Row record for a profile section list: an id, title and image id, plus either an attribute
 * string or a coupon list, and an open flag.
 */
package th.co.dorteno.jiffy.Objects;

import java.util.List;

public class ProfileSectionObject {
    public int id;
    public String title;
    public int imageId;
    public String attribute;

    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean open = false;
    public List<Coupon> coupons;

    /**
     * Sets attribute to an empty string and leaves coupons null.
     */
    public ProfileSectionObject(int id, String title, int imageId) {
        this.id = id;
        this.title = title;
        this.imageId = imageId;
        this.attribute = "";
    }

    public ProfileSectionObject(int id, String title, int imageId, String attribute) {
        this.id = id;
        this.title = title;
        this.imageId = imageId;
        this.attribute = attribute;
    }

    /**
     * Unlike the other two constructors, this one leaves attribute null.
     */
    public ProfileSectionObject(int id, String title, int imageId, List<Coupon> coupons) {
        this.id = id;
        this.title = title;
        this.imageId = imageId;
        this.coupons = coupons;
    }
}
