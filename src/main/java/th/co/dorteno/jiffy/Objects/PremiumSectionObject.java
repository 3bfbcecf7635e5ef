/*
 * Record of one premium section with an id, image string, points and its list of
 * PremiumProductObject items.
 */
package th.co.dorteno.jiffy.Objects;

import java.util.List;

public class PremiumSectionObject {

    public int premiumsection_id;
    public String image;
    public int points;
    public List<PremiumProductObject> items;

    /**
     * Calls items.toString directly, so it throws a NullPointerException when items is null.
     */
    @Override
    public String toString() {
        return "[premiumsection_id: " + premiumsection_id + ",image: " + image + ", points: " + points + ", items: " + items.toString() + " ]";
    }
}
