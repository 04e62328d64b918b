/*
 * Keeps the user's saved flights in a content-provider table, one row per flight id, holding the
 * whole FlightDetails as JSON plus extracted columns for sorting, filtering and flags. Writes go
 * through insert, updateMyFlight, updateWithPush and the delete methods, and reads either
 * deserialize the JSON or read one column by id. The passenger and push flags are fixed at insert,
 * and updateMyFlight reuses the stored passenger flag, so a flight must be inserted before its
 * updates have any effect.
 */
package air.dus.airport.db.manager;

import air.dus.airport.db.provider.MyFlightsProvider;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.utils.DateDeserializer;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import timber.log.Timber;

public class MyFlightsManager extends BaseManager {

    public MyFlightsManager(Context context) {
        super(context, MyFlightsProvider.MY_FLIGHTS);
    }

    /**
     * Returns silently for null details or id 0, so those never get a row. isPassenger decides
     * time-left relevance here and is also stored for later updates.
     */
    public void insert(FlightDetails flightDetails, boolean isPassenger, boolean withPush) {
        if (flightDetails == null) {
            return;
        }
        if (flightDetails.getId() == 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MyFlightsProvider.COL_ID, flightDetails.getId());
        // When no relevant time is known, the relevant_time column is not set for this row.
        DateTime time = flightDetails.getTheMostRelevantTime();
        if (time != null) {
            contentValues.put(MyFlightsProvider.COL_RELEVANT_TIME, time.toString());
        }
        contentValues.put(MyFlightsProvider.COL_IS_TIMELEFT_RELEVANT, flightDetails.isTimeLeftRelevantForMe(isPassenger) ? 1 : 0);
        // The JSON is written with the same GsonBuilder setup, including the DateTime adapter,
        // that getMyFlight and getMyFlights use to read it back.
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();
        contentValues.put(MyFlightsProvider.COL_JSON, gson.toJson(flightDetails));
        contentValues.put(MyFlightsProvider.COL_WITH_PUSH, withPush ? 1 : 0);
        contentValues.put(MyFlightsProvider.COL_IS_PASSENGER, isPassenger ? 1 : 0);

        context.getContentResolver().insert(tableUri, contentValues);
    }

    /**
     * Does nothing for flights without a row. The update leaves with_push and is_passenger
     * untouched, and a null relevant time keeps the value already stored.
     */
    public void updateMyFlight(FlightDetails flightDetails) {
        if (!isMyFlight(flightDetails.getId())) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        DateTime time = flightDetails.getTheMostRelevantTime();
        if (time != null) {
            contentValues.put(MyFlightsProvider.COL_RELEVANT_TIME, time.toString());
        }
        // Time-left relevance is recomputed with the passenger flag stored at insert, which costs
        // one extra query by id.
        contentValues.put(MyFlightsProvider.COL_IS_TIMELEFT_RELEVANT, flightDetails.isTimeLeftRelevantForMe(isPassenger(flightDetails.getId())) ? 1 : 0);
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();
        contentValues.put(MyFlightsProvider.COL_JSON, gson.toJson(flightDetails));

        context.getContentResolver().update(tableUri, contentValues, MyFlightsProvider.COL_ID + "=?", new String[] {
                String.valueOf(flightDetails.getId()) });
    }

