/*
 * Drives the location pipeline behind LocationService. requestUpdate marks an update as pending
 * and asks the scan controller for a scan. onResult passes each scan's data and that pending flag
 * to the LocateManager. onLocationReady and handleLocation then carry the outcome on to the
 * scheduler, the LocationEngine and a broadcast. attach must run before requestUpdate or
 * setLocationMode, since both use the components it creates. stop shuts every component down, and
 * onFinished stops the service once none of them is still active.
 */
package in.ubee.api.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import in.ubee.api.Config;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.Location;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;
import in.ubee.private_.CancelableTask;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.WorkerThread;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LocateListener;
import in.ubee.private_.LocateManager;
import in.ubee.private_.LocationScheduler;
import in.ubee.private_.LocationSink;
import in.ubee.private_.LocationType;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.NetworkUtils2;
import in.ubee.private_.ScanController;
import in.ubee.private_.Sample;
import in.ubee.private_.ShotListener;
import in.ubee.private_.TimeUtils;
import in.ubee.private_.LocationEngine;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Location service internal manager. It is responsible for requesting
 * and processing all the data received from the system. It will broadcast
 * additional information.
 */
public class LocationServiceManager implements ShotListener, LocateListener,  LocationSink{

	/** TAG */
	private static final String TAG = LogTags.tag(LocationServiceManager.class);
	
	/**
	 * Counts motion events since the last scan that had scan results; isReady treats 5 or more as
	 * enough movement to allow a request.
	 */
	private int motionCount;
	/**
	 * elapsedRealtime of the last time isReady returned true.
	 */
	private long lastRequestTime;
	/**
	 * Set by requestUpdate and consumed by the next onResult, which hands it to the LocateManager
	 * and then clears it.
	 */
	private boolean pendingUpdate;
	private LocationResult lastLocation;
	private List<Location> lastLocations;
	
	private LocationEngine passiveListener;
	private ScanController gpsProvider;
	private LocateManager networkProvider;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Last known connectivity, kept so the receiver reacts only to a change from disconnected to
	 * connected.
	 */
	private boolean networkConnected;
	private CancelableTask timeoutTask;

	private LocationService service;
	private final WorkerThread handler;
	private final Object lock;
	private LocationType locationMode;
	
	public LocationServiceManager(final LocationService service, final WorkerThread handler) {
		this.service = service;
		this.handler = handler;
		this.lock = new ReentrantLock();
		this.locationMode = LocationType.POWER_SAVING;
	}

