/*
 * Pairs each MRAID close position name with the Android Gravity flags that place the close region,
 * and maps a name back by a linear search.
 */
package in.ubee.private_;

import android.view.Gravity;

/**
 * Where an MRAID resized ad puts its close region (customClosePosition); toString yields the MRAID
 * name.
 */
public enum ClosePosition {
    /**
     * Each gravity joins a vertical and a horizontal flag, as TOP | LEFT here.
     */
    TOP_LEFT("top-left", Gravity.TOP | Gravity.LEFT),
    TOP_RIGHT("top-right", Gravity.TOP | Gravity.RIGHT),
    TOP_CENTER("top-center", Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    CENTER("center", Gravity.CENTER),
    BOTTOM_LEFT("bottom-left", Gravity.BOTTOM | Gravity.LEFT),
    BOTTOM_RIGHT("bottom-right", Gravity.BOTTOM | Gravity.RIGHT),
    BOTTOM_CENTER("bottom-center", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    private final String value;
    private final int gravity;

    ClosePosition(String value, int gravity) {
        this.value = value;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * An unknown or null name gives the default.
     */
    public static ClosePosition fromString(String name, ClosePosition defaultPosition) {
        for (ClosePosition position : values()) {
            // value is never null, so a null name matches nothing; matching is case-sensitive, so
            // "Top-Left" falls back to the default.
            if (position.value.equals(name)) {
                return position;
            }
        }
        return defaultPosition;
    }

    @Override
    public String toString() {
        return value;
    }
}
