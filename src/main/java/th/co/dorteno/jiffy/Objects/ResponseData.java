/*
 * Payload half of ResponseResult: one record with a field for each kind of data a response can
 * carry, such as user and app objects, news, promotions, locations, coupons, point history, FAQ
 * sections, links, check-ins and premium sections, plus counters and ids.
 */
package th.co.dorteno.jiffy.Objects;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_game_checkin;

public class ResponseData {
    public UserObject userObject;
    public AppObject appObject;
    public List<NewsItem> news;
    public List<Promotion> promotions;
    public List<Location> locations;
    public List<Coupon> coupons;
    public int points;
    public List<HistoryPoint> points_history;
    public int support_id;
    public List<JibbyMessages> jibby_messages;
    public List<ResponseFaqSection> faq;
    public int jibby_messages_unread;
    public int total;
    public int count;
    public int jibby_id;
    public int couponuseid;
    public int[] shake_ids;
    public String shake_match_code;
    public int completed;
    /**
     * The element type is nested inside a fragment class, so this record depends on that fragment.
     */
    public List<fragment_game_checkin.JibbyPlayers> players;
    public List<String> jibbies;
    public int collected;
    public List<ResponseLink> links;
    public List<CheckinObject> checkins;
    public List<PremiumSectionObject> premium;
    public List<LotteryHistory> history;
    public String lottery_coupon_title;
}
