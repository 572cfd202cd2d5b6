package in.ubee.private_;

/**
 * Told when a wifi scan has finished or wifi became unavailable.
 */
public interface ScanCompletionListener {
    void onScanCompleted();
}
