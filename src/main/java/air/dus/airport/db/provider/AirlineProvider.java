/*
 * Declares the content URI and column names for the airline table, while the provider behaviour
 * itself comes from the novoda SQLiteContentProviderImpl base class.
 */
package air.dus.airport.db.provider;

import android.net.Uri;

import novoda.lib.sqliteprovider.provider.SQLiteContentProviderImpl;

public class AirlineProvider extends SQLiteContentProviderImpl {

    private static final String AUTHORITY = "content://air.dus.airport.AirlineProvider/";
    private static final String TABLE_AIRLINE = "airline";

    /**
     * The table name is appended as a path segment to the authority, giving the tableUri that
     * AirlineManager passes to its base class.
     */
    public static final Uri AIRLINES = Uri.parse(AUTHORITY).buildUpon().appendPath(TABLE_AIRLINE).build();

    public static final String COL_AIRLINE_ID = "_id";
    public static final String COL_AIRLINE_NAME = "name";

}
