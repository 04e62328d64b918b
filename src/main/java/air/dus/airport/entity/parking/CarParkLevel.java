package air.dus.airport.entity.parking;

import com.google.gson.annotations.SerializedName;

/**
 * One level of a CarPark, as listed under its "levels".
 */
public class CarParkLevel {

    @SerializedName("code")
    private String mCode;

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }

    /**
     * Two levels are equal when their codes match, both null included; the name is ignored.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CarParkLevel level = (CarParkLevel) o;

        return mCode != null ? mCode.equals(level.mCode) : level.mCode == null;
    }

    public int hashCode() {
        return mCode != null ? mCode.hashCode() : 0;
    }

    /**
     * Text form is the name, which may be null.
     */
    public String toString() {
        return mName;
    }

}
