package in.ubee.private_;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.util.Pair;

import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationFix;
import in.ubee.api.profile.UrlIntentChecker;

import java.util.List;

/**
 * Class responsible for filling the location record with the right information
 * based on the scan results
 */
public final class LocationRecordFiller {

	private static final String TAG = LogTags.tag(LocationRecordFiller.class);

	private LocationRecordFiller() {
		// Not allowed
	}

	/**
	 * Add a wifi fix into the list of possible location fixes
	 *
	 * @param fixes - the location fixes
	 * @param location - the information to be sent to the server
	 * @param provider - the wifi scan results and their time
	 * @param useWifi - whether the wifi fix is pinned
	 */
	public static void addWifiData(FixMap fixes, LocationData location,
								   Pair<List<ScanResult>, Long> provider, boolean useWifi) {
		LocationFix fix = new LocationFix(LocationFix.Provider.WIFI);
		fix.setPinned(useWifi);
		if(provider != null) {
			List<ScanResult> scanResults = provider.first;
			Long duration = provider.second;
			if (scanResults != null && !scanResults.isEmpty() && duration != null) {
				location.setWifiScans(scanResults, duration);
			}
		}
		fixes.addFix(fix);
	}

	/**
	 * Add a gps fix into the list of possible location fixes
	 *
	 * @param fixes - the location fixes
	 * @param location - the information to be sent to the server
	 * @param gpsPosition - the location
	 */
	public static void addGpsData(FixMap fixes, LocationData location,
								  Location gpsPosition) {
		LocationFix fix = new LocationFix(LocationFix.Provider.GPS);
		if (gpsPosition != null) {
			location.setGeoLocation(gpsPosition);
			fix.setPinned(true);
		} else {
			fix.setPinned(false);
		}
		fixes.addFix(fix);
	}

	/**
	 * Add a profile to the location data
	 *
	 * @param context The context obtained from a service or activity
	 * @param location The location data receiving the profile
	 */
	public static void addProfile(Context context, LocationData location) {
		location.setAdvertisingId(UrlIntentChecker.getAdvertisingId(context));
	}

	/**
	 * Leaves the location data unchanged
	 *
	 * @param location - the location
	 */
	public static void addEmpty(LocationData location) {
		// Nothing to do
	}

}
