package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

/**
 * Airport as read by Gson from the airports list and from a flight's "via" list.
 */
public class Airport {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("city")
    private City city;

    public int getId() {
        return id;
    }

    /**
     * May return null; DestinationManager skips airports without a name.
     */
    public String getName() {
        return name;
    }

    /**
     * A missing city yields a fresh City whose name is "", so callers can print it directly.
     */
    public City getCity() {
        return city != null ? city : new City();
    }

    public static class City {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name != null ? name : "";
        }
    }
}
