/*
 * Fixed, distinct integer ids for the airline, destination and time filter loaders.
 */
package air.dus.airport.service.loader;

public final class LoaderId {

    private LoaderId() {
        // noop
    }

    public static final int AIRLINE_FILTER = 83451;
    public static final int DESTINATION_FILTER = 469876;
    public static final int TIME_FILTER = 231113;
}
