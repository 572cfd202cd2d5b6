/*
 * Holds GPS, network and Wi-Fi scan settings fetched from the scan config endpoint, persisted and
 * refreshed by UpdatableConfig. resetDefaults fills every field before each parse. Getters expose
 * the GPS timeout, the GPS, coarse and fine intervals, and the two provider flags.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.models.util.JsonModel.JsonField;

import java.util.concurrent.TimeUnit;

public final class ScanConfig extends UpdatableConfig {

    private static final long DEFAULT_GPS_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    private static final long DEFAULT_GPS_SCAN_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private static final long DEFAULT_COARSE_SCAN_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    private static final long DEFAULT_FINE_SCAN_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    private static final long DEFAULT_WIFI_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    private static final long DEFAULT_WIFI_SCAN_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    /**
     * Timeout defaults are in milliseconds, like the interval defaults below.
     */
    @JsonField(key = "gps_scan_timeout")
    private long gpsScanTimeout;

    @JsonField(key = "gps_scan_interval")
    private long gpsScanInterval;

    @JsonField(key = "coarse_location_scan_interval")
    private long coarseLocationScanInterval;

    @JsonField(key = "fine_location_scan_interval")
    private long fineLocationScanInterval;

    /**
     * The two provider flags default to network on and GPS off.
     */
    @JsonField(key = "gps_provider_enabled")
    private boolean gpsProviderEnabled;

    @JsonField(key = "network_provider_enabled")
    private boolean networkProviderEnabled;

    @JsonField(key = "wifi_scan_timeout")
    private long wifiScanTimeout;

    @JsonField(key = "wifi_scan_timeout")
    private long wifiScanInterval;

    /**
     * Model version 0. Defaults and stored values are in place once the superclass constructor
     * returns, so fields here take no initializers.
     */
    protected ScanConfig(@NonNull Context context) {
        super(context, 0);
    }

    public boolean isGpsProviderEnabled() {
        return this.gpsProviderEnabled;
    }

    public boolean isNetworkProviderEnabled() {
        return this.networkProviderEnabled;
    }

    public long getGpsScanInterval() {
        return this.gpsScanInterval;
    }

    public long getCoarseLocationScanInterval() {
        return this.coarseLocationScanInterval;
    }

    public long getGpsScanTimeout() {
        return this.gpsScanTimeout;
    }

    public long getFineLocationScanInterval() {
        return this.fineLocationScanInterval;
    }

    @Override
    public HttpRequest createRequest() {
        // The endpoint whose JSON response update parses into the annotated fields.
        return ServiceEndpoints.getScanConfig();
    }

    @Override
    protected void resetDefaults() {
        // Defaults are a daily refresh, a 15 s Wi-Fi timeout, a 30 s GPS timeout, a 30 min GPS
        // interval, a 5 min coarse interval, a 10 s fine interval and a 30 min Wi-Fi interval.
        // Network provider is on and GPS provider is off.
        this.selfUpdateTime = DEFAULT_UPDATE_INTERVAL;
        this.wifiScanTimeout = DEFAULT_WIFI_SCAN_TIMEOUT;
        this.gpsScanTimeout = DEFAULT_GPS_SCAN_TIMEOUT;
        this.gpsScanInterval = DEFAULT_GPS_SCAN_INTERVAL;
        this.coarseLocationScanInterval = DEFAULT_COARSE_SCAN_INTERVAL;
        this.fineLocationScanInterval = DEFAULT_FINE_SCAN_INTERVAL;
        this.networkProviderEnabled = true;
        this.gpsProviderEnabled = false;
        this.wifiScanInterval = DEFAULT_WIFI_SCAN_INTERVAL;
    }

    @Override
    public String getUniqueName() {
        return "ScanConfig";
    }

    /**
     * Empty, so stored data from another model version is not migrated.
     */
    @Override
    protected void onUpgrade(int previousVersion, String previousModel) {

    }

    @Override
    protected void onDowngrade(int previousVersion, String previousModel) {

    }
}
