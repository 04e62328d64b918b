/*
 * Gson-mapped info entry. The text getter defaults to an empty string, but the link getter may
 * return null, so check the link before using it.
 */
package air.dus.airport.entity.flight;

import com.google.gson.annotations.SerializedName;

public class StageInfo {
    @SerializedName("text")
    private String infoText;

    @SerializedName("link")
    private String infoLink;

    public String getInfoText() {
        return infoText != null ? infoText : "";
    }

    public String getInfoLink() {
        return infoLink;
    }
}
