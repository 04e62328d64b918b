package air.dus.airport.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the table managers: each works on one table of its content provider, given by tableUri.
 */
public abstract class BaseManager {

    protected final Context context;
    protected final Uri tableUri;

    public BaseManager(Context context, Uri tableUri) {
        this.context = context;
        this.tableUri = tableUri;
    }

    /**
     * Number of rows in the table; 0 when the query gives no cursor.
     */
    public int getCount() {
        Cursor cursor = context.getContentResolver().query(tableUri, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteAll() {
        context.getContentResolver().delete(tableUri, null, null);
    }
}
