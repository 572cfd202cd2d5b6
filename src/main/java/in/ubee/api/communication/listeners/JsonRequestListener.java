package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;

import org.json.JSONObject;

/**
 * Callback for requests whose result is a JSON object; exactly one of the two methods reports the
 * outcome.
 */
public interface JsonRequestListener {

	/**
	 * Request has finished successfully. 
     * @param result JSON containg the downloaded data.
	 */
	void onRequestFinished(JSONObject result);
	
	/**
	 * Request has finished unsuccessfully. 
	 * @param exception Exception caught with the error.
	 */
	void onRequestFailed(UbeeAPIException exception);
}
