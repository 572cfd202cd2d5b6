/*
 * Broadcast receiver that turns Wi-Fi scan-results broadcasts, and Wi-Fi switching off, into a
 * single scan-completed callback. Its filter is exposed so the owner registers it with exactly
 * these actions.
 */
package in.ubee.private_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

public class ScanResultReceiver extends BroadcastReceiver {

    //region fields

    private final ScanCompletionListener listener;
    private final IntentFilter filter;

    //endregion

    //region lifecycle

    public ScanResultReceiver(ScanCompletionListener listener) {
        this.listener = listener;
        filter = new IntentFilter();
        // Listens both for finished scans and for Wi-Fi state changes, so a pending scan also
        // completes when Wi-Fi turns off.
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    //endregion

    //region helpers

    public IntentFilter getFilter() {
        return filter;
    }

    //endregion

    //region callbacks

    @Override
    public void onReceive(Context context, Intent intent) {
        // State-change intents carry EXTRA_WIFI_STATE and report only when the state is DISABLED.
        // Scan-results intents lack that extra and always report.
        if(intent.hasExtra(WifiManager.EXTRA_WIFI_STATE)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // of the wifi state changes, only the disabled state is reported
            if(state == WifiManager.WIFI_STATE_DISABLED) {
                listener.onScanCompleted();
            }
        } else {
            listener.onScanCompleted();
        }
    }

    //endregion
}
