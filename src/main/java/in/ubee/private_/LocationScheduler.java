package in.ubee.private_;

import android.content.Context;

import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;

/**
 * The Class LocationScheduler.
 */
public final class LocationScheduler {

  /** The log tag for this class. */
  private static final String TAG = LogTags.tag(LocationScheduler.class);

  /** The last gps time. */
  private static long lastGpsTime = 0;

  /** The stationary count. */
  private static int stationaryCount = 0;

  /** The last motion time. */
  private static long lastMotionTime = 0;

  /**
   * Instantiates a new location scheduler.
   */
  private LocationScheduler() {}

  /**
   * Updates the detection state for local phone motion.
   *
   * @param currentResult
   *        the current result
   * @param currentFixes
   *        the current fixes
   */
  public static void updateMotion(LocationResult currentResult, FixMap currentFixes) {
    // A result carrying a retail id counts as motion: the stationary counter restarts and the
    // motion clock moves to the result's in-timestamp.
    if (currentResult.hasRetailId()) {
      stationaryCount = 0;
      lastMotionTime = currentResult.getInTimestamp();
    } else {
      // Every result without a retail id adds one, so the count is the number of consecutive such
      // results since the last retail id or reset.
      stationaryCount++;
    }
  }

  /**
   * Check if we have a good GPS based on the current fixes.
   *
   * @param currentResult
   *        the current result
   * @param currentFixes
   *        the current fixes
   */
  public static void updateGpsState(LocationData currentResult, FixMap currentFixes) {
    // Only a pinned GPS fix moves the GPS clock; an unpinned fix leaves the previous time in
    // place.
    if (currentFixes.getFix(LocationFix.Provider.GPS).isPinned()) {
      lastGpsTime = currentResult.getOutdoorTimestamp();
    }
  }

  /**
   * For how long the phone should scan before accepting a measurement.
   *
   * @param context
   *        the context
   * @param currentLocationType
   *        the current location type
   * @return the scan interval time
   */
  public static long getScanIntervalTime(Context context, LocationType currentLocationType) {
    LocationConfig locationConfig = ConfigManager.getLocationConfig(context);
    ScanConfig scanConfig = ConfigManager.getScanConfig(context);

    // When the location cannot be found
    long result;
    // Crowdsourcing is exempt from the failure backoff and always gets the fine scan interval,
    // however long the stationary streak.
    if (currentLocationType != LocationType.CROWDSOURCING
        && getStationaryCount() > locationConfig.getThresholdForLocationFailures()) {
      result = locationConfig.getLocationIntervalAfterFailures();
    } else {
      // A null type is treated as coarse, so callers may pass null before any type is known.
      if (currentLocationType == null) {
        currentLocationType = LocationType.COARSE;
      }
      switch (currentLocationType) {
        case FINE:
        case CROWDSOURCING:
        case SMART_TRACKING: {
          // The message string is built but not used.
          String message = "getScanIntervalTime: high frequency LocationType: "
              + currentLocationType;
          result = scanConfig.getFineLocationScanInterval();
          break;
        }
        default: {
          String message = "getScanIntervalTime: low frequency LocationType: " + locationConfig;
          result = scanConfig.getCoarseLocationScanInterval();
          break;
        }
      }
    }

    return result;
  }

  /**
   * Should we start a GPS/NETWORK scan.
   *
   * @param context
   *        the context
   * @return true, if is scan due
   */
  public static boolean isScanDue(Context context) {
    ScanConfig scanConfig = ConfigManager.getScanConfig(context);

    // With neither GPS nor network enabled a scan is never due.
    if (scanConfig.isGpsProviderEnabled() || scanConfig.isNetworkProviderEnabled()) {
      long timeSinceLastMotion = System.currentTimeMillis() - getLastMotionTime();
      long timeSinceLastGoodGPS = System.currentTimeMillis() - getLastGpsTime();

      // A zero GPS time (never pinned, or after reset) makes a scan due at once. Otherwise both
      // the last motion and the last pinned GPS must be at least one GPS scan interval old; for
      // example, with a 60000 ms interval, motion 70000 ms ago and GPS 30000 ms ago gives false.
      return getLastGpsTime() == 0
          || (timeSinceLastMotion >= scanConfig.getGpsScanInterval() && timeSinceLastGoodGPS >= scanConfig
              .getGpsScanInterval());
    }
    return false;
  }

