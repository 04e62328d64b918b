/*
 * Supplies per-request values from the Android context: the app language, chosen from the device
 * locale, and a user id.
 */
package air.dus.airport.entity.request;

import android.content.Context;

public class RequestProvider {

    private final Context context;

    public RequestProvider(Context context) {
        this.context = context;
    }

    public RequestLanguage getAppLanguage() {
        // Any locale language other than "de", for example "fr", falls back to English.
        String localeLanguage = context.getResources().getConfiguration().locale.getLanguage();
        if (RequestLanguage.DE.toString().equals(localeLanguage)) {
            return RequestLanguage.DE;
        } else {
            return RequestLanguage.EN;
        }
    }

    public String getUserId() {
        // Returns the fixed id "1" on every call.
        return "1";
    }

}
