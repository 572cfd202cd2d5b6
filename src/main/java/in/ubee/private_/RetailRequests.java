package in.ubee.private_;

import android.content.Context;
import android.graphics.Bitmap;

import in.ubee.api.ApiSettings;
import in.ubee.api.communication.Request;
import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.RetailException;
import in.ubee.api.exception.RetailMapException;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.resources.exception.ErrorHandlerChain;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request defers its work until execution. ContextHolder keeps the context given by the most
 * recent init call, and that context is used when the request runs.
 */
public class RetailRequests {

	/** Tag for logging  */
	private static final String TAG = LogTags.tag(RetailRequests.class);

	/** A set of error handlers for the requests on this class  */
	private static final ErrorHandlerChain ERROR_HANDLERS = new ErrorHandlerChain();

	static {
		// Every request in this class shares these handlers, so a failure is offered to the
		// retail, retail-map and advertisement handlers in this order.
		ERROR_HANDLERS.add(RetailException.ERROR_HANDLER);
		ERROR_HANDLERS.add(RetailMapException.ERROR_HANDLER);
		ERROR_HANDLERS.add(AdvertisementException.ERROR_HANDLER);
	}

	/**
	 * Retrieves the list of retails available to developer's app
	 * @param context Android context
	 * @param callback The callback that will be executed upon request completion
	 * @return The request agent that will execute the request
	 */
	public static Request getRetails(Context context, ResultCallback<List<Retail>> callback) {
		ContextHolder.init(context);

		BaseRequest<List<Retail>> request;
		request = new BaseRequest<List<Retail>>(ERROR_HANDLERS) {

			@Override
			public ApiRequest<?> createApiRequest() {
				ApiRequest<?> executor = RequestExecutor.newRequest(ContextHolder.getContext(),
						ApiSettings.getActiveProvider(ContextHolder.getContext()));

				return executor;
			}

			@Override
			public RequestConfig buildConfig() throws Throwable {
				// Requirement checks run when the request executes, so a failure reaches the
				// callback instead of being thrown to the caller.
				SdkRequirements.requireMapsRegistration(ContextHolder.getContext());

				HttpRequest retailsService = ServiceEndpoints.getRetails();
				RequestConfig requestConfig = new SignedRequestConfig(ContextHolder.getContext(), retailsService);
				return requestConfig;
			}

			@Override
			public List<Retail> parseResponse(byte[] result) throws Throwable {
				return parseRetails(result);
			}

			public List<Retail> parseRetails(byte[] result) throws Throwable {
				// retails dictionary object
				JSONObject response = ResponseParser.JSON_OBJECT_PARSER.parse(result);
				JSONArray retailsList = response.getJSONArray("retails");
				return Retail.parseListFromJSONArray(retailsList);
			}
		};

		return Request.get(RequestExecutor.executeAsync(request, callback));
	}

	/**
	 * Download the image of a retail asynchronously
	 * @param context Android context
	 * @param retailId The retail if for which the image is wanted
	 * @param cached Not used by this request
	 * @param callback The callback that will be executed when call finishes
	 * @return The request agent that will execute the request
	 */
	public static Request getRetailImageUrl(Context context, String retailId, boolean cached,
											ResultCallback<Bitmap> callback) {
		// Unlike getRetailImage, retailId is not checked here. The cached flag has no effect, and
		// the url is also passed as the cache key.
		String url = ServiceEndpoints.getRetailImage(retailId).getUrl();

		return RequestFactory.createImageRequest(context, url, callback, url, ApiSettings.getActiveProvider(context));
	}


	/**
	 * Load the image of the retail determined by given id asynchronously
	 * @param context An instance of android context
	 * @param retailId The retail id of the retail image wanted
	 * @param cached Not used by this request
	 * @param callback The callback that will receive the data once it's available
	 * @return The request agent that will execute the request
	 */
	public static Request getRetailImage(Context context, String retailId, boolean cached,
	                                     ResultCallback<Bitmap> callback) {
		// Checked before any request exists, so an empty id throws directly to the caller.
		Preconditions.checkNotEmpty(retailId, "Retail Id");

		// The thumbnail endpoint is used here, not the full image returned by getRetailImageUrl.
		String url = ServiceEndpoints.getRetailImageThumb(retailId).getUrl();
		return RequestFactory.createImageRequest(context, url, callback, url, ApiSettings.getActiveProvider(context));
	}


