/*
 * Holds the data every menu entry shares: an id, an int icon, a key string and an optional content
 * description. A tap is forwarded to the click listener given at construction, if there is one.
 * Subclasses add their own display data on top.
 */
package air.dus.airport.entity.menu;

import air.dus.airport.utils.ContentDescription;

public class BaseMenuItem {

    private long id;

    private int icon;

    private ContentDescription contentDescription;

    private String flurryKey;

    private IMenuClickable listener;

    private BaseMenuItem() {}

    public BaseMenuItem(long id, int icon, IMenuClickable listener, String flurryKey, ContentDescription contentDescription) {
        this.id = id;
        this.icon = icon;
        this.contentDescription = contentDescription;
        this.flurryKey = flurryKey;
        this.listener = listener;
    }

    public long getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public ContentDescription getContentDescription() {
        return contentDescription;
    }

    public String getFlurryKey() {
        return flurryKey;
    }

    /**
     * A null listener makes a tap do nothing, so an item without an action is safe to click.
     */
    public void onClick() {
        if (listener != null) {
            listener.onClick();
        }
    }
}
