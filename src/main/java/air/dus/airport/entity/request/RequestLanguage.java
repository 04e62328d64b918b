/*
 * Language codes for requests. toString gives the lowercase code, "de" or "en", not the constant
 * name.
 */
package air.dus.airport.entity.request;

public enum RequestLanguage {

    DE("de"),
    EN("en");

    private String value;

    private RequestLanguage(String value) {
        this.value = value;
    }

    /**
     * Matches the constant name, so "DE" gives DE but "de" gives null. A null text still throws,
     * because valueOf rejects null with a NullPointerException.
     */
    public static RequestLanguage fromString(String text) {
        try {
            return RequestLanguage.valueOf(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
