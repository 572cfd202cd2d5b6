package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.RetailMap;

import java.util.List;

/**
 * Callback used for getting retail maps results asynchronously.
 *
 */
public interface RetailMapsRequestListener {

    /**
     * Retail Maps request has finished successfully. 
     * @param retailMaps List of retail maps requested.
     */
	public void onRequestFinished(List<RetailMap> retailMaps);
    
    /**
     * Retail Maps request has finished unsuccessfully. 
     * @param exception Exception caught with the error.
     */
    public void onRequestFailed(UbeeAPIException exception);
}