  /**
   * Is the last known location stale.
   *
   * @param context
   *        the context
   * @param currentLocationType
   *        the current location type
   * @param lastCalculationTime
   *        the last calculation time
   * @return true, if is location stale
   */
  public static boolean isLocationStale(Context context, LocationType currentLocationType,
      long lastCalculationTime) {
    // Stale means strictly older than the wait time; an age equal to the wait time is still fresh.
    return (System.currentTimeMillis() - lastCalculationTime) > getLocationWaitTime(context,
        currentLocationType);
  }

  /**
   * Gets the location wait time.
   *
   * @param context
   *        the context
   * @param currentLocationType
   *        the current location type
   * @return the location wait time
   */
  private static long getLocationWaitTime(Context context, LocationType currentLocationType) {
    LocationConfig locationConfig = ConfigManager.getLocationConfig(context);

    // When the location cannot be found
    long result;
    // Unlike the scan interval, this backoff applies to every type, crowdsourcing included.
    if (getStationaryCount() > locationConfig.getThresholdForLocationFailures()) {
      result = locationConfig.getLocationIntervalAfterFailures();
    } else {
      if (currentLocationType == null) {
        currentLocationType = LocationType.COARSE;
      }
      // Crowdsourcing falls to the default branch here and gets the coarse request interval, not
      // the fine one.
      switch (currentLocationType) {
        case FINE:
        case SMART_TRACKING: {
          String message = "getLocationWaitTime high frequency: LocationType " + currentLocationType;
          result = locationConfig.getFineLocationInterval();
          break;
        }
        default: {
          String message = "getLocationWaitTime low frequency: LocationType " + currentLocationType;
          result = locationConfig.getCoarseLocationRequestInterval();
          break;
        }
      }
    }

    return result;
  }

  /**
   * Has the location for the phone changed the results have changed.
   *
   * @param oldResult
   *        the old result
   * @param oldFixes
   *        the old fixes
   * @param newResult
   *        the new result
   * @param newFixes
   *        the new fixes
   * @return true, if successful
   */
  public static boolean hasLocationChanged(LocationData oldResult, FixMap oldFixes,
      LocationData newResult, FixMap newFixes) {
    boolean hasChanged = false;

    // Both the old and the new arguments must be present; otherwise no change is reported.
    if (newFixes != null && newResult != null && oldFixes != null && oldResult != null) {
      // XOR is true only when exactly one side is pinned, so a change counts in either direction.
      boolean gpsChanged = oldFixes.getFix(LocationFix.Provider.GPS).isPinned() ^ newFixes.getFix(
          LocationFix.Provider.GPS).isPinned();

      boolean mockChanged = oldResult.isMockLocation() ^ newResult.isMockLocation();

      if (gpsChanged || mockChanged) {
        hasChanged = true;
      }
    }

    return hasChanged;
  }

  /**
   * Gets the last time a GPS/NETWORK position was calculated.
   *
   * @return the last good gps
   */
  public static long getLastGpsTime() {
    return lastGpsTime;
  }

  /**
   * Gets the stationary count.
   *
   * @return the stationary count
   */
  public static int getStationaryCount() {
    return stationaryCount;
  }

  /**
   * Gets the last motion time.
   *
   * @return the last motion time
   */
  public static long getLastMotionTime() {
    return lastMotionTime;
  }

  /**
   * Restores the state seen before any update, which also makes the next isScanDue call return
   * true when a provider is enabled.
   */
  public static void reset() {
    lastMotionTime = 0;
    lastGpsTime = 0;
    stationaryCount = 0;
  }
}
