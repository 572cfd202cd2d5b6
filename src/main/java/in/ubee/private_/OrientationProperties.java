/*
 * Holds the orientation settings an MRAID ad requests, built from a parameter map; by default
 * orientation change is allowed and no orientation is forced.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;

import java.util.Map;

public class OrientationProperties {

    private static final MraidOrientation defaultForceOrientation = MraidOrientation.NONE;

    /**
     * allow orientation change
     */
    public boolean allowOrientationChange = true;

    /**
     * force orientation
     */
    public MraidOrientation forceOrientation = defaultForceOrientation;

    /**
     * Keys that are absent keep their defaults. Values must be Strings or the cast throws
     * ClassCastException. allowOrientationChange is true only for "true" in any letter case, and
     * an unknown forceOrientation name leaves the field null instead of NONE.
     */
    @NonNull
    public static OrientationProperties fromMap(Map<String, Object> params) {
        OrientationProperties orientationProperties = new OrientationProperties();
        if (params.containsKey("allowOrientationChange")) {
            orientationProperties.allowOrientationChange =
                    Boolean.parseBoolean((String) params.get("allowOrientationChange"));
        }
        if (params.containsKey("forceOrientation")) {
            orientationProperties.forceOrientation =
                    MraidOrientation.fromString((String) params.get("forceOrientation"));
        }
        return orientationProperties;
    }

    /**
     * Used for logging; a null forceOrientation prints as null.
     */
    @Override
    public String toString() {
        return "[allowOrientationChange: " + allowOrientationChange +
                ", forceOrientation: " + forceOrientation + "]";
    }
}
