/*
 * Formats a date as an ICS-style timestamp with a numeric zone offset, using a fresh
 * SimpleDateFormat per call so no instance is shared across threads.
 */
package in.ubee.private_;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class IcsDateFormat {

    public static String format(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }
}
