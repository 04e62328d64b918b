/*
 * SharedPreferences key names kept in one place. CarParksUpdater uses CAR_PARKS and
 * LAST_CAR_PARKS_UPDATE for its cached list and its timestamp.
 */
package air.dus.airport.utils;

/**
 * Preference keys
 */
public final class PreferenceKey {
    public static final String GCM_TOKEN = "GCM_TOKEN";
    public static final String IMPRINT = "IMPRINT";
    public static final String FIRST_START = "FIRST_START";
    public static final String MENU_ORDER = "MENU_ORDER";
    public static final String CAR_PARK_REMINDER = "CAR_PARK_REMINDER";
    public static final String CAR_PARKS = "CAR_PARKS";
    public static final String LAST_CAR_PARKS_UPDATE = "LAST_CAR_PARKS_UPDATE";
    public static final String FILTERS_UPDATE = "FILTERS_UPDATE";
    public static final String EMERGENCY_TICKER_MESSAGE ="EMERGENCY_TICKER_MESSAGE";
    /**
     * RATE_ME_COUNTDOWN shares this line; PreferenceDefaultValue holds a same-named default of 3.
     */
    public static final String EMERGENCY_TICKER_DARKSITE ="EMERGENCY_TICKER_DARKSITE";    public static final String RATE_ME_COUNTDOWN = "RATE_ME_COUNTDOWN";

    private PreferenceKey() {
    }
}
