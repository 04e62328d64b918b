/*
 * Gson-mapped response that wraps a flights list the JSON may leave out.
 */
package air.dus.airport.entity.response;

import air.dus.airport.entity.flight.FlightDetails;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailsResponse {

    @SerializedName("flights")
    private List<FlightDetails> flights;

    /**
     * Returns null when the list is missing or empty.
     */
    public FlightDetails getFirstFlight() {
        return flights != null && !flights.isEmpty() ? flights.get(0) : null;
    }

    public List<FlightDetails> getFlights() {
        // A missing list becomes a new empty list, so callers can iterate without a null check.
        // Adding to that list does not change the response.
        if (flights == null) {
            return new ArrayList<>();
        }
        return flights;
    }
}
