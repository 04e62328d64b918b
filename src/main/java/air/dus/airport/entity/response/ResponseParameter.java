/*
 * Name-value pair read from the JSON keys "Name" and "Value". Both getters turn a missing value
 * into an empty string.
 */
package air.dus.airport.entity.response;

import com.google.gson.annotations.SerializedName;

public class ResponseParameter {

    @SerializedName("Name")
    private String name;

    @SerializedName("Value")
    private String value;

    public String getName() {
        return (name == null ? "" : name);
    }

    public String getValue() {
        return (value == null ? "" : value);
    }

}
