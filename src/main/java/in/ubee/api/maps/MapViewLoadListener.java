package in.ubee.api.maps;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;

import java.util.List;

/**
 * A listener to load events of an {@link IndoorMapView}.
 *
 */
public interface MapViewLoadListener {

	/**
	 * Called each time the {@link IndoorMapView} successfully loads the {@link Retail}. It is called once you set the retail to a view.
	 *
	 * @param retail
	 *            The loaded retail.
	 * @param maps
	 *            The available maps of the retail
	 */
	public void onRetailLoadFinished(Retail retail, List<RetailMap> maps);

	/**
	 * Called each time the {@link IndoorMapView} successfully loads a {@link RetailMap}. It is called once you set a map, go to another floor or once a valid
	 * location from the user is received.
	 *
	 * @param map
	 *            The loaded retail map
	 */
	public void onRetailMapLoadFinished(RetailMap map);

	/**
	 * Called every time an exception happens inside the {@link IndoorMapView}. Each error carries and exception that identifies the error itself.
	 *
	 * @param exception
	 *            the exception that carries information about the error
	 */
	public void onLoadError(UbeeAPIException exception);
}
