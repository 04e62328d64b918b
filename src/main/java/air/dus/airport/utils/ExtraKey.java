/*
 * Holds the Intent extra names used by the app. Each name carries a package-style prefix, which
 * keeps it apart from extras set by other components. The private constructor blocks
 * instantiation.
 */
package air.dus.airport.utils;

/**
 * Intent extra keys
 */
public final class ExtraKey {
    public static final String REQUEST_PARAMS = "air.dus.airport.extra.REQUEST_PARAMS";
    public static final String FLIGHT_ID = "air.dus.airport.extra.FLIGHT_ID";
    public static final String SLIDER_ITEM_URL = "air.dus.airport.extra.SLIDER_ITEM_URL";
    public static final String WEBVIEW_TITLE = "air.dus.airport.extra.WEBVIEW_TITLE";
    public static final String WEBVIEW_URL = "air.dus.airport.extra.WEBVIEW_URL";
    public static final String FLIGHTS_TAB = "air.dus.airport.extra.FLIGHTS_TAB";

    private ExtraKey() {
    }
}
