/*
 * Callback contract covering three events: a result with its request data and fix statistics, an
 * end-of-work signal, and uncaught worker errors.
 */
package in.ubee.private_;

import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationResult;

public interface LocateListener extends Thread.UncaughtExceptionHandler {

    public void onLocationReady(LocationResult result, LocationData data,
            FixMap stats);

    public void onFinished();

}
