/*
 * Declares the content URI and column names of the saved-flights table that MyFlightsManager reads
 * and writes, with provider behaviour inherited from SQLiteContentProviderImpl.
 */
package air.dus.airport.db.provider;

import android.net.Uri;

import novoda.lib.sqliteprovider.provider.SQLiteContentProviderImpl;

public class MyFlightsProvider extends SQLiteContentProviderImpl {

    private static final String AUTHORITY = "content://air.dus.airport.MyFlightsProvider/";
    private static final String TABLE_MY_FLIGHTS = "my_flights";

    public static final Uri MY_FLIGHTS = Uri.parse(AUTHORITY).buildUpon().appendPath(TABLE_MY_FLIGHTS).build();

    public static final String COL_ID = "_id";
    /**
     * Holds DateTime.toString() text, which MyFlightsManager compares and sorts as stored.
     */
    public static final String COL_RELEVANT_TIME = "relevant_time";
    /**
     * This flag and with_push and is_passenger are stored as 1 or 0 and read back by comparing
     * with 1.
     */
    public static final String COL_IS_TIMELEFT_RELEVANT = "is_timeleft_relevant";
    public static final String COL_JSON = "json";
    public static final String COL_WITH_PUSH = "with_push";
    public static final String COL_IS_PASSENGER = "is_passenger";

}
