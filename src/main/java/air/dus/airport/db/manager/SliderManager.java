/*
 * Caches slider items in a content-provider table keyed by api key. insertSliderItem writes one
 * row stamped with the current time, and getSliderItem reads the first row for a key and maps it
 * back through parseSliderItem.
 */
package air.dus.airport.db.manager;

import air.dus.airport.db.provider.SliderItemProvider;
import air.dus.airport.entity.SliderItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.joda.time.DateTime;

import timber.log.Timber;

public class SliderManager extends BaseManager {

    public SliderManager(Context context) {
        super(context, SliderItemProvider.SLIDER_ITEMS);
    }

    /**
     * Expects the cursor to be already on a row. If a column is missing or the updated text does
     * not parse, the error is logged and the item keeps only the fields set before the failure.
     */
    private SliderItem parseSliderItem(Cursor cursor) {
        SliderItem result = new SliderItem();
        try {
            result.setApiKey(cursor.getString(cursor.getColumnIndexOrThrow(SliderItemProvider.COL_API_KEY)));
            result.setUpdated(DateTime.parse(cursor.getString(cursor.getColumnIndexOrThrow(SliderItemProvider.COL_UPDATED))));
            result.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(SliderItemProvider.COL_DESCRIPTION)));
            result.setImage(cursor.getString(cursor.getColumnIndexOrThrow(SliderItemProvider.COL_IMAGE)));
            result.setLink(cursor.getString(cursor.getColumnIndexOrThrow(SliderItemProvider.COL_LINK)));
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        }
        return result;
    }

    public void insertSliderItem(SliderItem sliderItem) {
        ContentValues values = new ContentValues();
        values.put(SliderItemProvider.COL_API_KEY, sliderItem.getApiKey());
        values.put(SliderItemProvider.COL_DESCRIPTION, sliderItem.getDescription());
        values.put(SliderItemProvider.COL_IMAGE, sliderItem.getImage());
        values.put(SliderItemProvider.COL_LINK, sliderItem.getLink());
        // The updated column records when the row was written, not any time carried by the item,
        // and parseSliderItem reads it back with DateTime.parse.
        values.put(SliderItemProvider.COL_UPDATED, DateTime.now().toString());
        context.getContentResolver().insert(tableUri, values);
    }

    public SliderItem getSliderItem(String apiKey) {
        Cursor cursor = context.getContentResolver().query(tableUri, null, SliderItemProvider.COL_API_KEY + "=?",
                new String[] { apiKey }, null);
        // A null cursor or no matching row gives null, and the finally block closes the cursor
        // even on the early return.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return parseSliderItem(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
