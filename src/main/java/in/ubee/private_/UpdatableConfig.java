/*
 * Base for server-driven settings stored through PersistentModel. Each subclass names its endpoint
 * and defaults, while this class decides when a fetch is due and applies it. The constructor fills
 * defaults and then restores saved values. update fetches through RequestFactory.requestConfig
 * when due, applies the response over fresh defaults, stamps the time and saves.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.models.util.JsonModel;
import in.ubee.models.util.PersistentModel;
import in.ubee.resources.exception.UbeeException;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class UpdatableConfig extends PersistentModel {

    public static final String logTag = LogTags.tag(UpdatableConfig.class);

    protected static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(1);

    /**
     * Java default 0 until an update or stored data sets it, and reset to 0 by clear, which makes
     * the config due at once.
     */
    @JsonModel.JsonField(key = "last_updating_timestamp")
    private long lastUpdateTimestamp;

    @JsonModel.JsonField(key = "self_update_time")
    protected long selfUpdateTime = DEFAULT_UPDATE_INTERVAL;

    protected UpdatableConfig(@NonNull Context context, int modelVersion) {
        super(modelVersion, true);
        // Defaults go first so restore can overwrite them with stored values. Both run before
        // subclass field initializers would, so subclass fields take no initializers, or they
        // would undo these steps.
        resetDefaults();
        restore(context);
    }

    abstract protected void resetDefaults();

    @Override
    protected boolean clear(@NonNull Context context) {
        boolean wasSuccess = super.clear(context);
        if (wasSuccess) {
            lastUpdateTimestamp = 0;
            resetDefaults();
        }
        return wasSuccess;
    }

    protected boolean isUpdateDue() {
        // Example: a last update at 1 000 with an interval of 86 400 000 is due once the clock
        // passes 86 401 000. With a timestamp of 0 it is due at once.
        return System.currentTimeMillis() > lastUpdateTimestamp + selfUpdateTime;
    }

    public abstract HttpRequest createRequest();

    /**
     * Synchronized so two callers cannot fetch and write the same config at the same time.
     */
    protected synchronized boolean update(@NonNull Context context) throws UbeeException {

        if (isUpdateDue()) {
            JSONObject response = RequestFactory.requestConfig(context, this);
            // Runs only after the fetch succeeded. If requestConfig throws, fields and timestamp
            // stay as they were and the config stays due. The reset means the response is applied
            // over defaults rather than over the previous values.
            resetDefaults();
            parseFromJSON(response);
            lastUpdateTimestamp = System.currentTimeMillis();
            save(context);
            return true;
        }
        return false;
    }
}
