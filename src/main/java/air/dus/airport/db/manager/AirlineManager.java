/*
 * Stores airlines through the airline content provider by turning each Airline into a row of id
 * and name and writing the whole batch with one bulk insert, using the context and table URI that
 * BaseManager holds.
 */
package air.dus.airport.db.manager;

import air.dus.airport.db.provider.AirlineProvider;
import air.dus.airport.entity.flight.Airline;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AirlineManager extends BaseManager {

    public AirlineManager(Context context) {
        super(context, AirlineProvider.AIRLINES);
    }

    /**
     * Builds the rows in list order and sends nothing until the loop ends.
     */
    public void insert(List<Airline> list) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Airline airline = list.get(i);
            // Entries with id 0 or an empty or null name are skipped.
            if (airline.getId() == 0 || TextUtils.isEmpty(airline.getName())) {
                continue;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(AirlineProvider.COL_AIRLINE_ID, airline.getId());
            contentValues.put(AirlineProvider.COL_AIRLINE_NAME, airline.getName());
            contentValuesList.add(contentValues);
        }
        // All accepted rows go in a single bulkInsert call, and if every entry was skipped an
        // empty array is passed.
        context.getContentResolver().bulkInsert(tableUri, contentValuesList.toArray(new ContentValues[0]));
    }

}
