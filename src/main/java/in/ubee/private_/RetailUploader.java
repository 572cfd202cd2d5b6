package in.ubee.private_;

import android.content.Context;
import android.location.Address;

import in.ubee.api.ApiSettings;
import in.ubee.api.communication.listeners.RetailDataUploadListener;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.RetailLocationData;
import in.ubee.api.models.SerializableAddress;
import in.ubee.resources.exception.UbeeException;

/**
 * Helper class for uploading retaildata.
 */
public final class RetailUploader {

  /**
   * Uploads {@link RetailLocationData} to the server.
   * <p>
   * First a location is calculated for the given information. When the calculation is successful
   * the data is sent to the server.
   *
   * @param context
   *        the context
   * @param retailName
   *        the retail name
   * @param address
   *        the address of the retail
   * @param listener
   *        the listener notified about the upload result, may be null
   */
  public static void uploadRetailData(final Context context, final String retailName,
      final Address address, final RetailDataUploadListener listener) {
    /**
     * Scan once and upload all the retail information.
     */
    final ScanController scanController = new ScanController(context);
    // A single scan is used: the first result stops the controller and triggers one upload.
    scanController.start(new LocationSink() {
      @Override
      public void onResult(LocationData result, FixMap fixes) {
        // Stopping before the upload keeps further results from starting further uploads.
        scanController.stop();

        // Create cashpoint locationdata object corresponding to the uploaded data
        RetailLocationData retailnfo = new RetailLocationData(result, new SerializableAddress(
            address), retailName, ApiSettings.getActiveProvider(context).getAppId());

        // Upload
        RequestFactory.uploadRetail(context, retailnfo, new ResultCallback<Void>() {
          @Override
          public void onSuccess(Void t) {
            if (listener != null) {
              listener.onRequestFinished();
            }
          }

          @Override
          public void onError(UbeeException ubeeException) {
            if (listener != null) {
              // Errors are mapped to the public exception type before reaching the listener; a
              // null listener is skipped silently.
              listener.onRequestFailed(ExceptionMapping.parseException(ubeeException));
            }
          }
        });
      }

      @Override
      public void onFinished() {}

      @Override
      public boolean isReady() {
        // Always ready, so the scan can deliver its first result without waiting.
        return true;
      }

      @Override
      public void uncaughtException(Thread t, Throwable e) {
        if (listener != null) {
          // Scan thread failures are reported through the same failure callback as upload errors.
          listener.onRequestFailed(ExceptionMapping.parseException(e));
        }
      }
    });
    // The one scan round (wifi and a location fix) whose result is uploaded.
    scanController.scan(true);
  }



}
