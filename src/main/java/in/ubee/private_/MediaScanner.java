/*
 * Asks the system media scanner to index one file and reports the outcome through a ScanCallback.
 * scan connects to the scanner service; once connected the file is scanned, and on completion the
 * connection is closed and the callback receives onScanFailed if no content Uri came back,
 * otherwise onScanned. Each instance scans at most once, because the connection field stays set
 * and later scan calls return false.
 */
package in.ubee.private_;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MediaScanner {

    protected final Context context;

    protected final String filePath;

    protected final String mimeType;

    private MediaScannerConnection connection;

    public MediaScanner(@NonNull Context context, @NonNull String filePath) {
        // A null MIME type lets the scanner infer the type from the file extension.
        this(context, filePath, null);
    }

    public MediaScanner(@NonNull Context context, @NonNull String filePath, @Nullable String mimeType) {
        this.context = context;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public boolean scan(final @Nullable ScanCallback callback) {
        if (connection != null) {
            return false;
        }

        connection = new MediaScannerConnection(this.context,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                        // scanFile is only valid once the connection is established, so it runs in
                        // this callback rather than right after connect.
                        connection.scanFile(filePath, mimeType);
                    }

                    public void onScanCompleted(String path, Uri uri) {
                        connection.disconnect();
                        if (callback != null) {
                            if (uri == null) {
                                callback.onScanFailed();
                            } else {
                                callback.onScanned(path);
                            }
                        }
                    }
                });
        connection.connect();
        return true;
    }

    public interface ScanCallback {
        void onScanFailed();

        void onScanned(String path);
    }
}
