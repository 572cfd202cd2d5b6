package in.ubee.private_;

import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;

public interface LocationSink extends Thread.UncaughtExceptionHandler {

    /**
     * Signal that a result is available
     *
     * @param location the location data with the result
     * @param fixes    diagnostics data
     */
    void onResult(LocationData location, FixMap fixes);

    /**
     * Are we ready to send results?
     *
     * @return Whether or not we are ready to send results
     */
    boolean isReady();

    /**
     * Signal that we're done
     */
    void onFinished();
}
