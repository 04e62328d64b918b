/*
 * Saves one ParkReminderInfo as JSON under a single preference key and reads it back, using the
 * preferences and Gson it is given. Each persist overwrites the previous value. When nothing is
 * stored, load parses "{}", so it returns an object with default field values instead of null.
 */
package air.dus.airport.helper;

import air.dus.airport.entity.parking.ParkReminderInfo;
import air.dus.airport.utils.PreferenceKey;

import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ParkReminderHelper {

    private SharedPreferences mPreferences;
    private Gson mGson;

    public ParkReminderHelper(SharedPreferences sharedPreferences, Gson gson) {
        mPreferences = sharedPreferences;
        mGson = gson;
    }

    public void persist(ParkReminderInfo parkReminderInfo) {
        String json = mGson.toJson(parkReminderInfo);
        mPreferences.edit().putString(PreferenceKey.CAR_PARK_REMINDER, json).apply();
    }

    public ParkReminderInfo load() {
        String json = mPreferences.getString(PreferenceKey.CAR_PARK_REMINDER, "{}");
        return mGson.fromJson(json, ParkReminderInfo.class);
    }
}
