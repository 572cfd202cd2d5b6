/*
 * Holds the interval between user data uploads, seven days by default, fetched from the user data
 * config endpoint and persisted by UpdatableConfig.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.models.util.JsonModel.JsonField;

import java.util.concurrent.TimeUnit;

public class UserDataConfig extends UpdatableConfig {

    private static final long DEFAULT_UPLOAD_INTERVAL = TimeUnit.DAYS.toMillis(7);

    @JsonField(key = "interval_between_each_upload")
    private long intervalBetweenUploads;

    protected UserDataConfig(@NonNull Context context) {
        super(context, 0);
    }

    public long getIntervalBetweenUploads() {
        return this.intervalBetweenUploads;
    }

    @Override
    public HttpRequest createRequest() {
        return ServiceEndpoints.getUserDataConfig();
    }

    @Override
    protected void resetDefaults() {
        // selfUpdateTime is not set here, so it keeps the base initializer value or the restored
        // value, even after clear.
        this.intervalBetweenUploads = DEFAULT_UPLOAD_INTERVAL;
    }

    @Override
    public String getUniqueName() {
        return "UserDataConfig";
    }

    /**
     * Empty, so no migration between model versions.
     */
    @Override
    protected void onUpgrade(int previousVersion, String previousModel) {
    }

    @Override
    protected void onDowngrade(int previousVersion, String previousModel) {
    }
}
