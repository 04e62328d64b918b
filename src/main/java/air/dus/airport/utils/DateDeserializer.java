/*
 * Converts Joda DateTime values to and from JSON strings for Gson. Reading tries each pattern in
 * RESPONSE_DATE_FORMATS in turn and keeps the first one that parses. Writing uses DateTime's own
 * ISO text, which the listed pattern also accepts.
 */
package air.dus.airport.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

/**
 * Deserializer for GSON with support of multiple date formats.
 */
public class DateDeserializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

    /**
     * The first pattern that parses wins, so array order decides between overlapping formats.
     */
    private static final String[] RESPONSE_DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
    };

    @Override
    public DateTime deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        DateTime date = null;
        for (String dateFormat : RESPONSE_DATE_FORMATS) {
            try {
                // withOffsetParsed keeps the offset written in the text rather than converting to
                // the default zone.
                date = DateTimeFormat.forPattern(dateFormat).withOffsetParsed().parseDateTime(json.getAsString());
                // no exception => found the right format
                break;
            } catch (IllegalArgumentException e) {
                // A failed pattern is logged and the next one is tried; when none parses, the
                // method returns null.
                Timber.e(e);
            }
        }

        return date;
    }

    @Override
    public JsonElement serialize(final DateTime src, final Type typeOfSrc, final JsonSerializationContext context) {
        // A null value becomes an empty string.
        return new JsonPrimitive(src == null ? "" : src.toString());
    }
}
