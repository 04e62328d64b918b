package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

/**
 * Airline as read by Gson from the airlines list and from a flight's "airline" object.
 */
public class Airline {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    /**
     * May return null; AirlineManager skips airlines without a name.
     */
    public String getName() {
        return name;
    }
}
