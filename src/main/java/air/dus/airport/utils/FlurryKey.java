/*
 * Analytics event names and parameter names, kept in one place as constants. Screen events follow
 * a screen prefix plus action pattern, such as "FlightsView_..._Tapped", while the MENU_ group
 * holds plain item names instead.
 */
package air.dus.airport.utils;

/**
 * Flurry Event names
 */
public final class FlurryKey {

    /**
     * Opening the flight detail screen.
     */
    public static final String FLIGHT_DETAILS = "FlightDetailView_Opened";

    /**
     * Flight list events: search, the find-flights button, earlier and later flights, and the two
     * direction tabs.
     */
    public static final String LISTVIEW_SEARCH = "FlightsView_Search_Active";
    public static final String LISTVIEW_FIND_FLIGHTS = "FlightsView_FindFlightsButton_Tapped";
    public static final String LOAD_EARLIER_FLIGHTS = "FlightsView_EarlierFlights_Tapped";
    public static final String LOAD_NEXT_FLIGHTS = "FlightsView_LaterFlights_Tapped";
    public static final String ARRIVAL_TAB = "FlightsView_Arrival_Tapped";
    public static final String DEPARTURE_TAB = "FlightsView_Departure_Tapped";

    /**
     * Actions on the flight detail screen: calendar, my flights add and remove, copy and book.
     */
    public static final String ADD_TO_CALENDAR = "FlightDetail_AddToCalendar_Tapped";
    public static final String ADD_TO_MY_FLIGHTS = "FlightDetail_AddToMyFlights_Tapped";
    public static final String REMOVE_FROM_MY_FLIGHTS = "FlightDetail_RemoveMyFlight_Tapped";
    public static final String COPY_FLIGHT = "FlightDetail_CopyFlight_Tapped";
    public static final String BOOK_FLIGHT = "FlightDetail_BookFlight_Tapped";

    /**
     * Find-flight screen events: the search button and the two direction choices.
     */
    public static final String SEARCH_CLICKED = "FindFlight_SearchButton_Tapped";
    public static final String SEARCH_FROM_DUS = "FindFlight_FromDus_Tapped";
    public static final String SEARCH_TO_DUS = "FindFlight_ToDus_Tapped";

    /**
     * Sidebar events; the two edit-order keys mark the start and the save of reordering.
     */
    public static final String SIDEBAR_IMPRESSUM = "Sidebar_Impressum";
    public static final String SIDEBAR_WEB_HOMEPAGE = "Sidebar_WebHomepage";
    public static final String SIDEBAR_EDIT_ORDER_START = "Sidebar_Order_Edit_Start";
    public static final String SIDEBAR_EDIT_ORDER_SAVE = "Sidebar_Order_Edit_Save";

    /**
     * The parking spot save event. The two PARAM keys, Carpark and Level, name parameters attached
     * to an event rather than events themselves.
     */
    public static final String PARKING_REMINDER_SAVED = "ParkingReminder_ParkingSpot_Saved";
    public static final String PARKING_REMINDER_PARAM_CARPARK = "Carpark";
    public static final String PARKING_REMINDER_PARAM_LEVEL = "Level";

    /**
     * Menu item names, which do not follow the screen prefix pattern used above.
     */
    public static final String MENU_HOME = "Home";
    public static final String MENU_DEPARTURE = "Abflug";
    public static final String MENU_ARRIVAL = "Ankunft";
    public static final String MENU_TO_AND_FROM_DUS = "An_Abreise";
    public static final String MENU_PARK_REMINDER = "Parkplatz_Reminder";
    public static final String MENU_WEBCAMS = "Webcams";
    public static final String MENU_MY_FLIGHT = "Mein_Flug";
    public static final String MENU_FIND_FLIGHTS = "Flug_Finden";
    public static final String MENU_BOOK_FLIGHT = "Flug_Buchen";
    public static final String MENU_SERVICE = "Service";
    public static final String MENU_ENJOY_DUS = "Erlebnis_DUS";
    public static final String MENU_LOUNGES = "Lounges";
    public static final String MENU_PARKING = "Parken";

    /**
     * The private constructor keeps this class a constants-only holder.
     */
    private FlurryKey() {
    }

}
