/*
 * Joins a recurrence rule's exception dates into one comma-separated string of ICS-formatted
 * dates, or returns null when there are none.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

public class ExDateFormatter {

    @Nullable
    public static String formatDates(@NonNull RecurrenceRule recurrenceRule) {
        if ((recurrenceRule.getExceptionDates() != null) && !recurrenceRule.getExceptionDates().isEmpty()) {

            StringBuilder stringBuilder = new StringBuilder();
            for (Date d : recurrenceRule.getExceptionDates()) {
                stringBuilder.append(IcsDateFormat.format(d)).append(",");
            }
            // Drops the trailing comma left by the loop, so two dates give 'A,B'.
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return null;
    }
}
