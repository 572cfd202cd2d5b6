/*
 * Lists the ad formats, each with a string value and a nominal width and height in dp, and
 * converts between formats and JSON, sizes, string values and integer codes. Pixel sizes come from
 * the dp size times the density that DisplayUtils reports. getFunctionalAdType turns SMART_BANNER
 * into a fixed banner based on the screen size in dp. getFullscreenType picks a fullscreen format
 * from the orientation and a pixel-size check. The is* methods sort the constants into display,
 * native, fullscreen and notification groups.
 */
package in.ubee.api.ads;

import android.content.Context;
import android.content.res.Configuration;

import in.ubee.api.models.ScreenSize;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum AdType {
    /**
     * Declaration order matters for getBySize: it returns the first match, so a lookup of -1 by -1
     * always yields NATIVE_LARGE even though NATIVE_SMALL, NATIVE_OFFER and NOTIFICATION share
     * that size.
     */
    NATIVE_LARGE("native_large_list", -1, -1),
    NATIVE_SMALL("native_small_list", -1, -1),
    NATIVE_OFFER("native_offer_list", -1, -1),
    DISPLAY_BANNER_SMALL("display_small", 320, 50),
    DISPLAY_BANNER_SMALL_LANDSCAPE("display_small_landscape", 480, 32),
    DISPLAY_BANNER_FULL_IAB("display_full_iab", 468, 60),
    DISPLAY_BANNER_LARGE("display_large", 320, 100),
    DISPLAY_BANNER_TABLET("display_tablet", 728, 90),
    DISPLAY_BANNER_MEDIUM_RECTANGLE("display_medium_rectangle_iab", 300, 250),
    DISPLAY_FULLSCREEN("display_full_screen", 320, 480),
    DISPLAY_FULLSCREEN_LANDSCAPE("display_full_screen_landscape", 480, 320),
    DISPLAY_FULLSCREEN_TABLET("display_full_screen_tablet", 768, 1024),
    DISPLAY_FULLSCREEN_TABLET_LANDSCAPE("display_full_screen_landscape_tablet", 1024, 768),
    DISPLAY_TILE("display_tile", 240, 240),
    SMART_BANNER("smart_banner", -1, -2),
    NOTIFICATION("notification_small", -1, -1),

    ;

    /**
     * A banner fits only if its height is below this fraction of the screen height, rounded; for
     * example, a screen 800 dp tall gives round(120.0) = 120, so the 90 dp tablet banner passes
     * the height test.
     */
    private static final float SMART_BANNER_HEIGHT_THRESHOLD = 0.15f;

    private String value;
    private int width;
    private int height;

    private AdType(String value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    public int getWidthPx(Context context) {
        // The cast truncates the result; for example, 50 dp at density 1.5 gives 75, and a width
        // of -1 at density 2 gives -2.
        return (int) (width * DisplayUtils.getDensity(context));
    }

    public int getHeightPx(Context context) {
        return (int) (height * DisplayUtils.getDensity(context));
    }

    public int getWidthDp() {
        return width;
    }

    public int getHeightDp() {
        return height;
    }

    /**
     * The loop walks the constants in declaration order and returns null when no constant has that
     * exact dp width and height.
     */
    public static AdType getBySize(int width, int height) {
        for(AdType adType : AdType.values()) {
            if(adType.equals(width, height)) {
                return adType;
            }
        }
        return null;
    }

    /**
     * The match on the string value is exact and case-sensitive; an unknown value or null gives
     * null.
     */
    public static AdType getByValue(String value) {
        for(AdType adType : AdType.values()) {
            if(adType.equals(value)) {
                return adType;
            }
        }
        return null;
    }

    public static AdType fromJSON(JSONObject json) throws InvalidMappingException{
        // An unrecognised type string reaches getByValue and comes back as null, so callers must
        // handle a null result.
        final String typeValue = json.optString("type");
        if(typeValue != null) {
            return AdType.getByValue(typeValue);
        }
        return null;
    }

    /**
     * Writes into the given object, or into a new one when it is null, and returns that same
     * instance; a JSONException is rethrown as InvalidMappingException with the original stack
     * trace copied over.
     */
    public JSONObject parseToJSON(JSONObject json) throws InvalidMappingException {
        if(null == json){
            json = new JSONObject();
        }
        try{
            json.put("type", this.getValue());
            return json;
        }catch(JSONException e){
            InvalidMappingException exception = new InvalidMappingException("Invalid json mapping for advertisement type");
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /**
     * Returns the value (field) of adType.
     * @return value of adType
     */
    public String getValue() {
        return value;
    }

    /**
     * Tries banners from widest to narrowest and takes the first that fits; on a 640x360 dp screen
     * the limit is round(54.0) = 54, so the tablet width (728) fails, full IAB fails on height (60
     * is not below 54), and small landscape (480 wide, 32 high) wins. Every other constant returns
     * itself.
     */
    public AdType getFunctionalAdType(Context context) {
        if (this == SMART_BANNER) {
            ScreenSize adSize = DisplayUtils.getDpSize(context);
            if (isBannerFitToScreen(adSize, DISPLAY_BANNER_TABLET)) {
                return DISPLAY_BANNER_TABLET;
            } else if (isBannerFitToScreen(adSize, DISPLAY_BANNER_FULL_IAB)) {
                return DISPLAY_BANNER_FULL_IAB;
            } else if (isBannerFitToScreen(adSize, DISPLAY_BANNER_SMALL_LANDSCAPE)) {
                return DISPLAY_BANNER_SMALL_LANDSCAPE;
            } else {
                return DISPLAY_BANNER_SMALL;
            }
        }
        return this;
    }

    private static boolean isBannerFitToScreen(ScreenSize screenSizeDp, AdType adType) {
        // The width may equal the screen width, but the height must be strictly below the
        // threshold.
        return adType.getWidthDp() <= screenSizeDp.getWidth() &&
                adType.getHeightDp() < Math.round(SMART_BANNER_HEIGHT_THRESHOLD * screenSizeDp.getHeight());
    }

    /**
     * Any orientation other than portrait, including undefined ones, takes the landscape branch;
     * the tablet format wins only if its pixel size fits within DisplayUtils.getScreenSize.
     */
    public static AdType getFullscreenType(Context context, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFullScreenAdFitToDisplay(context, DISPLAY_FULLSCREEN_TABLET)) {
                return DISPLAY_FULLSCREEN_TABLET;
            } else {
                return DISPLAY_FULLSCREEN;
            }
        } else if (isFullScreenAdFitToDisplay(context, DISPLAY_FULLSCREEN_TABLET_LANDSCAPE)) {
            return DISPLAY_FULLSCREEN_TABLET_LANDSCAPE;
        } else {
            return DISPLAY_FULLSCREEN_LANDSCAPE;
        }
    }

    private static boolean isFullScreenAdFitToDisplay(Context context, AdType adType) {
        ScreenSize screenSize = DisplayUtils.getScreenSize(context);
        return adType.getWidthPx(context) <= screenSize.getWidth() &&
                adType.getHeightPx(context) <= screenSize.getHeight();
    }

    /**
     * SMART_BANNER counts as display, while the native types and NOTIFICATION fall through to
     * false.
     */
    public boolean isDisplay() {
        switch(this) {
            case DISPLAY_BANNER_FULL_IAB:
            case DISPLAY_BANNER_LARGE:
            case DISPLAY_BANNER_MEDIUM_RECTANGLE:
            case DISPLAY_TILE:
            case DISPLAY_BANNER_SMALL_LANDSCAPE:
            // No break statement is needed, we want all subsequent case labels use method's return statement.
            case DISPLAY_BANNER_TABLET:
            case DISPLAY_BANNER_SMALL:
            case DISPLAY_FULLSCREEN:
            case DISPLAY_FULLSCREEN_LANDSCAPE:
            case DISPLAY_FULLSCREEN_TABLET:
            case DISPLAY_FULLSCREEN_TABLET_LANDSCAPE:
            case SMART_BANNER:
                return true;
            default:
                return false;
        }
    }

    public boolean isNative() {
        switch(this) {
            case NATIVE_LARGE:
            case NATIVE_SMALL:
            case NATIVE_OFFER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every type listed here also returns true from isDisplay.
     */
    public boolean isFullScreen() {
        switch(this) {
            case DISPLAY_FULLSCREEN:
            case DISPLAY_FULLSCREEN_LANDSCAPE:
            case DISPLAY_FULLSCREEN_TABLET:
            case DISPLAY_FULLSCREEN_TABLET_LANDSCAPE:
                return true;
            default:
                return false;
        }
    }

    public boolean isNotification() {
        switch(this) {
            case NOTIFICATION:
                return true;
            default:
                return false;
        }
    }

    /**
     * These private overloads take an int pair or a String, so they do not override Object.equals;
     * the lookups above rely on them instead.
     */
    private boolean equals(int width, int height) {
        return this.getWidthDp() == width && this.getHeightDp() == height;
    }

    private boolean equals(String value) {
        return this.getValue().equals(value);
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Gives, for example, "display_small_320x50" or "smart_banner_-1x-2"; name() is
        // unaffected, so valueOf still expects the constant names.
        return value + "_" + getWidthDp() + "x" + getHeightDp();
    }

    /**
     * Codes are grouped as 0 for the smart banner, the 100s for native, the 200s for banners and
     * the 300s for fullscreen; NOTIFICATION has no code, and any unlisted code returns null.
     */
    public static AdType getByAttr(final int attr) {
        switch (attr){
        case 0:
            return SMART_BANNER;
        case 100:
            return NATIVE_SMALL;
        case 101:
            return NATIVE_LARGE;
        case 102:
            return NATIVE_OFFER;
        case 200:
            return DISPLAY_BANNER_SMALL;
        case 201:
            return DISPLAY_BANNER_SMALL_LANDSCAPE;
        case 202:
            return DISPLAY_BANNER_LARGE;
        case 203:
            return DISPLAY_BANNER_FULL_IAB;
        case 204:
            return DISPLAY_BANNER_MEDIUM_RECTANGLE;
        case 205:
            return DISPLAY_BANNER_TABLET;
        case 206:
            return DISPLAY_TILE;
        case 300:
            return DISPLAY_FULLSCREEN;
        case 301:
            return DISPLAY_FULLSCREEN_LANDSCAPE;
        case 302:
            return DISPLAY_FULLSCREEN_TABLET;
        case 303:
            return DISPLAY_FULLSCREEN_TABLET_LANDSCAPE;
        default:
            return null;

        }
    }
}
