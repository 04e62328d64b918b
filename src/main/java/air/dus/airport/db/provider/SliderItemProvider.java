/*
 * Declares the content URI and column names of the slider item table used by SliderManager, with
 * provider behaviour inherited from SQLiteContentProviderImpl.
 */
package air.dus.airport.db.provider;

import android.net.Uri;

import novoda.lib.sqliteprovider.provider.SQLiteContentProviderImpl;

public class SliderItemProvider extends SQLiteContentProviderImpl {

    private static final String AUTHORITY = "content://air.dus.airport.SliderItemProvider/";
    private static final String TABLE_SLIDER_ITEM = "slider_item";

    public static final Uri SLIDER_ITEMS = Uri.parse(AUTHORITY).buildUpon().appendPath(TABLE_SLIDER_ITEM).build();


    /**
     * SliderManager uses this column as the lookup key when reading items.
     */
    public static final String COL_API_KEY = "api_key";
    /**
     * Holds DateTime text written at insert and parsed back on read.
     */
    public static final String COL_UPDATED = "updated";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_IMAGE = "image";
    public static final String COL_LINK = "link";

}
