/*
 * Menu entry that has only the shared base fields. The shorter constructor delegates to the full
 * one with a null content description.
 */
package air.dus.airport.entity.menu;

import air.dus.airport.utils.ContentDescription;

public class HomeMenuItem extends BaseMenuItem {

    public HomeMenuItem(long id, int icon, IMenuClickable listener, String flurryKey) {
        this(id, icon, listener, flurryKey, null);
    }

    public HomeMenuItem(long id, int icon, IMenuClickable listener, String flurryKey, ContentDescription contentDescription) {
        super(id, icon, listener, flurryKey, contentDescription);
    }

}
