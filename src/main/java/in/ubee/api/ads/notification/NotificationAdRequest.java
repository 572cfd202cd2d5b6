/*
 * Holds the caller's settings for ad notifications (sound, vibration and small icon), which
 * NotificationAdManager.applyRequest copies into NotificationPreferences.
 */
package in.ubee.api.ads.notification;

public class NotificationAdRequest {

    /**
     * The same system icon that NotificationPreferences returns when no icon has been stored.
     */
    static final int DEFAULT_NOTIFICATION_ICON = android.R.drawable.sym_def_app_icon;
    /**
     * Sound and vibration default to on here, while the stored preferences read as off until
     * applyRequest writes them.
     */
    private boolean mSoundEnabled = true;
    private boolean mVibrationEnabled = true;
    private int mNotificationIconResourceId = DEFAULT_NOTIFICATION_ICON;

    public int getNotificationIconResourceId() {
        return mNotificationIconResourceId;
    }

    public void setNotificationIconResourceId(int mNotificationIconResourceId) {
        this.mNotificationIconResourceId = mNotificationIconResourceId;
    }

    public boolean isVibrationEnabled() {
        return mVibrationEnabled;
    }

    public void setVibrationEnabled(boolean mVibrationEnabled) {
        this.mVibrationEnabled = mVibrationEnabled;
    }

    public boolean isSoundEnabled() {
        return mSoundEnabled;
    }

    public void setSoundEnabled(boolean mSoundEnabled) {
        this.mSoundEnabled = mSoundEnabled;
    }
}
