package in.ubee.api.communication.listeners;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.Category;

import java.util.List;

/**
 * Callback used for getting categories requests results asynchronously.
 *
 */
public interface CategoriesRequestListener {

	/**
	 * Categories request has finished successfully. 
	 * @param categories List of categories requested.
	 */
	public void onRequestFinished(List<Category> categories);
	
	/**
	 * Categories request has finished unsuccessfully. 
	 * @param exception Exception caught with the error.
	 */
	public void onRequestFailed(UbeeAPIException exception);
}
