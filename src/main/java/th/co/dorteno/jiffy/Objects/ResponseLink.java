/*
 * Record of one link entry: an id, title, subtitle, image, language and URL strings, order,
 * published and deleted ints, and created and updated strings.
 */
package th.co.dorteno.jiffy.Objects;

public class ResponseLink
{
    public int link_id;
    public String link_subtitle;
    public String link_title;
    public String link_image;
    public String link_language;
    public String link_url;
    public int link_order;
    public int link_published;
    public String link_created;
    public String link_updated;
    public int link_deleted;
}