	/**
	 * Retrieves the list of retails maps of given retail.
	 * @param context Android context
	 * @param retailId The retail for which the maps are wanted
	 * @param callback The callback that will be executed upon request completion
	 * @return The request agent that will execute the request
	 */
	public static Request getRetailMaps(Context context, final String retailId,
	                                    ResultCallback<List<RetailMap>> callback) {
		ContextHolder.init(context);

		BaseRequest<List<RetailMap>> request;
		request = new BaseRequest<List<RetailMap>>(ERROR_HANDLERS) {

			@Override
			public ApiRequest<?> createApiRequest() {
				ApiRequest<?> executor = RequestExecutor.newRequest(ContextHolder.getContext(),
						ApiSettings.getActiveProvider(ContextHolder.getContext()));

				return executor;
			}

			@Override
			public RequestConfig buildConfig() throws Throwable {
				SdkRequirements.requireMapsRegistration(ContextHolder.getContext());

				HttpRequest retailsService = ServiceEndpoints.getRetailMaps(retailId);
				SignedRequestConfig requestConfig = new SignedRequestConfig(ContextHolder.getContext(),
						retailsService);
				return requestConfig;
			}

			@Override
			public List<RetailMap> parseResponse(byte[] result) throws Throwable {
				return parseRetailMaps(result);
			}

			public List<RetailMap> parseRetailMaps(byte[] result) throws Throwable {
				// retail maps dictionary object
				JSONObject response = ResponseParser.JSON_OBJECT_PARSER.parse(result);
				JSONArray retailsList = response.getJSONArray("retail_maps");
				return RetailMap.parseListFromJSONArray(retailsList);
			}
		};

		return Request.get(RequestExecutor.executeAsync(request, callback));
	}


	/**
	 * Loads a retail-provided retail map into the SDK, so a developer can display it
	 *
	 * @param context Android context
	 * @param retailId The retail for which the maps are wanted
	 * @param retailMapId The map id which represents the 2D map image
	 * @param cached The image will be cached and will not be download again. Set
	 * it to `true` to be faster.
	 * @param callback The callback that will be executed upon request completion
	 * @return The request agent that will execute the request
	 */
	public static Request getRetailMap(Context context, final String retailId, final String retailMapId,
	                                   final boolean cached, ResultCallback<FloorMap> callback) {

		ContextHolder.init(context);

		BaseRequest<FloorMap> request;
		request = new BaseRequest<FloorMap>(ERROR_HANDLERS) {

			@Override
			public ApiRequest<?> createApiRequest() {
				ApiRequest<?> executor = RequestExecutor.newRequest(ContextHolder.getContext(),
						ApiSettings.getActiveProvider(ContextHolder.getContext()));

				return executor;
			}

			@Override
			public RequestConfig buildConfig() throws Throwable {
				// Verifying if the necessary params are OK
				Preconditions.checkNotEmpty(retailId, "Retail Id");
				Preconditions.checkNotEmpty(retailMapId, "RetailMap Id");

				// svg image
				String imageUrl = ServiceEndpoints.getRetailMapImageSvg(retailId, retailMapId).getUrl();
				// A plain RequestConfig rather than SignedRequestConfig, and no SdkRequirements
				// check is made for this map download.
				RequestConfig configuration = new RequestConfig(ContextHolder.getContext(), imageUrl);
				configuration.setHeaders(HttpHeaders.anyTypeHeaders());
				// With cached true, DEFAULT mode may serve the stored copy; with false,
				// FORCE_UPDATE downloads again, keyed by the image url.
				if (cached) {
					configuration.setUpdatePolicy(new UpdatePolicy(imageUrl, UpdatePolicy.Mode.DEFAULT));
				} else {
					configuration.setUpdatePolicy(new UpdatePolicy(imageUrl, UpdatePolicy.Mode.FORCE_UPDATE));
				}
				return configuration;
			}

			@Override
			public FloorMap parseResponse(byte[] result) throws Throwable {
				return parseFloorMap(result);
			}

			public FloorMap parseFloorMap(byte[] result) throws Throwable {
				return new FloorMap(result);
			}
		};

		return Request.get(RequestExecutor.executeAsync(request, callback));
	}


