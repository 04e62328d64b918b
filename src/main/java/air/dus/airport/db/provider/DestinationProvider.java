/*
 * Declares the content URI and column names for the destination table, with the provider behaviour
 * inherited from the novoda SQLiteContentProviderImpl base class.
 */
package air.dus.airport.db.provider;

import android.net.Uri;

import novoda.lib.sqliteprovider.provider.SQLiteContentProviderImpl;

public class DestinationProvider extends SQLiteContentProviderImpl {

    private static final String AUTHORITY = "content://air.dus.airport.DestinationProvider/";
    private static final String TABLE_DESTINATION = "destination";

    /**
     * The table name is appended as a path segment to the authority, giving the tableUri that
     * DestinationManager passes to its base class.
     */
    public static final Uri DESTINATIONS = Uri.parse(AUTHORITY).buildUpon().appendPath(TABLE_DESTINATION).build();

    public static final String COL_DESTINATION_ID = "_id";
    public static final String COL_DESTINATION_NAME = "name";

}
