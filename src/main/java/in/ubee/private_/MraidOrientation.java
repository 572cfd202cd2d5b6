/*
 * Converts MRAID orientation names and integer codes into constants; PORTRAIT is 1, LANDSCAPE 0
 * and NONE -1, and fromValue is the inverse of getValue.
 */
package in.ubee.private_;

import android.support.annotation.Nullable;

public enum MraidOrientation {
    PORTRAIT(1),
    LANDSCAPE(0),
    NONE(-1);

    private final int value;

    MraidOrientation(int value) {
        this.value = value;
    }

    /**
     * Names that are unknown or differently cased return null; a null name throws from the string
     * switch.
     */
    @Nullable
    public static MraidOrientation fromString(String name) {
        switch (name) {
            case "portrait":
                return MraidOrientation.PORTRAIT;
            case "landscape":
                return MraidOrientation.LANDSCAPE;
            case "none":
                return MraidOrientation.NONE;
            default:
                return null;
        }
    }

    /**
     * Any code other than -1, 0 or 1 yields null.
     */
    public static MraidOrientation fromValue(int orientation) {
        switch (orientation) {
            case -1:
                return NONE;
            case 0:
                return LANDSCAPE;
            case 1:
                return PORTRAIT;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
