/*
 * Holds one emergency notice, filled by Gson from the annotated keys or built by the constructors
 * below. It is either a ticker text with color and link or a site reference. Type tells which kind
 * it is and carries the URL string resource for that kind.
 */
package air.dus.airport.entity.emergency;

import air.DUS.Airport.R;

import com.google.gson.annotations.SerializedName;

public class EmergencyMessage {

    @SerializedName("Text")
    private String mMessage;

    @SerializedName("Color")
    private String mColor;

    @SerializedName("Enabled")
    private Boolean mEnabled;

    @SerializedName("Link")
    private String mLink;

    private Type mType;

    @SerializedName("Site")
    private String mSite;

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
     * text leaves the message disabled.
     */
    public EmergencyMessage(String enabled, String message, String color, String link, Type type) {
        mEnabled = Boolean.parseBoolean(enabled);
        mMessage = message;
        mColor = color;
        mLink = link;
        mType = type;
    }

    public EmergencyMessage(String enabled, String site, Type type) {
        mEnabled = Boolean.parseBoolean(enabled);
        mSite = site;
        mType = type;
    }

    public EmergencyMessage() {
    }

    public Type getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getColor() {
        return mColor;
    }

    /**
     * Returns the boxed value, which stays null when the no-arg constructor is used and the JSON
     * has no "Enabled" key.
     */
    public Boolean isEnabled() {
        return mEnabled;
    }

    public String getLink() {
        return mLink;
    }

    public String getSite() {
        return mSite;
    }

    public enum Type {
        Ticker(R.string.urlEmergencyTicker),
        DarkSite(R.string.urlEmergencyDarkSite);

        private int mUrlStringRes;

        Type(int urlStringRes) {
            mUrlStringRes = urlStringRes;
        }

        public int getUrlStringRes() {
            return mUrlStringRes;
        }
    }
}
