package air.dus.airport.helper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class TimeHelper {

    private TimeHelper() {
    }

    /**
     * @param time
     *          target date and time
     * @return
     *          time left from now until time, in milliseconds, or -1 if time is null
     */
    public static long getTimeLeft(DateTime time) {

        if (time == null) {
            return -1;
        }

        DateTime arriveTime = time.toDateTime(DateTimeZone.getDefault());
        // The result is negative once the target time has passed. The zone conversion keeps the
        // same instant.
        return arriveTime.getMillis() - DateTime.now().getMillis();
    }

}
