/*
 * Plain record of one news entry: an id, title, subtitle, description, link and image strings, and
 * like, share and view counts.
 */
package th.co.dorteno.jiffy.Objects;

public class NewsItem {
    public int news_id;
    public String news_title;
    public String news_subtitle;
    public String news_description;
    public String news_url;
    public String news_image;
    public String news_image_icon;
    public int likes;
    public int shares;
    public int views;
}
