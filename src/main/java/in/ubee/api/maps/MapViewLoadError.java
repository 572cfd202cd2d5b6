package in.ubee.api.maps;

/**
 * The error that provoked a loading error in an {@link IndoorMapView}. These errors might or might not have stopped itg from working completely (in case of maps,
 * while it failed to load a retail map, it still holds the last retail map loaded, but in case of {@link #SETUP_ERROR} it will stop working.
 *
 * You can use a {@link MapViewLoadListener} to be called when these errors happen.
 */
public enum MapViewLoadError {

	/**
	 * There was a problem setting up the IndoorMapView. It will not work properly until you set an error-free retail. In general this is caused by asynchronously
	 * calling the first load and not waiting the sdk to properly initialize itself.
	 */
	SETUP_ERROR,
	/** The displaying retail does not have a {@link RetailMap} available to draw, so it must have nothing to show. */
	NO_RETAIL_MAP_AVAILABLE,
	/** The retail map image file could not be downloaded. */
	MAP_IMAGE_NOT_AVAILABLE,
	/** The network is unavailable and some information cannot be loaded, like for instance, the retail or a retail map. */
	NETWORK_UNAVAILABLE,
	/**
	 * The device is located outside of the retai, so no retail information can be displayed. You will be notified with every location updated as long as the
	 * location indicates that the user has left the premises.
	 */
	INVALID_FLOOR,
	/**
	 * Both the indoor location service or Android Location Service are unavailable, so the user cannot be located. You will be notified with every location updated as long
	 * as the locations themselves are unavailable
	 */
	SERVICE_UNAVAILABLE;
}
