/*
 * Extends Flight with the fields of a detailed flight view. It turns them into two outputs: a
 * multi-line text for the clipboard and an insert Intent for the calendar provider. Direction
 * comes from the "A" ad flag and decides which end is the dusseldorf string, which time is
 * labelled departure or arrival, and which scenario id is chosen. List fields are joined only
 * after their has-checks pass.
 */
package air.dus.airport.entity.flight;

import air.DUS.Airport.R;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FlightDetails extends Flight {
    @SerializedName("gate")
    private List<String> gates;

    @SerializedName("belt")
    private List<String> belts;

    @SerializedName("arrivalExit")
    private String arrivalExit;

    @SerializedName("checkInCounter")
    private List<String> checkInCounters;

    @SerializedName("beltStatus")
    private BeltStatus beltStatus;

    @SerializedName("registration")
    private String registration;

    @SerializedName("remark")
    private FlightRemark remark;

    @SerializedName("flightDuration")
    private int flightDuration;

    @SerializedName("adFlag")
    private String adFlag;

    @SerializedName("via")
    private List<Airport> viaAirports;

    @SerializedName("aircraft")
    private Aircraft aircraft;

    @SerializedName("scenarios")
    private List<FlightScenario> scenarios;

    @SerializedName("destinationLocalTime")
    private DateTime destinationLocalTime;

    public Aircraft getAircraft() {
        return aircraft;
    }

    public String getAdFlag() {
        return adFlag != null ? adFlag : "";
    }

    /**
     * Any flag other than "A", including a missing one, counts as a departure.
     */
    public boolean isArrival() {
        return "A".equals(getAdFlag());
    }

    public List<Airport> getViaAirports() {
        return viaAirports;
    }

    public boolean hasViaAirports() {
        return (viaAirports != null) && viaAirports.size() > 0;
    }

    public FlightRemark getRemark() {
        return remark != null ? remark : new FlightRemark();
    }

    public DateTime getDestinationLocalTime() {
        return destinationLocalTime;
    }

    public List<String> getGates() {
        return gates;
    }

    /**
     * Expects gates to be non-null; callers in this class check hasGates first. Joins with ", ",
     * so ["A12","A14"] gives "A12, A14".
     */
    public String getGatesString() {
        return TextUtils.join(", ", gates);
    }

    public boolean hasGates() {
        return gates != null && gates.size() > 0;
    }

    public List<String> getCheckInCounters() {
        return checkInCounters;
    }

    /**
     * Joins with a hyphen, so ["101","110"] becomes "101-110"; callers in this class check
     * hasCheckInCounters first.
     */
    public String getCheckInCountersString() {
        return TextUtils.join("-", checkInCounters);
    }

    public boolean hasCheckInCounters() {
        return checkInCounters != null && checkInCounters.size() > 0;
    }

    public List<String> getBelts() {
        return belts;
    }

    public String getBeltsString() {
        return TextUtils.join("-", belts);
    }

    public boolean hasBelts() {
        return belts != null && belts.size() > 0;
    }

    public BeltStatus getBeltStatus() {
        return beltStatus;
    }

    public String getArrivalExit() {
        return arrivalExit != null ? arrivalExit : "";
    }

    public String getRegistration() {
        return registration != null ? registration : "";
    }

    public int getFlightDuration() {
        return flightDuration;
    }

    /**
     * True when the flight's direction matches the requested one and the flight is not cancelled.
     * For example, an arrival gives true for isDeparture false and false for isDeparture true.
     */
    public boolean isTimeLeftRelevantForMe(boolean isDeparture) {
        return ((isArrival() && !isDeparture) || (!isArrival() && isDeparture)) && !isCancelled();
    }

    /**
     * Null means no countdown applies, because the direction differs or the flight is cancelled;
     * it is also null when no time is known at all.
     */
    public DateTime getMyRelevantTimeLeft(boolean isDeparture) {
        return isTimeLeftRelevantForMe(isDeparture) ? getTheMostRelevantTime() : null;
    }

    /**
     * Scenario id 0 belongs to departures and 1 to arrivals. The first scenario with that id wins,
     * and null comes back when the list is missing or nothing matches.
     */
    public FlightScenario getScenario(boolean isDeparture) {
        int myId = isDeparture ? 0 : 1;

        if (scenarios != null) {
            for (FlightScenario scenario : scenarios) {
                if (scenario.getId() == myId) {
                    return scenario;
                }
            }
        }

        return null;
    }

    /**
     * Adds lines for flight numbers with codeshares, the route with via cities, the airline, both
     * times, gates and check-in counters. Each optional line is added only when its data exists.
     */
    public String getClipboardDescription(Context context) {
        StringBuilder clipboardTextBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(getFlightNumber())) {
            clipboardTextBuilder.append(context.getString(R.string.clip_flight_number, getFlightNumber()));
        }
        if (hasCodeshareFlights()) {
            clipboardTextBuilder.append(", ");
            clipboardTextBuilder.append(TextUtils.join(", ", getCodeshareFlightsNumbers()));
        }

        clipboardTextBuilder.append('\n');
        // Arrivals read destination name to the dusseldorf string; departures read the dusseldorf
        // string to destination name. Both go through the same format resource.
        clipboardTextBuilder.append(context.getString(R.string.clip_destination, (isArrival() ? getDestination().getName() : context.getString(R.string.dusseldorf)), (isArrival() ? context.getString(R.string.dusseldorf) : getDestination().getName())));
        if (hasViaAirports()) {
            // The first via city is prefixed with the via string and later ones with a comma, so
            // two cities give " via X, Y".
            for (int i = 0; i < getViaAirports().size(); i++) {
                if (i == 0) {
                    clipboardTextBuilder.append(' ').append(context.getString(R.string.via)).append(' ');
                } else {
                    clipboardTextBuilder.append(", ");
                }

                clipboardTextBuilder.append(getViaAirports().get(i).getCity().getName());
            }
        }

        clipboardTextBuilder.append('\n');
        if (getAirline() != null) {
            clipboardTextBuilder.append(context.getString(R.string.clip_airline, getAirline().getName()));
            clipboardTextBuilder.append('\n');
        }

        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy, HH:mm");
        // For arrivals, destinationLocalTime is printed as the departure time and the most
        // relevant time as the arrival time; departures swap the roles. In both branches, the
        // actual/estimated/scheduled fallback is used for the dusseldorf side.
        if (isArrival()) {
            if (getDestinationLocalTime() != null) {
                clipboardTextBuilder.append(context.getString(R.string.clip_departure_time, dtf.print(getDestinationLocalTime())));
                clipboardTextBuilder.append('\n');
            }

            if (getTheMostRelevantTime() != null) {
                clipboardTextBuilder.append(context.getString(R.string.clip_arrival_time, dtf.print(getTheMostRelevantTime())));
                clipboardTextBuilder.append('\n');
            }
        } else {
            if (getTheMostRelevantTime() != null) {
                clipboardTextBuilder.append(context.getString(R.string.clip_departure_time, dtf.print(getTheMostRelevantTime())));
                clipboardTextBuilder.append('\n');
            }

            if (getDestinationLocalTime() != null) {
                clipboardTextBuilder.append(context.getString(R.string.clip_arrival_time, dtf.print(getDestinationLocalTime())));
                clipboardTextBuilder.append('\n');
            }
        }

        if (hasGates()) {
            clipboardTextBuilder.append(context.getString(R.string.clip_gate, getGatesString()));
            clipboardTextBuilder.append('\n');
        }

        if (hasCheckInCounters()) {
            clipboardTextBuilder.append(context.getString(R.string.clip_check_in, getCheckInCountersString()));
            clipboardTextBuilder.append('\n');
        }

        return clipboardTextBuilder.toString();
    }

    /**
     * The title combines the from/to word, destination name, airline name (empty when absent) and
     * every flight number including codeshares, joined with ", ".
     */
    public Intent getCalendarIntent(Context context) {
        List<String> listOfFlightNumbers = new ArrayList<>();
        listOfFlightNumbers.add(getFlightNumber());
        if (hasCodeshareFlights()) {
            listOfFlightNumbers.addAll(getCodeshareFlightsNumbers());
        }

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, context.getString(R.string.calendar_title, context.getString(isArrival() ? R.string.from : R.string.to), getDestination().getName(), getAirline() != null ? getAirline().getName() : "", TextUtils.join(", ", listOfFlightNumbers)));

        // Begin and end are set only when both times exist. Arrivals run from destinationLocalTime
        // to scheduledTime; departures run the other way.
        if (getScheduledTime() != null && getDestinationLocalTime() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, isArrival() ? getDestinationLocalTime().toDate().getTime() : getScheduledTime().toDate().getTime());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, isArrival() ? getScheduledTime().toDate().getTime() : getDestinationLocalTime().toDate().getTime());
        }

        List<String> locations = new ArrayList<>();
        if (hasCheckInCounters()) {
            locations.add(context.getString(R.string.check_in, getCheckInCountersString()));
        }
        if (hasGates()) {
            locations.add(context.getString(R.string.gate, getGatesString()));
        }
        // With neither counters nor gates, the location is an empty string.
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, TextUtils.join(", ", locations));

        return intent;
    }

    public enum BeltStatus {
        B,
        C,
        D,
        E
    }
}
