package in.ubee.api.location.listeners;

import in.ubee.api.location.LocationError;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationResult;

/** Internal. Receives location results and failures together with their fix map. */
public interface LocationResultListener extends BaseLocationListener {
	/**
	 * Called for each successful fix, with the fix map that produced it.
	 */
	public void onLocationUpdate(LocationResult location, FixMap fixMap);

	/**
	 * Called on failure, still with the fix map that was in use.
	 */
	public void onLocationFailure(LocationError error, FixMap fixMap);
}
