package in.ubee.api.communication.listeners;

import android.graphics.Bitmap;

import in.ubee.api.exception.UbeeAPIException;

/**
 * Callback used for getting image requests results asynchronously.
 *
 */
public interface ImageRequestListener {

	/**
	 * Image request has finished successfully. 
	 * @param image Bitmap requested.
	 */
	public void onRequestFinished(Bitmap image);
	
	/**
	 * Image request has finished unsuccessfully. 
	 * @param exception Exception caught with the error.
	 */
	public void onRequestFailed(UbeeAPIException exception);
}
