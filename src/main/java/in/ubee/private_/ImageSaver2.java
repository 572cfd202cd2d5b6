/*
 * Downloads an image by URL, writes it as a PNG under "Pictures", has the media scanner index it
 * and then posts a notification showing it. Each stage starts the next from its success callback,
 * in the order request, save, scan, notify. Every error and the final success reach the optional
 * ImageSaveCallback on the UI thread. File names carry a time stamp down to the second, plus a
 * counter when several saves fall in the same second.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import in.ubee.android.R;
import in.ubee.resources.exception.UbeeException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver2 {

    private static final String LOG_TAG = LogTags2.tagFor(ImageSaver2.class);

    private static final Bitmap.CompressFormat IMAGE_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * The extension is the enum name of IMAGE_FORMAT. This shared formatter is used only inside
     * the synchronized nextFileName, since SimpleDateFormat keeps mutable state.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss.'" + IMAGE_FORMAT.toString() + "'", Locale.getDefault());

    /**
     * The last base name generated and how many repeats it has had, both guarded by the class
     * lock.
     */
    private static String sLastFileName;
    private static int sFileNameCount;

    private static synchronized String nextFileName() {
        String name = FILE_NAME_FORMAT.format(new Date());
        // A new second resets the counter. For example, three saves in one second give the plain
        // name, then the same name with "_1" and then "_2" before the extension.
        if (!name.equals(sLastFileName)) {
            sLastFileName = name;
            sFileNameCount = 0;
            return name;
        }
        sFileNameCount++;
        // The pattern always ends in a dot and the extension, so lastIndexOf finds that dot and
        // never returns -1.
        int dot = name.lastIndexOf('.');
        return name.substring(0, dot) + "_" + sFileNameCount + name.substring(dot);
    }

    public interface ImageSaveCallback {
        void onSaved(String path);

        void onError(UbeeException exception);
    }

    public static boolean hasStoragePermission(Context context) {
        // The write permission and a mounted external storage are both required.
        return ImageSaver.hasExternalStorage(context);
    }

    /**
     * Returns at once; the outcome arrives only through the callback, which may be null.
     */
    public static void saveImage(@NonNull final Context context, @NonNull String url, @Nullable final ImageSaveCallback callback) {
        downloadAndSave(context, url, callback);
    }

    private static void downloadAndSave(@NonNull final Context context, @NonNull String url, @Nullable final ImageSaveCallback callback) {
        RequestFactory.requestImage(context, url, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap result) {
                saveBitmap(context, result, callback);
            }

            @Override
            public void onError(final UbeeException e) {
                ThreadUtils.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        });
    }

    private static void saveBitmap(@NonNull final Context context, @NonNull final Bitmap bitmap, @Nullable final ImageSaveCallback callback) {
        // The file name is taken when the save starts, not when the download was requested.
        ImageSaver.saveBitmap(bitmap,
                "Pictures",
                nextFileName(),
                IMAGE_FORMAT,
                new ImageSaver.SaveCallback() {
                    @Override
                    public void onSuccess(String path) {
                        saveAndScan(context, bitmap, path, callback);
                    }

                    @Override
                    public void onError(final UbeeException error) {
                        ThreadUtils.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        });
                    }
                }
        );
    }

    private static void saveAndScan(@NonNull final Context context, @NonNull final Bitmap bitmap, @NonNull String path, @Nullable final ImageSaveCallback callback) {
        new MediaScanner(context, path).scan(new MediaScanner.ScanCallback() {
            @Override
            public void onScanned(final String path) {
                ThreadUtils.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The notification is posted before onSaved runs; below Honeycomb none is
                        // shown, but onSaved still fires.
                        showSaveNotification(context, bitmap, path);

                        if (callback != null) {
                            callback.onSaved(path);
                        }
                    }
                });
            }

            @Override
            public void onScanFailed() {
                ThreadUtils.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(new UbeeException("The media scanning has failed."));
                        }
                    }
                });
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static void showSaveNotification(@NonNull Context context,
                                             @NonNull Bitmap bitmap,
                                             @NonNull String imagePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent viewImage = IntentFactory.viewImageIntent(context, Uri.fromFile(new File(imagePath)));
            // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a new
            // one from this intent; the content tap and the action button share it.
            PendingIntent piViewImage = PendingIntent.getActivity(context, 0, viewImage, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
            nb.setAutoCancel(true); //remove on gesture.
            nb.setContentIntent(piViewImage); //click
            nb.setContentTitle(context.getString(R.string.ub_store_image_notification_title));
            nb.setSmallIcon(android.R.drawable.ic_menu_gallery);
            nb.setLargeIcon(bitmap);
            nb.addAction(android.R.drawable.ic_menu_gallery, context.getString(R.string.ub_store_image_notification_action), piViewImage);

            // Creating the style on nb attaches it to the builder, so the later nb.build()
            // includes the big picture.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(nb);
            style.bigPicture(bitmap);
            style.bigLargeIcon(
                    BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_gallery)
            );
            style.setSummaryText(context.getString(R.string.ub_store_image_notification_summary));

            Notification n = nb.build();

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tagged with LOG_TAG and keyed by the bitmap's generation id, so a notification with
            // the same tag and id is replaced while the others stay.
            nm.notify(LOG_TAG, bitmap.getGenerationId(), n);
        }
    }
}
