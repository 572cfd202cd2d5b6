/*
 * Holds how long the service keeps running without listeners, fetched from the service config
 * endpoint and persisted by UpdatableConfig. The default is 3 minutes, held in milliseconds.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.models.util.JsonModel.JsonField;

import java.util.concurrent.TimeUnit;

public final class ServiceConfig extends UpdatableConfig {

    private static final long DEFAULT_SERVICE_DURATION = TimeUnit.MINUTES.toMillis(3);

    @JsonField(key = "service_duration_without_listeners")
    private long serviceDurationWithoutListeners;

    /**
     * Model version 0; the superclass constructor applies defaults and then stored values.
     */
    protected ServiceConfig(@NonNull Context context) {
        super(context, 0);
    }

    @Override
    public HttpRequest createRequest() {
        return ServiceEndpoints.getServiceConfig();
    }

    public long getServiceDurationWithoutListeners() {
        return this.serviceDurationWithoutListeners;
    }

    @Override
    protected void resetDefaults() {
        // Sets the daily refresh as well, so clear restores it along with the duration.
        this.selfUpdateTime = DEFAULT_UPDATE_INTERVAL;
        this.serviceDurationWithoutListeners = DEFAULT_SERVICE_DURATION;
    }

    @Override
    public String getUniqueName() {
        return "ServiceConfig";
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
