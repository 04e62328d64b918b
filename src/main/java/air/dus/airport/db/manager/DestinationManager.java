/*
 * Stores destinations through the destination content provider by mapping each Airport to an id
 * and name row and writing the batch with one bulk insert, using the context and table URI set up
 * by BaseManager.
 */
package air.dus.airport.db.manager;

import air.dus.airport.db.provider.DestinationProvider;
import air.dus.airport.entity.flight.Airport;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DestinationManager extends BaseManager {

    public DestinationManager(Context context) {
        super(context, DestinationProvider.DESTINATIONS);
    }

    /**
     * Takes Airport objects but fills destination columns, and builds every row before any write
     * happens.
     */
    public void insert(List<Airport> list) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Airport destination = list.get(i);
            // Destinations with id 0 or an empty or null name are skipped.
            if (destination.getId() == 0 || TextUtils.isEmpty(destination.getName())) {
                continue;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(DestinationProvider.COL_DESTINATION_ID, destination.getId());
            contentValues.put(DestinationProvider.COL_DESTINATION_NAME, destination.getName());
            contentValuesList.add(contentValues);
        }
        // One bulkInsert call carries all accepted rows, and when every entry was skipped the
        // array is empty.
        context.getContentResolver().bulkInsert(tableUri, contentValuesList.toArray(new ContentValues[0]));
    }

}
