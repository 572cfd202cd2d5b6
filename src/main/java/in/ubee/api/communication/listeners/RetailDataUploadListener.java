package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;

/**
 * Callback used for sending retail data asynchronously.
 *
 */
public interface RetailDataUploadListener {

    /**
     * Retail data upload has finished successfully.
     */
    public void onRequestFinished();
    
    /**
     * Retail data upload has finished unsuccessfully. 
     * @param exception Exception caught with the error.
     */
    public void onRequestFailed(UbeeAPIException exception);
}
