/*
 * Holds the airports and airlines lists of one filter update, with has-checks that treat a missing
 * list like an empty one.
 */
package air.dus.airport.entity.response;

import air.dus.airport.entity.flight.Airline;
import air.dus.airport.entity.flight.Airport;

import java.util.ArrayList;

/**
 * The airports and airlines lists fetched for the search filters.
 */
public class UpdateFiltersResponse {

    private ArrayList<Airport> airports;

    private ArrayList<Airline> airlines;

    public ArrayList<Airport> getAirports() {
        return airports;
    }

    public void setAirports(ArrayList<Airport> airports) {
        this.airports = airports;
    }

    public ArrayList<Airline> getAirlines() {
        return airlines;
    }

    public void setAirlines(ArrayList<Airline> airlines) {
        this.airlines = airlines;
    }

    /**
     * False for a missing or empty list.
     */
    public boolean hasAirports() {
        return airports != null && !airports.isEmpty();
    }

    /**
     * Same rule as hasAirports: both null and empty give false.
     */
    public boolean hasAirlines() {
        return airlines != null && !airlines.isEmpty();
    }
}
