/*
 * Builds an in-memory cursor of time-filter choices on a background thread. It starts with a
 * default row, then adds one row for each hour of the day, 25 rows in all. Each row has an _id
 * column and a title column so the cursor can back an adapter.
 */
package air.dus.airport.service.loader;

import air.DUS.Airport.R;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFilterAsyncLoader extends AsyncTaskLoader<Cursor> {

    public static final String CURSOR_COL_ID = "_id";
    public static final String CURSOR_COL_TITLE = "title";

    public TimeFilterAsyncLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStopLoading() {
        // Stopping the loader cancels any load in progress.
        cancelLoad();
    }

    @Override
    public Cursor loadInBackground() {
        final int HOURS_IN_DAY = 24;
        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        // Formatting in UTC makes each millisecond offset print as a clock time whatever the
        // device zone, so 3600000 becomes "01:00".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        MatrixCursor cursor = new MatrixCursor(new String[] { CURSOR_COL_ID, CURSOR_COL_TITLE });
        // The default row has id -1, which keeps it apart from the hour rows, whose ids are 0 or
        // more.
        cursor.addRow(new String[] { String.valueOf(-1L), getContext().getString(R.string.time_filter_default_value) });
        long hourInMilliseconds = 3600000L;
        for (int i = 0; i < HOURS_IN_DAY; i++) {
            // The id is the offset from midnight in milliseconds. For example, i = 13 gives
            // 46800000 with the title "13:00", and the int-by-long product is computed as a long.
            long time = i * hourInMilliseconds;
            cursor.addRow(new String[] { String.valueOf(time), timeFormat.format(new Date(time)) });
        }
        return cursor;
    }
}
