/*
 * Supplies fixed paging values: 20 for more flights, 100 for earlier flights and a 60-minute step
 * for earlier flights. Every instance returns the same constants.
 */
package air.dus.airport.entity.request;

public class MoreFlightsParams {

    private static final Integer MORE_FLIGHTS_COUNT = 20;
    private static final Integer EARLIER_FLIGHTS_COUNT = 100;
    private static final Integer EARLIER_FLIGHTS_MINUTES_STEP = 60;

    public Integer getMoreFlightsCount() {
        return MORE_FLIGHTS_COUNT;
    }

    public Integer getEarlierFlightsCount() {
        return EARLIER_FLIGHTS_COUNT;
    }

    public Integer getEarlierFlightsMinutesStep() {
        return EARLIER_FLIGHTS_MINUTES_STEP;
    }

}
