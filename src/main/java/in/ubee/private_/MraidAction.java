/*
 * Maps MRAID command names to constants, each carrying a flag for whether the command is allowed;
 * names not recognised map to UNSPECIFIED.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;

public enum MraidAction {
    /**
     * CLOSE, USE_CUSTOM_CLOSE, SET_ORIENTATION_PROPERTIES and UNSPECIFIED are marked not allowed;
     * the other six are allowed.
     */
    OPEN("open", true),
    CLOSE("close", false),
    EXPAND("expand", true),
    RESIZE("resize", true),
    PLAY_VIDEO("playVideo", true),
    STORE_PICTURE("storePicture", true),
    USE_CUSTOM_CLOSE("useCustomClose", false),
    CREATE_CALENDAR_EVENT("createCalendarEvent", true),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties", false),
    UNSPECIFIED("", false);

    private final String value;
    private final boolean allowed;

    MraidAction(String value, boolean allowed) {
        this.value = value;
        this.allowed = allowed;
    }

    /**
     * Matching is exact and case-sensitive, so "Open" yields UNSPECIFIED; a null name throws
     * NullPointerException from the string switch.
     */
    @NonNull
    public static MraidAction fromString(String actionName) {
        switch (actionName) {
            case "open":
                return OPEN;
            case "close":
                return CLOSE;
            case "expand":
                return EXPAND;
            case "resize":
                return RESIZE;
            case "playVideo":
                return PLAY_VIDEO;
            case "storePicture":
                return STORE_PICTURE;
            case "useCustomClose":
                return USE_CUSTOM_CLOSE;
            case "createCalendarEvent":
                return CREATE_CALENDAR_EVENT;
            case "setOrientationProperties":
                return SET_ORIENTATION_PROPERTIES;
            default:
                return UNSPECIFIED;
        }
    }

    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Returns the command name, so UNSPECIFIED prints as an empty string.
     */
    @Override
    public String toString() {
        return value;
    }
}
