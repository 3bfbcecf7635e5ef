/*
 * Record of one FAQ entry tied to its section by section_id, with language, title, subtitle,
 * message and image strings and order, published and deleted ints.
 */
package th.co.dorteno.jiffy.Objects;

public class ResponseFaqItem {
    public int faq_id;
    public int section_id;
    public String faq_subtitle;
    public String faq_language;
    public String faq_title;
    public String faq_message;
    public String faq_image;
    public int faq_order;
    public int faq_published;
    public String faq_created;
    public String faq_updated;
    public int faq_deleted;
}
