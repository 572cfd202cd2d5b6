/*
 * Gives the local hour of day (0 to 23) and tells whether an interval has passed on the
 * elapsed-realtime clock.
 */
package in.ubee.private_;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

    public static int currentHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isIntervalElapsed(long sinceTime, long interval) {
        // sinceTime 0 counts as always elapsed; otherwise, for example, since 1000, now 6000 and
        // interval 5000 give true.
        return (sinceTime == 0) || (SystemClock.elapsedRealtime() - sinceTime) >= interval;
    }

}
