/*
 * Record of one FAQ section: an id, text, image and language strings, order, published and deleted
 * ints, and its ResponseFaqItem entries in items.
 */
package th.co.dorteno.jiffy.Objects;

import java.util.List;

public class ResponseFaqSection
{
    public int section_id;
    public String section_subtitle;
    public String section_title;
    public String section_image;
    public String section_language;
    public int section_order;
    public int section_published;
    public String section_created;
    public String section_updated;
    public int section_deleted;

    public List<ResponseFaqItem> items;
}
