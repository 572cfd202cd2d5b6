/*
 * Writes a Bitmap to a new file under a directory in external storage on a background thread, and
 * reports the file path or an error through an optional SaveCallback. hasExternalStorage checks
 * the write permission and that storage is mounted, but saveBitmap does not call it, so callers
 * check first. Both callback methods fire on the background thread, not the main thread.
 */
package in.ubee.private_;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.resources.exception.UbeeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    public static boolean hasExternalStorage(@NonNull Context context) {
        return SdkRequirements.hasWriteStoragePermission(context) &&
               android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    public static void saveBitmap(@NonNull final Bitmap bitmap, @NonNull final String externalDir,
            @NonNull final String fileName, @NonNull final Bitmap.CompressFormat format, @Nullable final SaveCallback callback) {

        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                FileOutputStream outputStream = null;
                ByteArrayInputStream inputStream = null;

                try {
                    final File folder = new File(Environment.getExternalStorageDirectory(), externalDir);
                    // mkdirs returns false when the folder already exists, so isDirectory tells an
                    // existing folder apart from a failed creation.
                    boolean ok = folder.mkdirs();
                    if (!ok && !folder.isDirectory()) {
                        reportFailure("Picture directory can not be created.");
                        return;
                    }

                    final File file = new File(folder, fileName);
                    // Never overwrites: an existing file or directory with that name ends the save
                    // with an error.
                    if (file.isDirectory() || file.exists()) {
                        reportFailure("Path already exists.");
                        return;
                    }

                    final ByteArrayOutputStream bitmapStore = new ByteArrayOutputStream();
                    // Quality 100 is the highest setting; lossless formats such as PNG ignore it.
                    bitmap.compress(format, 100, bitmapStore);

                    // The bitmap is compressed into memory first, then the bytes are copied to the
                    // file stream.
                    inputStream = new ByteArrayInputStream(bitmapStore.toByteArray());
                    outputStream = new FileOutputStream(file);

                    IoUtils.copy(inputStream, outputStream);
                    if (callback != null) {
                        callback.onSuccess(file.getPath());
                    }
                } catch (Exception e) {
                    // Any exception, including an I/O error, is reported with its message
                    // appended; the finally block closes both streams.
                    reportFailure("Bitmap storage has failed. " + e.getMessage());
                } finally {
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                }
            }

            private void reportFailure(String message) {
                if (callback != null) {
                    callback.onError(new UbeeException(message));
                }
            }
        });
    }

    public interface SaveCallback {
        void onError(UbeeException exception);

        void onSuccess(String path);
    }
}
