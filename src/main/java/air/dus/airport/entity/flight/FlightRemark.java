/*
 * Gson-mapped remark that unwraps the nested public remark object. It returns that object's name,
 * or an empty string when the object or its name is missing.
 */
package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

public class FlightRemark {
    @SerializedName("publicRemark")
    private FlightPublicRemark publicRemark;

    public String getPublicRemark() {
        return publicRemark != null ? publicRemark.getName() : "";
    }

    private static class FlightPublicRemark {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name != null ? name : "";
        }
    }
}
