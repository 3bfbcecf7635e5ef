/*
 * Record of one premium product with an id, title, image string and point value.
 */
package th.co.dorteno.jiffy.Objects;

public class PremiumProductObject {

    public int product_id;
    public String title;
    public String image;
    public int points;

    /**
     * Prints all four fields inside square brackets.
     */
    @Override
    public String toString() {
        return "[product_id: " + product_id + ",title: " + title + ", image: " + image + ", points: " + points + " ]";
    }
}
