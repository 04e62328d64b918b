/*
 * Keeps a cached car park list in SharedPreferences and refreshes it from the web API at most
 * every 28 days. Callers check shouldUpdate and then call update. update loads through
 * CarParkUpdateAsyncTask and, on completion, stores the list as JSON along with the current time.
 * getCarParks reads that JSON back.
 */
package air.dus.airport.utils;

import air.dus.airport.entity.parking.CarPark;
import air.dus.airport.service.api.DusWebApi;
import air.dus.airport.service.asynctask.CarParkUpdateAsyncTask;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to controll the update of the carpark Data
 */
public class CarParksUpdater {
    private static final long UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(28);
    private final SharedPreferences mPreferences;
    private final DusWebApi mApi;
    private final Gson mGson;

    public CarParksUpdater(final SharedPreferences preferences, final DusWebApi api, final Gson gson) {
        mPreferences = preferences;
        mApi = api;
        mGson = gson;
    }

    /**
     * Check if it should do an update of the cardpark Data
     *
     * @return true...update; false...no update necessary
     */
    public boolean shouldUpdate() {
        long lastUpdateTime = mPreferences.getLong(PreferenceKey.LAST_CAR_PARKS_UPDATE, 0);
        // A missing timestamp reads as 0, so the first check is always true. Example: a stored
        // time 29 days ago lies before now minus 28 days, giving true; a time 27 days ago gives
        // false.
        return System.currentTimeMillis() - UPDATE_INTERVAL >= lastUpdateTime;
    }

    /**
     * Updates the cardpark Data
     */
    public void update() {
        new CarParkUpdateAsyncTask(mApi, new IAsyncTaskCallbacks<List<CarPark>>() {
            @Override
            public void onLoadFinished(List<CarPark> result) {
                // The list is stored before the timestamp, and both are stored only once a result
                // arrives, so the interval restarts only after data was received.
                saveCarParks(result);
                saveLastUpdateTime();
            }
        }).execute();
    }

    private void saveCarParks(final List<CarPark> carParks) {
        // apply() commits in memory at once and writes to disk in the background.
        mPreferences.edit().putString(PreferenceKey.CAR_PARKS, new Gson().toJson(carParks)).apply();
    }

    private void saveLastUpdateTime() {
        mPreferences.edit().putLong(PreferenceKey.LAST_CAR_PARKS_UPDATE, System.currentTimeMillis()).apply();
    }

    /**
     * Gets the car park Data
     * @return list of CarParks
     */
    public List<CarPark> getCarParks() {
        Type carParkListType = new TypeToken<List<CarPark>>() {
        }.getType();
        // With nothing stored, the default "[]" parses to an empty list.
        String carParksJson = mPreferences.getString(PreferenceKey.CAR_PARKS, "[]");
        List<CarPark> carParks = mGson.fromJson(carParksJson, carParkListType);

        // Gson returns null for an empty or null JSON document, so callers get an empty list
        // instead of null.
        if (carParks == null) {
            return new ArrayList<>();
        } else {
            return carParks;
        }

    }
}
