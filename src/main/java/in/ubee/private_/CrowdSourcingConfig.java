/*
 * Holds crowd-sourcing limits and timings fetched from the crowdsourcing config endpoint and
 * persisted by UpdatableConfig. resetDefaults sets every field of this class before each parse.
 * The getters expose all fields except mSelfUpdateTime2, and toString lists all of them.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.models.util.JsonModel.JsonField;

import java.util.concurrent.TimeUnit;

public final class CrowdSourcingConfig extends UpdatableConfig {

    private static final long DEFAULT_SELF_UPDATE_TIME = TimeUnit.DAYS.toMillis(1);
    private static final long DEFAULT_ACTIVE_TIME = TimeUnit.MINUTES.toMillis(30);
    private static final long DEFAULT_INACTIVE_TIME = TimeUnit.HOURS.toMillis(6);
    private static final long DEFAULT_TIME_BETWEEN_TENTATIVES = TimeUnit.HOURS.toMillis(1);
    private static final long DEFAULT_MAX_TIME_WITHOUT_RETAIL = TimeUnit.MINUTES.toMillis(10);
    private static final long DEFAULT_MIN_COLLECT_TIME = TimeUnit.DAYS.toMillis(1);

    /**
     * Shares its JSON key with the inherited selfUpdateTime, but isUpdateDue reads only the
     * inherited field.
     */
    @JsonField(key = "self_update_time")
    private long mSelfUpdateTime2;

    @JsonField(key = "active_time")
    private long mActiveTime;

    @JsonField(key = "inactive_time")
    private long mInactiveTime;

    @JsonField(key = "max_transference_over_3g")
    private long mMaxTransferenceOver3g;

    @JsonField(key = "max_log_storage")
    private long mMaxLogStorage;

    @JsonField(key = "max_wifi_info_storage")
    private long mMaxWifiInfoStorage;

    @JsonField(key = "time_between_transmission_tentatives")
    private long mTimeBetweenTransmissionTentatives;

    @JsonField(key = "max_time_without_retail")
    private long mMaxTimeWithoutRetail;

    @JsonField(key = "min_collect_time")
    private long mMinCollectTime;

    @JsonField(key = "min_footprints_in_segment")
    private int mMinFootprintsInSegment;

    @JsonField(key = "max_secs_between_steps")
    private double mMaxSecsBetweenSteps;

    @JsonField(key = "max_distance_between_scans")
    private double mMaxDistanceBetweenScans;

    /**
     * Passes model version 0. By the time this body runs, the superclass constructor has already
     * applied resetDefaults and restore.
     */
    protected CrowdSourcingConfig(@NonNull Context context) {
        super(context, 0);
    }

    @Override
    public HttpRequest createRequest() {
        // The endpoint whose JSON response UpdatableConfig.update parses into the annotated
        // fields.
        return ServiceEndpoints.getCrowdsourcingConfig();
    }

    @Override
    public String getUniqueName() {
        return "CrowdConfig";
    }

    /**
     * Empty, so stored data from another model version gets no migration here.
     */
    @Override
    protected void onUpgrade(int previousVersion, String previousModel) {

    }

    @Override
    protected void onDowngrade(int previousVersion, String previousModel) {

    }

    public long getActiveTime() {
        return this.mActiveTime;
    }

    public long getInactiveTime() {
        return this.mInactiveTime;
    }

    public long getMaxTransferenceOver3g() {
        return this.mMaxTransferenceOver3g;
    }

    public long getMaxLogStorage() {
        return this.mMaxLogStorage;
    }

    public long getMaxWifiInfoStorage() {
        return this.mMaxWifiInfoStorage;
    }

    public long getTimeBetweenTransmissionTentatives() {
        return this.mTimeBetweenTransmissionTentatives;
    }

    public long getMaxTimeWithoutRetail() {
        return this.mMaxTimeWithoutRetail;
    }

    public long getMinCollectTime() {
        return this.mMinCollectTime;
    }

    public int getMinFootprintsInSegment() {
        return this.mMinFootprintsInSegment;
    }

    public double getMaxSecsBetweenSteps() {
        return this.mMaxSecsBetweenSteps;
    }

    public double getMaxDistanceBetweenScans() {
        return this.mMaxDistanceBetweenScans;
    }

    /**
     * Defaults are a daily self update, 30 min active, 6 h inactive, retries 1 h apart, 10 min
     * without retail, 1 day minimum collect time, 3 footprints per segment, 10 between steps and
     * 30 between scans. The storage and transfer limits are the raw numbers 30720, 1048576 and
     * 65536. The inherited selfUpdateTime is not set here.
     */
    @Override
    protected void resetDefaults() {
        mSelfUpdateTime2 = DEFAULT_SELF_UPDATE_TIME;
        mActiveTime = DEFAULT_ACTIVE_TIME;
        mInactiveTime = DEFAULT_INACTIVE_TIME;
        mMaxTransferenceOver3g = 30720;
        mMaxLogStorage = 1048576;
        mMaxWifiInfoStorage = 65536;
        mMinCollectTime = DEFAULT_MIN_COLLECT_TIME;
        mTimeBetweenTransmissionTentatives = DEFAULT_TIME_BETWEEN_TENTATIVES;
        mMinFootprintsInSegment = 3;
        mMaxSecsBetweenSteps = 10;
        mMaxDistanceBetweenScans = 30;
        mMaxTimeWithoutRetail = DEFAULT_MAX_TIME_WITHOUT_RETAIL;
    }

    @Override
    public String toString() {
        return "CrowdSourcingConfig{" +
                "mSelfUpdateTime=" + mSelfUpdateTime2 +
                ", mActiveTime=" + mActiveTime +
                ", mInactiveTime=" + mInactiveTime +
                ", mMaxTransferenceOver3G=" + mMaxTransferenceOver3g +
                ", mMaxLogStorage=" + mMaxLogStorage +
                ", mMaxWifiInfoStorage=" + mMaxWifiInfoStorage +
                ", mTimeBetweenTransmissionTentatives=" + mTimeBetweenTransmissionTentatives +
                ", mMaxTimeWithoutRetail=" + mMaxTimeWithoutRetail +
                ", mMinCollectTime=" + mMinCollectTime +
                ", mMinFootprintsInSegment=" + mMinFootprintsInSegment +
                ", mMaxSecsBetweenSteps=" + mMaxSecsBetweenSteps +
                ", mMaxDistanceBetweenScans=" + mMaxDistanceBetweenScans +
                '}';
    }
}
