package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.Retail;

import java.util.List;

/**
 * Callback used for getting retails requests results asynchronously.
 *
 */
public interface RetailsRequestListener {

	/**
	 * Retails request has finished successfully. 
	 * @param retails List of retails requested.
	 */
	public void onRequestFinished(List<Retail> retails);
	
	/**
	 * Retails request has finished unsuccessfully. 
	 * @param exception Exception caught with the error.
	 */
	public void onRequestFailed(UbeeAPIException exception);
}
