/*
 * Callback through which a location, or null, is delivered along with a time value.
 */
package in.ubee.private_;

import android.location.Location;

public interface LocationCallback {
	public void onLocation(Location location, long realtime);
}