	/**
	 * Loads the store's nodes that belongs to given floor
	 * @param context Android context
	 * @param retailId The retail for which the maps are wanted
	 * @param locale The user's desired locale
	 * @param callback The callback that will be executed upon request completion
	 * @return The request agent that will execute the request
	 */
	public static Request getStores(Context context, final String retailId, final Locale locale,
	                                ResultCallback<List<Store>> callback) {
		ContextHolder.init(context);
		BaseRequest<List<Store>> request;
		request = new BaseRequest<List<Store>>(ERROR_HANDLERS) {

			@Override
			public ApiRequest<?> createApiRequest() {
				ApiRequest<?> executor = RequestExecutor.newRequest(ContextHolder.getContext(),
						ApiSettings.getActiveProvider(ContextHolder.getContext()));

				return executor;
			}

			@Override
			public RequestConfig buildConfig() throws Throwable {

				// Verifying if the necessary params are not null
				Preconditions.checkNotEmpty(retailId, "retail id");
				Preconditions.checkNotNull(locale, "Locale");

				SdkRequirements.requireMapsRegistration(ContextHolder.getContext());

				SignedRequestConfig requestConfig;
				HttpRequest service = ServiceEndpoints.getRetailAreas(retailId);
				requestConfig = new SignedRequestConfig(ContextHolder.getContext(), service);
				// The locale is sent as a query parameter; a null locale is rejected above first.
				requestConfig.addParam("locale", LocaleUtils.localeToString(locale));

				return requestConfig;
			}

			@Override
			public List<Store> parseResponse(byte[] result) throws Throwable {
				return parseStores(result);
			}

			// Parsing requests payload
			public List<Store> parseStores(byte[] result) throws Throwable {
				JSONObject response = ResponseParser.JSON_OBJECT_PARSER.parse(result);
				JSONArray storesJson = response.getJSONArray("areas");
				return Store.parseListFromJSONArray(storesJson);
			}
		};

		return Request.get(RequestExecutor.executeAsync(request, callback));
	}


	/**
	 * Loads the retail nodes, which represents path segments, stores, proximity
	 * dispensers and other kinds of map items
	 * @param context Android context
	 * @param retailId The retail for which the maps are wanted
	 * @param callback The callback that will be executed upon request completion
	 * @return The request agent that will execute the request
	 */
	public static Request getRetailItems(Context context, final String retailId,
	                                 ResultCallback<ItemList<MapNode>> callback) {

		ContextHolder.init(context);

		BaseRequest<ItemList<MapNode>> request;

		request = new BaseRequest<ItemList<MapNode>>(ERROR_HANDLERS) {

			@Override
			public ApiRequest<?> createApiRequest() {
				ApiRequest<?> executor = RequestExecutor.newRequest(ContextHolder.getContext(),
						ApiSettings.getActiveProvider(ContextHolder.getContext()));

				return executor;
			}

			@Override
			public RequestConfig buildConfig() throws Throwable {
				// Verifying if the necessary params are not null
				Preconditions.checkNotEmpty(retailId, "retail id");

				SdkRequirements.requireMapsRegistration(ContextHolder.getContext());

				SignedRequestConfig output;
				HttpRequest locationService = ServiceEndpoints.getNavigationGraph(retailId);
				output = new SignedRequestConfig(ContextHolder.getContext(), locationService);
				// The navigation graph is always cached under its url, with no way to force a
				// refresh.
				output.setUpdatePolicy(new UpdatePolicy(locationService.getUrl(), UpdatePolicy.Mode.DEFAULT));
				return output;
			}

			@Override
			public ItemList<MapNode> parseResponse(byte[] result) throws Throwable {
				return parseItems(result);
			}

			// Parsing requests payload
			public ItemList<MapNode> parseItems(byte[] result) throws Throwable {
				JSONObject response = ResponseParser.JSON_OBJECT_PARSER.parse(result);
				List<MapNode> nodes = MapNode.fromJson(response);
				// Nodes are linked into a graph before being wrapped, so the list holds connected
				// GraphNodes.
				List<GraphNode<MapNode>> rawList = MapNode.buildGraph(nodes);
				ItemList<MapNode> list = new ItemList<MapNode>(rawList);
				return list;
			}
		};

		return Request.get(RequestExecutor.executeAsync(request, callback));
	}

}
