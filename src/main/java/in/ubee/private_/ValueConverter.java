/*
 * Converts loosely typed values into Integer, Long, boolean, Date and lists of these. Every path
 * tolerates null: a null input yields null, or the given default for booleans. Non-numeric values
 * go through toSafeString, which admits only strings and a few boxed types, and malformed input
 * ends in an exception rather than a null result.
 */
package in.ubee.private_;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ValueConverter {

    /**
     * Supports null values.
     *
     * @throws IllegalArgumentException if type is not simple.
     */
    @Nullable
    public static String toSafeString(@Nullable Object value) {
        if (value == null) return null;
        // value.getClass() is never primitive, so only String, Long, Double, Float, Integer and
        // Boolean pass; a Short, Character or Date throws here.
        if (!isSimpleType(value.getClass()))
            throw new IllegalArgumentException("Invalid parameter: " + value);
        return value.toString();
    }

    /**
     * Supports null values and parses String values.
     */
    @Nullable
    public static Integer asInteger(@Nullable Object value) {
        // Numbers are truncated, so 3.9 gives 3; strings are parsed, so "42" gives 42 while "4.2"
        // or "true" throws NumberFormatException.
        if (value instanceof Number) return ((Number) value).intValue();
        String stringValue = toSafeString(value);
        return stringValue == null ? null : Integer.parseInt(stringValue);
    }

    /**
     * Supports null values and parses String values.
     */
    @Nullable
    public static Long asLong(@Nullable Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        String stringValue = toSafeString(value);
        return stringValue == null ? null : Long.parseLong(stringValue);
    }

    public static boolean asBoolean(@Nullable Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            // Any nonzero number is true, so 0.5 gives true; strings follow Boolean.parseBoolean,
            // so "TRUE" is true and "yes" is false.
            return ((Number) value).doubleValue() != 0.0;
        }
        return Boolean.parseBoolean(toSafeString(value));
    }

    /**
     * Supports null values and parses String values.
     * First tries to parse with the formats and then tries to parse as a long value.
     */
    @Nullable
    public static Date asDate(@Nullable Object date, @Nullable String[] formats) {
        if (date == null) return null;
        Date datetime = null;

        if (date instanceof Date) {
            datetime = (Date) date;
        } else if (date instanceof String) {
            datetime = parseDate(toSafeString(date), formats);
        }

        if (datetime == null) try {
            // Fallback for numbers and numeric strings, read as epoch milliseconds: 1000L or
            // "1000" gives one second after the epoch; any exception from asLong, including a
            // rejected type, leaves datetime null.
            datetime = toDate(asLong(date));
        } catch (Exception e) {
            // nothing
        }

        if (datetime == null) {
            StringBuilder errorMessage = new StringBuilder("DateTime is malformed: "
                    + date + ".");
            if (formats == null) errorMessage.append(" (Expected a Long format.");
            else {
                // With formats {"yyyy-MM-dd", "HH:mm"} the message ends with "(Expected date
                // formats: yyyy-MM-dd, HH:mm)."
                errorMessage.append(" (Expected date formats: ");
                for (int i = 0; i < formats.length; i++) {
                    errorMessage.append(formats[i]);
                    if (i == formats.length - 1) errorMessage.append(").");
                    else errorMessage.append(", ");
                }
            }
            throw new IllegalArgumentException(errorMessage.toString());
        }

        return datetime;
    }

    @Nullable
    private static Date parseDate(@Nullable String date, @Nullable String[] formats) {
        Date parsedDate = null;
        if (date == null || formats == null) return parsedDate;

        // Sorting the clone leaves the caller's array order unchanged.
        formats = formats.clone();
        // Longest patterns come first: SimpleDateFormat.parse(String) stops once its pattern is
        // satisfied and ignores trailing text, so a shorter date-only pattern tried first would
        // accept a date-time string and drop the time.
        Arrays.sort(formats, new Comparator<String>() {
            public int compare(String s, String s1) {
                return compareByLengthDesc(s, s1);
            }

            public int compareByLengthDesc(String s, String s1) {
                return s1.length() - s.length();
            }
        });

        for (String format : formats) {
            try {
                // A new formatter is made for each attempt because SimpleDateFormat is not
                // thread-safe; Locale.US keeps month and day names independent of the device
                // locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
                parsedDate = dateFormat.parse(date);
                if (parsedDate != null) return parsedDate;
            } catch (ParseException e) {
                // ignore this dateFormat
            }
        }

        return parsedDate;
    }

    /**
     * Supports null values.
     */
    @Nullable
    private static Date toDate(@Nullable Long date) {
        return date == null ? null : new Date(date);
    }

    /**
     * Supports null values.
     * Accepts a Collection or a single value.
     *
     * @throws IllegalArgumentException if the type is not Collection or single Date.
     */
    @Nullable
    public static List<Date> asDateList(@Nullable Object object, @Nullable String[] formats) {
        if (object == null) return null;
        List<Date> datetimes = null;
        if (object instanceof Collection) {
            // Copies the collection in iteration order; one element that cannot be converted
            // throws, and no partial list is returned.
            List<Object> list = Collections.list(Collections.enumeration((Collection) object));
            datetimes = new ArrayList<>(list.size());
            for (Object item : list) datetimes.add(asDate(item, formats));
        } else {
            // might be a single Date
            Date singleDate = asDate(object, formats);
            // A single value yields an immutable one-element list, while a collection yields a new
            // ArrayList.
            if (singleDate != null) datetimes = Collections.singletonList(singleDate);
        }

        if (datetimes == null) {
            throw new IllegalArgumentException("Invalid parameter: " + object
                    + ". Expected a Collection or a single Date.");
        }

        return datetimes;
    }

    /**
     * Supports null values and parses String values.
     * Accepts a Collection or a single value.
     *
     * @throws IllegalArgumentException if the type is not Collection or single Integer.
     */
    @Nullable
    public static List<Integer> asIntegerList(@Nullable Object object) {
        if (object == null) return null;
        List<Integer> integers = null;
        if (object instanceof Collection) {
            List<Object> list = Collections.list(Collections.enumeration((Collection) object));
            integers = new ArrayList<>(list.size());
            // Each element goes through asInteger, so a collection such as ["1", 2.7] becomes [1,
            // 2].
            for (Object item : list) integers.add(asInteger(item));
        } else {
            // might be a single int
            Integer singleInt = asInteger(object);
            if (singleInt != null) integers = Collections.singletonList(singleInt);
        }

        if (integers == null) {
            throw new IllegalArgumentException("Invalid parameter: " + object
                    + ". Expected a Collection or a single Integer.");
        }

        return integers;
    }

    private static boolean isSimpleType(Class<?> type) {
        return type.isPrimitive()
                || type == String.class
                || type == Long.class
                || type == Double.class
                || type == Float.class
                || type == Integer.class
                || type == Boolean.class;
    }
}
