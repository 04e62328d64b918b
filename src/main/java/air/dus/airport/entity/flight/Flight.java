/*
 * Gson-mapped flight record read from the annotated keys. The status and destination getters
 * return fresh empty objects instead of null, so callers can chain calls on them. The codeshare
 * list is created lazily and kept, so addCodeshareFlight and getCodeshareFlightsNumbers work on
 * the same list. getTheMostRelevantTime picks the best known time.
 */
package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Flight {
    @SerializedName("actualTime")
    private DateTime actualTime;

    @SerializedName("airline")
    private Airline airline;

    @SerializedName("codeshare")
    private boolean codeshare;

    @SerializedName("destination")
    private FlightDestination destination;

    @SerializedName("estimatedTime")
    private DateTime estimatedTime;

    @SerializedName("flightNumber")
    private String flightNumber;

    @SerializedName("id")
    private int id;

    @SerializedName("scheduledTime")
    private DateTime scheduledTime;

    @SerializedName("status")
    private FlightStatus status;

    @SerializedName("codeshareMainFlight")
    private int codeshareMainFlight;

    @SerializedName("codeshareFlights")
    private List<Flight> codeshareFlights;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFlightNumber() {
        return flightNumber != null ? flightNumber : "";
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * With no status, the fresh FlightStatus has a null code, so a flight without a status counts
     * as not cancelled.
     */
    public boolean isCancelled() {
        return getStatus().getCode() == FlightStatus.StatusCode.CANCELLED;
    }

    /**
     * The empty object is new on each call and is not stored.
     */
    public FlightStatus getStatus() {
        return status != null ? status : new FlightStatus();
    }

    public FlightDestination getDestination() {
        return destination != null ? destination : new FlightDestination();
    }

    public Airline getAirline() {
        return airline;
    }

    public DateTime getScheduledTime() {
        return scheduledTime;
    }

    public DateTime getEstimatedTime() {
        return estimatedTime;
    }

    public DateTime getActualTime() {
        return actualTime;
    }

    /**
     * Prefers actual, then estimated, then scheduled time; e.g. estimated 14:05 and scheduled
     * 14:00 with no actual time yields 14:05. Returns null when all three are missing.
     */
    public DateTime getTheMostRelevantTime() {
        if (getActualTime() != null) {
            return getActualTime();
        } else if (getEstimatedTime() != null) {
            return getEstimatedTime();
        } else {
            return getScheduledTime();
        }
    }

    public boolean isCodeshare() {
        return codeshare;
    }

    public int getCodeshareMainFlight() {
        return codeshareMainFlight;
    }

    /**
     * The list created here is stored in the field, so items added through it persist.
     */
    public List<Flight> getCodeshareFlights() {
        if (codeshareFlights == null) {
            codeshareFlights = new ArrayList<>();
        }

        return codeshareFlights;
    }

    /**
     * Reads the field directly, so checking never allocates the list.
     */
    public boolean hasCodeshareFlights() {
        return codeshareFlights != null && !codeshareFlights.isEmpty();
    }

    public void addCodeshareFlight(Flight codeshareFlight) {
        getCodeshareFlights().add(codeshareFlight);
    }

    public List<String> getCodeshareFlightsNumbers() {
        List<String> codeshareFlightsNumbers = new ArrayList<>();
        for (Flight flight : getCodeshareFlights()) {
            codeshareFlightsNumbers.add(flight.getFlightNumber());
        }
        return codeshareFlightsNumbers;
    }
}
