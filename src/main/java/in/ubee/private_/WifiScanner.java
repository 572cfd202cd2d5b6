/*
 * Wraps WifiManager to start scans, receive their results on a given worker thread, and cache the
 * latest results with a wall-clock timestamp. The constructor seeds the cache from the platform's
 * last scan if it is recent enough. onScanCompleted refreshes the cache and notifies the
 * registered ScanResultListener. Every platform access is gated on the permission checks in
 * isWifiUsable.
 */
package in.ubee.private_;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WifiScanner implements ScanCompletionListener {

    //region fields

    public static final String TAG = LogTags.tag(WifiScanner.class);

    private final ScanResultReceiver receiver;
    private final WorkerThread handler;
    /**
     * Null without the Wi-Fi state permission; isWifiUsable returns false then, which guards every
     * later use.
     */
    public final WifiManager wifiManager;

    /**
     * Oldest age at which the platform's existing scan is accepted into the cache at construction.
     */
    private static long maxAgeMillis = TimeUnit.MINUTES.toMillis(60);
    private boolean receiverRegistered;
    private ScanResultListener listener;
    private Context appContext;
    /**
     * Results paired with their scan time in UTC milliseconds. It stays null until a scan with a
     * non-zero timestamp arrives.
     */
    private Pair<List<ScanResult>, Long> cachedScan;

    //endregion

    //region lifecycle

    public WifiScanner(Context context, WorkerThread handler) {
        appContext = context.getApplicationContext();
        this.handler = handler;
        receiver = new ScanResultReceiver(this);
        if(SdkRequirements.hasWifiStatePermission(context)) {
            wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

            // Seeding needs scan timestamps, so below API 17 the cache starts empty. With a
            // fallback of 0, an empty or missing result list gives 0 and is skipped.
            if(isWifiUsable() && isTimestampSupported()) {
                List<ScanResult> results = fetchScanResults();
                long timestamp = computeTimestamp(results, 0);
                // For example, a scan 30 minutes old is cached and one 90 minutes old is not.
                if(timestamp > 0 && maxAgeMillis > (System.currentTimeMillis() - timestamp)) {
                    cachedScan = new Pair<>(results, timestamp);
                }
            }
        } else {
            wifiManager = null;
        }
    }

    //endregion

    //region callbacks

    public boolean startScan() {
        // False when permissions or Wi-Fi state forbid scanning, or when the platform refuses the
        // request.
        return canScan() && wifiManager.startScan();
    }

    public void register(ScanResultListener listener) {
        if(wifiManager != null && !receiverRegistered) {
            if (listener != null) {
                try {
                    this.listener = listener;
                    // Passing the worker's handler makes onReceive, and so onScanCompleted, run on
                    // that thread. If registration throws IllegalArgumentException it is ignored
                    // and receiverRegistered stays false.
                    appContext.registerReceiver(receiver, receiver.getFilter(), "", handler.getHandler());
                    receiverRegistered = true;
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    public void unregister() {
        // Clears the listener before unregistering, so a broadcast already queued reaches no one.
        if(wifiManager != null && receiverRegistered) {
            try {
                listener = null;
                appContext.unregisterReceiver(receiver);
                receiverRegistered = false;
            } catch (IllegalArgumentException ignored) {}
        }
    }

    @Override
    public void onScanCompleted() {
        // Used as the scan time below API 17, where results carry no usable timestamp.
        long receivedTime = System.currentTimeMillis();
        List<ScanResult> results = fetchScanResults();
        long scanTimestamp = computeTimestamp(results, receivedTime);
        // An empty or missing result list gives 0, which keeps the previous cache, but the
        // listener is still notified with 0.
        if(scanTimestamp > 0) cachedScan = new Pair<>(results, scanTimestamp);
        if(listener != null) {
            listener.onScanResults(results, scanTimestamp);
        }
    }

    //endregion

    //region helpers

    public Pair<List<ScanResult>, Long> getCachedScan() {
        return cachedScan;
    }

    public boolean isWifiUsable() {
        // Below Marshmallow no location permission is needed; from Marshmallow on, fine or coarse
        // location permission is required. Wi-Fi must also be enabled.
        return (Preconditions.isBelowMarshmallow() ||
                SdkRequirements.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
                SdkRequirements.hasPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION))
                && wifiManager != null && wifiManager.isWifiEnabled();
    }

    private boolean canScan() {
        // Starting a scan also needs the change-Wi-Fi-state permission.
        return isWifiUsable() && SdkRequirements.hasChangeWifiStatePermission(appContext);
    }

    @Nullable
    private List<ScanResult> fetchScanResults() {
        return isWifiUsable()? wifiManager.getScanResults(): null;
    }

    @TargetApi(17)
    private long computeTimestamp(List<ScanResult> scans, long fallback) {
        long scanTime = fallback;
        if(scans != null && scans.size() > 0) {
            if(isTimestampSupported()) {
                long currentTimeMillisInUtc = System.currentTimeMillis();
                long currentTimeMillisBooted = SystemClock.elapsedRealtime();
                // The boot instant in wall-clock time; if the clock is changed this shifts with
                // it.
                long bootTimeMillisInUtc = currentTimeMillisInUtc - currentTimeMillisBooted;
                long scanDurationMicros = scans.get(0).timestamp;
                long scanTimeMillisInUtc = bootTimeMillisInUtc + TimeUnit.MICROSECONDS.toMillis(scanDurationMicros);

                scanTime = scanTimeMillisInUtc;
            }
        } else {
            // No results means no scan time, whatever the fallback.
            scanTime = 0;
        }
        return scanTime;
    }

    private boolean isTimestampSupported() {
        return android.os.Build.VERSION.SDK_INT >= 17;
    }

    //endregion
}
