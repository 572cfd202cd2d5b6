package in.ubee.private_;

/**
 * The date patterns that MRAID calendar events and recurrence rules are read with (ISO 8601, as
 * the W3C calendar format that MRAID uses), with and without seconds and time zone.
 */
public final class DateFormats {

    private static final String[] DEFAULT = {
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            "yyyy-MM-dd'T'HH:mmZZZZZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mmZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd"
    };

    private DateFormats() {}

    /**
     * A copy, so a caller cannot change the shared patterns.
     */
    public static String[] getDefault() {
        return DEFAULT.clone();
    }
}
