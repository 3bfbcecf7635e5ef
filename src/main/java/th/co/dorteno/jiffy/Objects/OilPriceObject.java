/*
 * Pairs a double price with its title; the constructor sets both.
 */
package th.co.dorteno.jiffy.Objects;

public class OilPriceObject {
    public double price;
    public String title;

    public OilPriceObject(double price, String title) {
        this.price = price;
        this.title = title;
    }
}
