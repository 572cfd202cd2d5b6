/*
 * Converts a RecurrenceRule into a string of NAME=value; parts and skips any part whose value is
 * null or empty. toRRule maps the frequency first and returns null when it is missing or unknown.
 * Each other part is formatted by its own helper. The month-day and year-day helpers shift their
 * numbers before writing them.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * Builds an RRULE string (RFC 5545 style) from a recurrence rule, for adding
 * recurring events to the Android calendar.
 */
public final class RecurrenceRuleFormatter {

    @Nullable
    public static String toRRule(@NonNull RecurrenceRule recurrenceRule) {
        String frequency = mapFrequency(recurrenceRule.getFrequency());
        // Without a known frequency no rule is produced, whatever the other fields hold.
        if (frequency == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        appendPart(stringBuilder, "FREQ", frequency);
        appendPart(stringBuilder, "UNTIL", formatDate(recurrenceRule.getExpires()));
        // Appended through append(Object); for example, frequency 'weekly' and interval 2 alone
        // give 'FREQ=WEEKLY;INTERVAL=2;'.
        appendPart(stringBuilder, "INTERVAL", recurrenceRule.getInterval());
        appendPart(stringBuilder, "BYDAY", formatWeekdays(recurrenceRule.getDaysInWeek()));
        appendPart(stringBuilder, "BYMONTHYDAY", formatMonthDays(recurrenceRule.getDaysInMonth()));
        appendPart(stringBuilder, "BYYEARDAY", formatYearDays(recurrenceRule.getDaysInYear()));
        appendPart(stringBuilder, "BYMONTH", formatMonths(recurrenceRule.getMonthsInYear()));

        return stringBuilder.toString();
    }

    @Nullable
    private static String mapFrequency(String frequency) {
        if (frequency == null) {
            return null;
        }

        // Matching is case-sensitive, so 'Weekly' falls through to null.
        switch (frequency) {
            case "daily":
                return "DAILY";
            case "monthly":
                return "MONTHLY";
            case "yearly":
                return "YEARLY";
            case "weekly":
                return "WEEKLY";
        }

        return null;
    }

    @Nullable
    private static String formatDate(Date date) {
        return date == null ? null : IcsDateFormat.format(date);
    }

    @Nullable
    private static String formatWeekdays(List<Integer> weekdays) {
        if ((weekdays == null) || weekdays.isEmpty()) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Integer weekday : weekdays) {
            stringBuilder.append(weekdayCode(weekday)).append(",");
        }

        return stringBuilder.toString();
    }

    private static String weekdayCode(int dayOfWeek) {
        // 0 is Sunday through 6 for Saturday; any other number yields null.
        switch (dayOfWeek) {
            case 0:
                return "SU";
            case 1:
                return "MO";
            case 2:
                return "TU";
            case 3:
                return "WE";
            case 4:
                return "TH";
            case 5:
                return "FR";
            case 6:
                return "SA";
        }
        return null;
    }

    @Nullable
    private static String formatMonthDays(List<Integer> monthDays) {
        if ((monthDays == null) || monthDays.isEmpty()) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Integer weekday : monthDays) {
            stringBuilder.append(shiftMonthDay(weekday)).append(",");
        }
        return stringBuilder.toString();
    }

    private static int shiftMonthDay(int monthdayFromUbeeApi) {
        // Zero and negative days move down by one and positive days stay: 0 becomes -1, -2 becomes
        // -3, and 15 stays 15.
        return monthdayFromUbeeApi <= 0 ? monthdayFromUbeeApi - 1 : monthdayFromUbeeApi;
    }

    @Nullable
    private static String formatYearDays(List<Integer> yearDays) {
        if ((yearDays == null) || yearDays.isEmpty()) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Integer weekday : yearDays) {
            stringBuilder.append(shiftYearDay(weekday)).append(",");
        }
        return stringBuilder.toString();
    }

    private static int shiftYearDay(int yearDayFromUbeeApi) {
        if (yearDayFromUbeeApi <= 0) { // 0 maps to the last day of the year, -1 to the one before and so on
            int day = yearDayFromUbeeApi - 1;
            // From -305 downward one more is subtracted, so -304 becomes -305 but -305 becomes
            // -307.
            if (yearDayFromUbeeApi <= -305) {
                day = day - 1;
            }
            return day;
        } else if (yearDayFromUbeeApi >= 60) {
            return yearDayFromUbeeApi + 1;
        }
        return yearDayFromUbeeApi;
    }

    @Nullable
    private static String formatMonths(List<Integer> months) {
        if ((months == null) || months.isEmpty()) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Integer weekday : months) {
            // Month numbers are written without any shift.
            stringBuilder.append(weekday).append(",");
        }
        return stringBuilder.toString();
    }

    private static StringBuilder appendPart(StringBuilder builder, String name, Object element) {
        // Null parts are skipped; the list helpers return null for a null or empty list, so those
        // parts vanish too.
        if (element == null) {
            return builder;
        }
        return builder.append(name).append("=").append(element).append(";");
    }

}
