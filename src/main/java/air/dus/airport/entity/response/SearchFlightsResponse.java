package air.dus.airport.entity.response;

import air.dus.airport.entity.flight.Flight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a flight search.
 */
public class SearchFlightsResponse {

    @SerializedName("flights")
    private List<Flight> flights;

    @SerializedName("more")
    private boolean more;

    /**
     * Null when the response has no "flights".
     */
    public List<Flight> getFlights() {
        return flights;
    }

    /**
     * True when the service has further flights after this page.
     */
    public boolean isMore() {
        return more;
    }
}
