/*
 * Immutable pair of a flight id and a passenger flag, set once in the constructor and read through
 * getters.
 */
package air.dus.airport.entity.request;

public class RegisterPushRequest {

    private final int flightId;
    private final boolean isPassenger;

    public int getFlightId() {
        return flightId;
    }

    public boolean isPassenger() {
        return isPassenger;
    }

    public RegisterPushRequest(int flightId, boolean isPassenger) {
        this.flightId = flightId;
        this.isPassenger = isPassenger;
    }

}