    /**
     * Appends the id to the table URI and reports true when the cursor has at least one row.
     */
    public boolean isMyFlight(int flightId) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(tableUri, flightId), null, null, null, null);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Gives false both when the flight has no row and when the stored flag is 0.
     */
    public boolean isPassenger(int flightId) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(tableUri, flightId), null, null, null, null);
        boolean isPassenger = false;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MyFlightsProvider.COL_IS_PASSENGER);
            isPassenger = cursor.getInt(columnIndex) == 1;
        }
        cursor.close();
        return isPassenger;
    }

    /**
     * Same id lookup as isPassenger but reads with_push, and a missing row gives false.
     */
    public boolean withPush(int flightId) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(tableUri, flightId), null, null, null, null);
        boolean withPush = false;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MyFlightsProvider.COL_WITH_PUSH);
            withPush = cursor.getInt(columnIndex) == 1;
        }
        cursor.close();
        return withPush;
    }

    public void delete(int flightId) {
        context.getContentResolver().delete(tableUri, MyFlightsProvider.COL_ID + "=?", new String[] {
                String.valueOf(flightId) });
    }

    /**
     * Keeps only rows whose id is in the set and deletes every other row.
     */
    public void deleteExceptIds(Set<Integer> flightIds) {
        // With no ids to keep every row goes, so the empty case calls deleteAll instead of
        // building a NOT IN clause from an empty list.
        if (flightIds.isEmpty()) {
            deleteAll();
        } else {
            // The ids are joined straight into the clause. For {3, 7} the selection reads _id NOT
            // IN (3,7) and has no bound arguments.
            context.getContentResolver().delete(tableUri, MyFlightsProvider.COL_ID + " NOT IN (" + TextUtils.join(",", flightIds) + ") ", null);
        }
    }

    public void updateWithPush(int flightId, boolean withPush) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MyFlightsProvider.COL_WITH_PUSH, withPush ? 1 : 0);

        context.getContentResolver().update(tableUri, contentValues, MyFlightsProvider.COL_ID + "=?", new String[] { String.valueOf(flightId) });
    }

    /**
     * Reads only the id column, and the HashSet drops repeated ids and keeps no order.
     */
    public Set<Integer> getMyFlightsIds() {
        Set<Integer> result = new HashSet<>();

        Cursor cursor = context.getContentResolver().query(tableUri, new String[] { MyFlightsProvider.COL_ID }, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                int idColIndex = cursor.getColumnIndex(MyFlightsProvider.COL_ID);
                if (idColIndex >= 0) {
                    int flightId = cursor.getInt(idColIndex);
                    result.add(flightId);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Returns null when no row matches the id or when the json column is absent.
     */
    public FlightDetails getMyFlight(int flightId) {
        FlightDetails result = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(tableUri, flightId), null, null, null, null);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MyFlightsProvider.COL_JSON);
            if (columnIndex >= 0) {
                String json = cursor.getString(columnIndex);
                Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();
                result = gson.fromJson(json, FlightDetails.class);
            }
        }

        cursor.close();
        return result;
    }

    public List<FlightDetails> getMyFlights() {
        List<FlightDetails> result = new ArrayList<>();
        // Rows are ordered by relevant_time ascending, so the list runs from the earliest stored
        // time.
        Cursor cursor = context.getContentResolver().query(tableUri, null, null, null, MyFlightsProvider.COL_RELEVANT_TIME + " ASC");

        if (cursor.moveToFirst()) {
            // One Gson instance is built only when there is at least one row, and it is reused for
            // every row.
            Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();
            do {
                int columnIndex = cursor.getColumnIndex(MyFlightsProvider.COL_JSON);
                if (columnIndex >= 0) {
                    String json = cursor.getString(columnIndex);
                    FlightDetails flightDetails = gson.fromJson(json, FlightDetails.class);
                    result.add(flightDetails);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Finds the earliest relevant time still in the future among flights whose time-left is
     * relevant, or returns null if there is none.
     */
    public DateTime getComingFlightRelevantTime() {
        // Both the > filter and the ordering compare the stored DateTime.toString() text with the
        // current time in the same form. LIMIT 0,1 keeps only the first row.
        Cursor cursor = context.getContentResolver().query(tableUri,
                new String[] { MyFlightsProvider.COL_RELEVANT_TIME },
                MyFlightsProvider.COL_IS_TIMELEFT_RELEVANT + "=1 AND " + MyFlightsProvider.COL_RELEVANT_TIME + ">?",
                new String[] { DateTime.now().toString() },
                MyFlightsProvider.COL_RELEVANT_TIME + " ASC LIMIT 0,1");

        DateTime result = null;
        try {
            if (cursor.moveToFirst()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MyFlightsProvider.COL_RELEVANT_TIME));
                result = DateTime.parse(date);
            }
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return result;
    }

}
