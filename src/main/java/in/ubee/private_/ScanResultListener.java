/*
 * Callback that receives the platform scan results together with their computed timestamp.
 */
package in.ubee.private_;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanResultListener {
    void onScanResults(List<ScanResult> scanResults, long scanTimestamp);
}
