/*
 * Lists menu destinations, each with a fixed numeric id from 1 to 13, and maps an id back to its
 * constant.
 */
package air.dus.airport.entity.menu;

public enum MenuItemType {
    HOME(1),
    MY_FLIGHTS(2),
    ARRIVAL(3),
    DEPARTURE(4),
    SEARCH_FLIGHT(5),
    PARKING(6),
    PARK_REMINDER(7),
    SERVICES(8),
    TO_AND_FROM(9),
    SHOP_AND_DINE(10),
    BOOK_FLIGHT(11),
    WEBCAMS(12),
    LOUNGES(13);

    private final long id;

    private MenuItemType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * Scans every constant in order and returns null when no id matches, for example 0 or 14.
     */
    public static MenuItemType byId(long id) {
        for (MenuItemType type : MenuItemType.values()) {
            if (type.getId() == id)
                return type;
        }
        return null;
    }
}
