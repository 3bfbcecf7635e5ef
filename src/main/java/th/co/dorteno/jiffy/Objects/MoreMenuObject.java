/*
 * Menu entry record holding an int id, a title and an int icon id, all set through the
 * constructor.
 */
package th.co.dorteno.jiffy.Objects;

public class MoreMenuObject {

    public int id;
    public String title;
    public int iconId;

    public MoreMenuObject(int id, String title, int iconId) {
        this.id = id;
        this.title = title;
        this.iconId = iconId;
    }
}
