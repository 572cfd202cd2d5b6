package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.FloorMap;

/**
 * Callback used for getting retail map image results asynchronously.
 *
 */
public interface RetailMapImageRequestListener {

    /**
     * Retail map image request has finished successfully.
     * @param floorMap Floor map requested.
     */
	public void onRequestFinished(FloorMap floorMap);
    
    /**
     * Retail map image request has finished unsuccessfully. 
     * @param exception Exception caught with the error.
     */
    public void onRequestFailed(UbeeAPIException exception);
}
