package th.co.dorteno.jiffy.Objects;

/**
 * A shop at a location. group_name is "ATM", "BANK", "CAFE", "RESTAURANT" or "OTHER"; an advert
 * shows when shop_ad_enabled is above 0.
 */
public class LocationShops {
    public String group_name;
    public String shop_name;
    public String shop_image;
    public int shop_ad_enabled;
    public String shop_ad_url;
    public String shop_ad_image_url;
}
