package in.ubee.private_;

/**
 * Log tags for android sdk classes. Tags are the class name behind a fixed prefix.
 */
public final class LogTags2 {

    static final String PREFIX = "PlacesSdk:";

    public static String withPrefix(String tag) {
        return PREFIX + tag;
    }

    public static String tagFor(Class<?> clazz) {
        // The simple name omits the package: tagFor(Shape.class) gives "PlacesSdk:Shape".
        return PREFIX + clazz.getSimpleName();
    }
}
