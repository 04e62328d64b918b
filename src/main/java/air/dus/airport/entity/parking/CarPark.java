/*
 * Car park read by Gson from the JSON fields code, name and levels.
 */
package air.dus.airport.entity.parking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarPark {

    @SerializedName("code")
    private String mCode;

    @SerializedName("name")
    private String mName;

    @SerializedName("levels")
    private List<CarParkLevel> mLevels;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public List<CarParkLevel> getLevels() {
        return mLevels;
    }

    /**
     * Equality uses only the code, so two car parks with the same code but different names or
     * levels are equal. Two null codes also count as equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CarPark carPark = (CarPark) o;

        return mCode != null ? mCode.equals(carPark.mCode) : carPark.mCode == null;
    }

    /**
     * Matches equals: the hash comes from the code alone, and a null code gives 0.
     */
    public int hashCode() {
        return mCode != null ? mCode.hashCode() : 0;
    }

    /**
     * Returns the name, which is null if the JSON had none.
     */
    public String toString() {
        return mName;
    }

}
