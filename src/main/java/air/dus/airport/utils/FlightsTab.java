/*
 * Names the arrival and departure flight tabs. Each value string equals the constant's name, so
 * toString and valueOf round-trip.
 */
package air.dus.airport.utils;

public enum FlightsTab {
    ARRIVAL("ARRIVAL"),
    DEPARTURE("DEPARTURE");

    private String value;

    FlightsTab(String value) {
        this.value = value;
    }

    public static FlightsTab fromString(final String text) {
        // Matching is exact and case-sensitive: "ARRIVAL" gives ARRIVAL, while "arrival", unknown
        // text or null give null.
        try {
            return FlightsTab.valueOf(text);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
