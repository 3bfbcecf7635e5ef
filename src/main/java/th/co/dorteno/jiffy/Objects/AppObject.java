package th.co.dorteno.jiffy.Objects;

import java.util.List;

/**
 * App settings from the server. MEDIAURL ends with "/" and prefixes every media path; the image
 * lists hold the names of the home screen's slides.
 */
public class AppObject {
    public String MEDIAURL;
    public List<String> PROMOTION_IMAGES;
    public List<String> NEWS_IMAGES;
    public List<String> COUPON_IMAGES;
    public LotterySettings LOTTERY_SETTINGS;
    public String TERMS_OF_USE_ENGLISH;
    public String TERMS_OF_USE_THAI;
}
