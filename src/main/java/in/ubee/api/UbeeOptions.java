/*
 * Stores the SDK start options (ads and maps credentials, cache size, log and development
 * switches) in a private SharedPreferences file. Values survive restarts and are re-read on every
 * getter call. One shared instance is kept: getInstance reuses saved values, while newInstance
 * wipes them first. AdsSdk reads keys, logging and cache size only during its one-time setup.
 * Setting those later changes only reads made afterwards, such as the development check in the ADS
 * task.
 */
package in.ubee.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.private_.EditorCompat;
import in.ubee.private_.Preconditions;
import in.ubee.private_.SdkRequirements;

@SuppressLint("CommitPrefEdits")
public final class UbeeOptions {
    private static final String PREFS_ADS_KEY = "in.ubee.api.UbeeOptios#ADS_KEY";
    private static final String PREFS_ADS_SECRET = "in.ubee.api.UbeeOptios#ADS_SECRET";
    private static final String PREFS_MAPS_KEY = "in.ubee.api.UbeeOptios#MAPS_KEY";
    private static final String PREFS_MAPS_SECRET = "in.ubee.api.UbeeOptios#MAPS_SECRET";

    private static final String PREFS_NAME = "in.ubee.api.UbeeOptions";
    private static final String PREFS_DEVELOPMENT_ENABLED = "in.ubee.api.UbeeOptios#DEVELOPMENT";
    private static final String PREFS_LOGS_ENABLED = "in.ubee.api.UbeeOptios#LOGS_ENABLED";
    private static final String PREFS_CACHE_SIZE = "in.ubee.api.UbeeOptios#CACHE_SIZE";

    /**
     * Works out to 10485760 bytes, used when no cache size was saved.
     */
    private static final long CACHE_SIZE_DEFAULT = 10 * 1024 * 1024; // 10 MB;

    private static UbeeOptions sInstance;
    /**
     * The application context, so the static instance holds it rather than the caller's context.
     */
    private final Context mContext;

    /**
     * Creates a new UbeeOptions instance, clears all previously saved options and stores the
     * instance as the shared one used by the SDK.
     */
    public static synchronized UbeeOptions newInstance(Context context) {
        // The constructor clears the file, so options saved before this call are lost, including
        // those set through an earlier getInstance.
        sInstance = new UbeeOptions(context, true);
        return sInstance;
    }

    /**
     * Returns the shared UbeeOptions instance, creating it on first use without clearing the
     * previously saved options.
     */
    public static synchronized UbeeOptions getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UbeeOptions(context, false);
        }
        return sInstance;
    }

    private UbeeOptions(Context context, boolean clearPrefs) {
        mContext = context.getApplicationContext();
        if (clearPrefs) {
            EditorCompat.savePreferences(getPrefs().edit()
                    .clear());
        }
    }

    /**
     * Package-private getters like this one are read by AdsSdk during setup; null means the key
     * was never set.
     */
    String getMapsKey() {
        return getString(PREFS_MAPS_KEY, null);
    }

    String getMapsSecret() {
        return getString(PREFS_MAPS_SECRET, null);
    }

    /**
     * Key and secret are saved in two separate writes.
     */
    public void setMapsKey(String mapsProductionKey, String mapsProductionSecret) {
        put(PREFS_MAPS_KEY, mapsProductionKey);
        put(PREFS_MAPS_SECRET, mapsProductionSecret);
    }

    String getAdsKey() {
        return getPrefs().getString(PREFS_ADS_KEY, null);
    }

    String getAdsSecret() {
        return getPrefs().getString(PREFS_ADS_SECRET, null);
    }

    public void setAdsKey(String adsProductionKey, String adsProductionSecret) {
        put(PREFS_ADS_KEY, adsProductionKey);
        put(PREFS_ADS_SECRET, adsProductionSecret);
    }

    public void setCacheSize(long cacheSize){
        put(PREFS_CACHE_SIZE, cacheSize);
    }

    long getCacheSize(){
        return getLong(PREFS_CACHE_SIZE, CACHE_SIZE_DEFAULT);
    }

    public void setLogEnabled(boolean enabled){
        put(PREFS_LOGS_ENABLED, enabled);
    }

    public boolean isLogEnabled(){
        // Logging defaults to on when never set.
        return getBoolean(PREFS_LOGS_ENABLED, true);
    }

    @Deprecated
    public void setDevelopmentEnvironment(boolean enabled) {
        put(PREFS_DEVELOPMENT_ENABLED, enabled);
    }

    public boolean isDevelopmentEnvironment() {
        // Defaults to off when neither this setter nor setDevelopmentDevices has saved a value.
        return getBoolean(PREFS_DEVELOPMENT_ENABLED, false);
    }

    /**
     * Example: with device hash "h1", passing ("h0", "h1") saves true, while passing no ids or
     * null saves false. Either way it overwrites any value from setDevelopmentEnvironment. An
     * empty hash writes nothing and keeps the earlier value.
     */
    public void setDevelopmentDevices(String... developmentDevices) {
        String hash = UrlIntentChecker.getDeviceHash(mContext);
        if (!Preconditions.isStringEmpty(hash)) {
            boolean isDevelopmentDevice = false;
            if (developmentDevices != null) {
                for (String deviceId : developmentDevices) {
                    if (hash.equals(deviceId)) {
                        isDevelopmentDevice = true;
                        break;
                    }
                }
            }
            EditorCompat.savePreferences(getPrefs().edit()
                    .putBoolean(PREFS_DEVELOPMENT_ENABLED, isDevelopmentDevice));
        }
    }

    public boolean clear() {
        // Unlike the setters, this writes with commit and returns whether the write succeeded. The
        // instance needs no reset, because every getter reads the file.
        return getPrefs().edit().clear().commit();
    }

    /**
     * Looked up on each call; every instance uses the same file name.
     */
    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        EditorCompat.savePreferences(getPrefs().edit()
                .putString(key, value));
    }

    private void put(String key, boolean value) {
        EditorCompat.savePreferences(getPrefs().edit()
                .putBoolean(key, value));
    }

    private void put(String key, long value) {
        EditorCompat.savePreferences(getPrefs().edit()
                .putLong(key, value));
    }

    private String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    private long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
