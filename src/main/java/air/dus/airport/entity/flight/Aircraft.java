/*
 * Gson-mapped aircraft entry whose name getter turns a missing name into an empty string.
 */
package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

public class Aircraft {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name != null ? name : "";
    }
}
