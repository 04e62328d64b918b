package air.dus.airport.utils;

/**
 * Content descriptions given to menu items; the text shown is the constant name.
 */
public enum ContentDescription {
    DRAWER_MENU_HOME,
    DRAWER_MENU_MY_FLIGHTS,
    HOME_MENU_MY_FLIGHTS
}
