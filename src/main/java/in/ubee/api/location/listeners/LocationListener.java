package in.ubee.api.location.listeners;

import in.ubee.api.location.LocationError;
import in.ubee.api.models.Location;

/**
 * A listener to location related callbacks. You can only receive these location updates if you
 * started the location updates and provided an instance of this class.
 */
public interface LocationListener extends BaseLocationListener {
	/**
	 * This callback is called whenever a location was successfully received.
	 *
	 * @param location
	 *            a location
	 */
	public void onLocationReceived(Location location);

	/**
	 * This callback is called whenever an error occurs with the location. The error itself carries
	 * information about the cause.
	 *
	 * @param error
	 *            the error that occurred
	 */
	public void onLocationError(LocationError error);
}
