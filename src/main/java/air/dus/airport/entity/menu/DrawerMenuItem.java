/*
 * Menu entry that adds a title and an editable flag to the shared fields of BaseMenuItem. The
 * shorter constructor delegates to the full one, so both paths set the fields the same way.
 */
package air.dus.airport.entity.menu;

import air.dus.airport.utils.ContentDescription;

public class DrawerMenuItem extends BaseMenuItem {

    private String title;
    private boolean editable;

    public DrawerMenuItem(long id, String title, int icon, boolean editable, IMenuClickable listener, String flurryKey) {
        // Passes null as the content description, which the base class stores unchanged.
        this(id, title, icon, editable, listener, flurryKey, null);
    }

    public DrawerMenuItem(long id, String title, int icon, boolean editable, IMenuClickable listener, String flurryKey, ContentDescription contentDescription) {
        super(id, icon, listener, flurryKey, contentDescription);
        this.title = title;
        this.editable = editable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEditable() {
        return editable;
    }

}