	/**
	 * Safe to call on every request. The engine and receiver are created once, while the locate
	 * manager and scan controller are rebuilt only when missing or no longer ready or started.
	 * Connectivity is re-read each time.
	 */
	public void attach(final LocationService service) {
		this.networkConnected = NetworkUtils2.isNetworkAvailable(service);
		this.service = service;
		
		if (passiveListener == null) {
			passiveListener = new LocationEngine(service, this);
		}
		
		if (networkProvider == null || !networkProvider.isReady()) {
			networkProvider = new LocateManager(service);
			networkProvider.setListener(this);
		}
		
		if (gpsProvider == null || !gpsProvider.isStarted()) {
			gpsProvider = new ScanController(service);
			gpsProvider.start(this);
		}
		
		if (connectivityReceiver == null) {
			connectivityReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						boolean isConnected = NetworkUtils2.isNetworkAvailable(context);
						
						// Only a transition to connected forces an update; other changes are just
						// recorded.
						if (!networkConnected && isConnected) {
							requestUpdate(false);
						}
						
						networkConnected = isConnected; 						
					} catch (Throwable e) {
						uncaughtException(Thread.currentThread(), e);
					}
				}
			};
			// Passing the worker's Handler makes onReceive run on that thread rather than the main
			// thread.
			this.service.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, handler.getHandler());
		}
	}
	
	@Override
	public void onResult(LocationData data, FixMap map) {		
		LocationScheduler.updateGpsState( data, map );
		
		if (data.hasScanResults()) {
			motionCount = 0;
		}
		
		// Once the idle timeout has run its full duration, the scan is discarded and everything
		// shuts down instead of sending a request.
		if (isTimeoutActive()) {
			// Timeout reached, stop all locators
			stop();
		} else {
			// Reading and clearing pendingUpdate under one lock keeps a concurrent requestUpdate
			// from landing between the two steps and being lost.
			synchronized (lock) {
				networkProvider.requestLocation(data, map, locationMode, pendingUpdate);
				pendingUpdate = false;
			}
			
			passiveListener.handleEvent(data);
		}
	}
	
	@Override
	public void onLocationReady(LocationResult location, LocationData data, FixMap map) {
		// A pinned UBEE_SERVICE fix is added before the map is passed on, unlike the unpinned
		// fixes of an empty broadcast.
		LocationFix fix = new LocationFix(LocationFix.Provider.UBEE_SERVICE);
		fix.setPinned(true);
		map.addFix(fix);
		
		if (location.hasAnyData()) {
			Logger.info("Location Received: [Indoor:" + location.hasPrecision() + 
							"] [Outdoor:" + location.hasCoordinates() + "] [Known retail:" + location.hasRetailId() + "]");
		} else {
			Logger.info("No location available");
		}
		
		LocationScheduler.updateMotion(location, map);
		passiveListener.updateLocation(location, map);
	}
	
	public void handleLocation(LocationResult location, FixMap map) {		
		processLocation(location, map);
	}

	/**
	 * Stores and broadcasts the location.
	 * @param location
	 * @param map 
	 */
	private void processLocation(LocationResult location, FixMap map) {
		storeLocation( location );
		broadcastLocation( location, map );
	}
	
	@Override
	public void onMotionDetected(Sample event) {
		++motionCount;
	}
	
	/**
	 * Broadcasts the location results
	 * @param result The location result.
	 * @param map 
	 */
	private void broadcastLocation(LocationResult result, FixMap map) {
		LocationBroadcasts.broadcastLocation( service, result, map );
	}
	
	/**
	 * Stores the location object.
	 * @param result The location to store.
	 */
	private void storeLocation(LocationResult result) {
		if (locationMode == LocationType.SMART_TRACKING) {
			long offset = 0;
			
			if (result.hasPrecision() && lastLocation != null && result.getRetailId().equals(lastLocation.getRetailId())) {
				offset = (long) ((distanceFromLast(result.toLocation()) / passiveListener.getMotionState().getSpeed()) * 1000);
			}

			offset = Math.max(LocationScheduler.getScanIntervalTime(service, locationMode), offset);
		}
		
		lastLocation = result;
	}

	/**
	 * Returns the distance between the specified location
	 * and the closest of the last available ones.
	 * @param location Location to lookup
	 * @return The distance.
	 */
	private double distanceFromLast(Location location) {
		double distance = Double.MAX_VALUE;
		if (lastLocations != null) {
			for (Location l : lastLocations) {
				double d = location.distanceTo(l);
				if (d < distance) {
					distance = d;
				}
			}
		}

		return distance;
	}

	@Override
	public boolean isReady() {
		// Also acts as a rate limiter, since each true result resets lastRequestTime. FINE mode
		// needs only the scan interval to pass; other modes also need 5 motion events or 60000 ms.
		// For example, with a 20 s interval, 30 s elapsed and 2 motion events, a non-FINE mode
		// returns false until the 60 s mark.
		long scanInterval = LocationScheduler.getScanIntervalTime(service, locationMode);
		if (locationMode == LocationType.FINE && (TimeUtils.isIntervalElapsed(lastRequestTime, scanInterval))) {
			lastRequestTime = SystemClock.elapsedRealtime();
			return true;
		} else if ((TimeUtils.isIntervalElapsed(lastRequestTime, scanInterval)) && 
				(motionCount >= 5 || TimeUtils.isIntervalElapsed(lastRequestTime, 60000))) {
			lastRequestTime = SystemClock.elapsedRealtime();
			return true;
		}
		
		return false;
	}
	
	public void requestUpdate(boolean force) {
		synchronized (lock) {
			pendingUpdate = true;		
		}
		
		// The scan is forced when the caller asks for it or when the scheduler reports a scan as
		// due.
		gpsProvider.scan(force || LocationScheduler.isScanDue(service));
	}

	/**
	 * Sets the location mode
	 * @param locationType
	 */
	public void setLocationMode(LocationType locationType) {
		locationMode = locationType;		
		if (passiveListener != null) {
			passiveListener.setPriority(locationType);
		}
		
		// gpsProvider must already exist here, so attach has to come first; POWER_SAVING pauses
		// scanning, and every other mode schedules it.
		if (locationMode != LocationType.POWER_SAVING) {
			gpsProvider.scheduleScan();
		} else {
			gpsProvider.pause();
		}
	}

	/**
	 * Stops all active locators.
	 */
	public void stop() {
		// Each component is stopped only while still active, so stop can be called repeatedly, for
		// example from the timeout task and then from onDestroy.
		if (timeoutTask != null) {
			cancelTimeout();
		}
		
		if (gpsProvider != null && gpsProvider.isStarted()) {
			gpsProvider.stop();
		}
		
		if (networkProvider != null && networkProvider.isReady()) {
			networkProvider.stop();
		}
		
		if (passiveListener != null) {
			passiveListener.stop();
		}
		
		onFinished();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ErrorReporter.reportError(TAG, ex, Config.Feature.LOCATION);
		stop();		
	}

	@Override
	public void onFinished() {
		// The service stops itself only when none of the scan controller, locate manager or engine
		// is active.
		boolean active = false;
		if (gpsProvider != null && gpsProvider.isStarted()) {
			active = true;
		}
		
		if (networkProvider != null && networkProvider.isReady()) {
			active = true;
		}
		
		if (passiveListener != null && passiveListener.isRunning()) {
			active = true;
		}
		
		if (!active) {
			if (connectivityReceiver != null) {
				try {
					service.unregisterReceiver(connectivityReceiver);
					connectivityReceiver = null;
				} catch (Exception e) {
					// Silently catch it
				}
			}
			
			LocationScheduler.reset();
			LocationBroadcasts.sendEmptyLocation( service );
			service.stopSelf();
		}
	}

	public synchronized void ensureTimeout() {
		// Restarts the countdown when a timeout is already pending or the mode is POWER_SAVING;
		// otherwise no timeout is added.
		if (timeoutTask != null || locationMode == LocationType.POWER_SAVING) {
			scheduleTimeout();		
		}
	}

	public synchronized void cancelTimeout() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	public synchronized void scheduleTimeout() {
		// Cancelling the previous task keeps at most one countdown pending.
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
		
		timeoutTask = new CancelableTask() {
			
			@Override
			public void doWork() {
				LocationServiceManager.this.stop();				
			
				synchronized (LocationServiceManager.this) {
					// Clears the field only if it still refers to this task, so a newer task
					// scheduled during stop is kept.
					if (timeoutTask == this) {
						timeoutTask = null;
					}
				}
			}
		};

		handler.postDelayed(timeoutTask, ConfigManager.getServiceConfig(service).getServiceDurationWithoutListeners(),
				TimeUnit.MILLISECONDS);
	}
	
	public boolean isTimeoutActive() {
		// True once the pending task's elapsed time reaches the same duration it was scheduled
		// with.
		return timeoutTask != null && timeoutTask.getElapsedTime() >= ConfigManager.getServiceConfig(service).getServiceDurationWithoutListeners();
	}
}
