/*
 * Error body read from the JSON fields errorCode and errorMessage. Either getter returns null when
 * its field is absent.
 */
package air.dus.airport.entity.response;

import com.google.gson.annotations.SerializedName;

public class ServiceError {

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

}
