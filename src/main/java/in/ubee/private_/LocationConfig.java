/*
 * Holds location timing settings fetched from the location config endpoint and persisted by
 * UpdatableConfig. The four fields are read through getters. Their defaults are in milliseconds,
 * apart from a failure count, and resetDefaults restores them before every parse.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.models.util.JsonModel.JsonField;

import java.util.concurrent.TimeUnit;

public final class LocationConfig extends UpdatableConfig {

    private static final long DEFAULT_FINE_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    private static final long DEFAULT_COARSE_LOCATION_INTERVAL = TimeUnit.MINUTES.toMillis(3);

    private static final long DEFAULT_INTERVAL_AFTER_FAILURES = TimeUnit.HOURS.toMillis(1);

    @JsonField(key = "fine_location_interval")
    private long fineLocationInterval;

    @JsonField(key = "coarse_location_request_interval")
    private long coarseLocationRequestInterval;

    @JsonField(key = "location_interval_after_failures")
    private long locationIntervalAfterFailures;

    @JsonField(key = "threshold_for_location_failures")
    private int thresholdForLocationFailures;

    /**
     * Model version 0. Defaults and stored values are already in place when the superclass
     * constructor returns, which is why these fields have no initializers.
     */
    protected LocationConfig(@NonNull Context context) {
        super(context, 0);
    }

    public int getThresholdForLocationFailures() {
        return this.thresholdForLocationFailures;
    }

    public long getLocationIntervalAfterFailures() {
        return this.locationIntervalAfterFailures;
    }

    public long getFineLocationInterval() {
        return this.fineLocationInterval;
    }

    public long getCoarseLocationRequestInterval() {
        return this.coarseLocationRequestInterval;
    }

    @Override
    public HttpRequest createRequest() {
        return ServiceEndpoints.getLocationConfig();
    }

    /**
     * Defaults are a daily refresh, a 10 000 ms fine interval, a 180 000 ms coarse interval, a
     * threshold of 7 failures and 3 600 000 ms after failures. Because selfUpdateTime is set here,
     * a clear also restores the daily refresh.
     */
    @Override
    protected void resetDefaults() {
        this.selfUpdateTime = DEFAULT_UPDATE_INTERVAL;
        this.fineLocationInterval = DEFAULT_FINE_LOCATION_INTERVAL;
        this.coarseLocationRequestInterval = DEFAULT_COARSE_LOCATION_INTERVAL;
        this.thresholdForLocationFailures = 7;
        this.locationIntervalAfterFailures = DEFAULT_INTERVAL_AFTER_FAILURES;
    }

    @Override
    public String getUniqueName() {
        return "LocationConfig";
    }

    /**
     * Empty, so no migration is done between model versions.
     */
    @Override
    protected void onUpgrade(int previousVersion, String previousModel) {
    }

    @Override
    protected void onDowngrade(int previousVersion, String previousModel) {
    }
}
