package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.Store;

import java.util.List;

/**
 * Callback used for getting stores requests results asynchronously.
 *
 */
public interface StoresRequestListener {

	/**
	 * Stores request has finished successfully. 
	 * @param stores List of stores requested.
	 */
	public void onRequestFinished(List<Store> stores);
	
	/**
	 * Stores request has finished unsuccessfully. 
	 * @param exception Exception caught with the error.
	 */
	public void onRequestFailed(UbeeAPIException exception);
}
