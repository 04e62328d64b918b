/*
 * Gson-mapped status. The code is read through the SerializedName values on the enum constants, so
 * JSON "C" maps to CANCELLED. The public status text is unwrapped from a nested object with an
 * empty-string default.
 */
package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

public class FlightStatus {

    @SerializedName("code")
    private StatusCode code;

    @SerializedName("publicStatus")
    private FlightPublicStatus publicStatus;

    /**
     * May return null when no code was sent or the value matches no constant, so compare it with
     * == rather than calling methods on it.
     */
    public StatusCode getCode() {
        return code;
    }

    public String getPublicStatus() {
        return publicStatus != null ? publicStatus.getName() : "";
    }

    private static class FlightPublicStatus {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name != null ? name : "";
        }
    }

    public enum StatusCode {
        @SerializedName("1")
        FLACKER_FIRST_CALL,

        @SerializedName("+")
        TMO,

        @SerializedName("E")
        END_OF_BOARDING,

        @SerializedName("F")
        OFFBLOCK,

        @SerializedName("G")
        GATE_TAFEL_SET,

        @SerializedName("L")
        LANDED,

        @SerializedName("N")
        ONBLOCK,

        @SerializedName("S")
        GESTARTET,

        @SerializedName("2")
        SECOND_CALL,

        @SerializedName("V")
        LEFT_OUTER_HABOR,

        @SerializedName("E")
        END_OF_DEBOARDING,

        @SerializedName("A")
        APPROACHING,

        @SerializedName("C")
        CANCELLED
    }

}
