/*
 * Runs one Wi-Fi plus location scan cycle at a time on a dedicated worker thread and reports the
 * combined fix to a LocationSink. Every state change happens inside runnables posted to
 * scanThread, so the fields need no locking as long as they are touched only there. start() must
 * come first: it registers for Wi-Fi broadcasts, starts the location provider and sets the sink.
 * scheduleScan() then repeats scans at the configured interval until pause(), and report()
 * delivers once both results arrive or the timeout fires.
 */
package in.ubee.private_;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;

import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScanController implements LocationCallback, ScanResultListener,
        Thread.UncaughtExceptionHandler {
    //region fields

    private static final String TAG = LogTags.tag(ScanController.class);

    private final Context context;
    private final LocationProvider cellCollector;
    private final WorkerThread scanThread;
    private LocationSink listener;
    private final WifiScanner wifiScanner;
    private boolean locationReceived;
    private boolean wifiReceived;
    private boolean timedOut;
    private boolean started;
    /**
     * In this class state only moves from INACTIVE to RUNNING to FINISHED. Once FINISHED, scan()
     * posts no timeout and report() delivers on every callback.
     */
    private TaskState state;
    private boolean enabled;

    //endregion

    public ScanController(Context context) {
        this.context = context;
        state = TaskState.INACTIVE;
        // The controller is the worker's uncaught-exception handler, so a crash in any posted task
        // shuts the scanner down.
        scanThread = new WorkerThread("ScanThread",this);
        wifiScanner = new WifiScanner(context, scanThread);
        cellCollector = LocationProvider.getFactory().create(context, scanThread);
    }

    //region lifecycle

    public void start(final LocationSink listener) {
        // The thread has to be started before anything can be posted to it.
        scanThread.start();
        // Posted at the front so registration and the listener assignment run before any scan task
        // already queued.
        scanThread.postAtFront(new Runnable() {
            @Override
            public void run() {
                started = true;
                ScanController.this.listener = listener;

                //register for wifi broadcasts
                wifiScanner.register(ScanController.this);

                cellCollector.start(context, ScanController.this);
            }
        });
    }

    public void stop() {
        scanThread.post(new Runnable() {
            @Override
            public void run() {
                shutdown();
            }
        });
    }

    /**
     * Runs on scanThread when reached through stop(). After it, the listener gets onFinished once
     * and is cleared, so later reports reach no one.
     */
    private void shutdown() {
        scanThread.stop();
        wifiScanner.unregister();
        cellCollector.stop(context);

        enabled = false;

        started = false;

        if(listener != null) listener.onFinished();
        listener = null;
    }

    /**
     * The sink sees the exception before everything is stopped.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if(listener != null) {
            listener.uncaughtException(t, e);
        }
        shutdown();
    }

    //endregion

    //region scanning

    public void scheduleScan() {
        // remember whether scanning was already enabled
        final boolean[] wasEnabled = new boolean[1];

        // enable subsequent functions and set escape condition
        scanThread.post(new Runnable() {
            @Override
            public void run() {
                // wasEnabled is shared by the two runnables. Both run on scanThread in posting
                // order, so it is written before the second runnable reads it.
                wasEnabled[0] = enabled;
                if(!enabled) enabled = true;
            }
        });

        // Reposts itself while scanning stays enabled. A scheduleScan() call while already enabled
        // sees wasEnabled true and does nothing, so only one loop runs at a time.
        scanThread.post(new Runnable() {
            @Override
            public void run() {
                // wasEnabled is captured once, so on later runs only enabled decides whether the
                // loop continues; pause() ends it at the next run.
                if(!wasEnabled[0] && enabled) {
                    // Needs the listener set by start(). When the sink is not ready this round is
                    // skipped, but the loop is still rescheduled.
                    if(listener.isReady()) {
                        boolean ping = LocationScheduler.isScanDue(context);
                        scan(ping);
                    }
                    // post again only if escape condition not met
                    scanThread.postDelayed(this,
                            ConfigManager.getScanConfig(context).getGpsScanInterval(),
                            TimeUnit.MILLISECONDS);
                }
            }
        });
    }

    /**
     * Clearing enabled leaves any cycle in progress to finish and stops the scheduleScan loop the
     * next time it runs.
     */
    public void pause() {
        scanThread.post(new Runnable() {
            @Override
            public void run() {
                if(enabled) enabled = false;
            }
        });
    }


    public void scan(final boolean requestLocation) {

        scanThread.post(new Runnable() {
            @Override
            public void run() {
                // Ignores the request while a cycle is already running, so overlapping scans do
                // not start.
                if(state != TaskState.RUNNING) {

                    if(state == TaskState.INACTIVE) state = TaskState.RUNNING;

                    // time out if the results don't arrive in time
                    if(state == TaskState.RUNNING) {
                        // If either result is still missing after the configured timeout, timedOut
                        // makes report() deliver whatever is available.
                        scanThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(state == TaskState.RUNNING) {
                                    timedOut = true;
                                    report();
                                }
                            }
                        }, ConfigManager.getScanConfig(context).getGpsScanTimeout(),
                                TimeUnit.MILLISECONDS);
                    }

                    // request location
                    if(requestLocation) {
                        // Uses the configured GPS and network provider switches.
                        cellCollector.requestSingleUpdates(
                                ConfigManager.getScanConfig(context).isGpsProviderEnabled(),
                                ConfigManager.getScanConfig(context).isNetworkProviderEnabled());
                    }

                    // request wifi
                    if(!wifiScanner.startScan()) {
                        // When the Wi-Fi scan cannot start, Wi-Fi counts as done so the cycle can
                        // finish on location or timeout alone.
                        wifiReceived = true;
                        report();
                    }
                }
            }
        });

    }

    //endregion

    //region callbacks

    @Override
    public void onScanResults(List<ScanResult> scanResults, long scanTimestamp) {
        // The list is not used here; report() reads the scanner's cached scan instead.
        wifiReceived = true;
        report();
    }

    /**
     * A location arriving outside a running cycle starts a Wi-Fi-only cycle (scan(false)), so the
     * fix is paired with fresh Wi-Fi data.
     */
    @Override
    public void onLocation(Location location, long timestamp) {
        locationReceived = true;
        if(state == TaskState.RUNNING) {
            report();
        } else if(location != null) {
            scan(false);
        }
    }

    //endregion

    //region helpers

    private void report() {
        // While RUNNING, returns early unless both Wi-Fi and location have arrived or the timeout
        // has fired. For example, Wi-Fi done and location pending before the timeout gives no
        // report. The first full report moves state to FINISHED.
        FixMap fixMap = new FixMap();
        LocationData locationData = new LocationData();

        if(state == TaskState.RUNNING) {
            if(!wifiReceived || !locationReceived) {
                if(!timedOut){
                    return; // return if not everything done yet
                }
            }
            state = TaskState.FINISHED;
        }

        // Builds the fix from the cached Wi-Fi scan, the provider's last known location and the
        // profile, then fills the remaining fields through addEmpty.
        LocationRecordFiller.addWifiData(fixMap, locationData,
                wifiScanner.getCachedScan(), wifiScanner.isWifiUsable());
        LocationRecordFiller.addGpsData(fixMap, locationData, cellCollector.getLastKnownLocation(context));
        LocationRecordFiller.addProfile(context, locationData);
        LocationRecordFiller.addEmpty(locationData);

        if(listener != null) listener.onResult(locationData, fixMap);
    }

    public boolean isStarted() {
        return started;
    }

    //endregion
}
