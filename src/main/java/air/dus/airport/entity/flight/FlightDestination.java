/*
 * Gson-mapped destination whose name and IATA code getters return an empty string instead of null,
 * so callers can print or compare them directly.
 */
package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

public class FlightDestination {
    @SerializedName("name")
    private String name;
    @SerializedName("iataCode")
    private String iataCode;

    public String getName() {
        return name != null ? name : "";
    }

    public String getIataCode() {
        return iataCode != null ? iataCode : "";
    }
}
