/*
 * Builds the HTTP requests for the maps, ads and location services and for the remote
 * configuration files. The static block sets the three base URLs and lets the system properties
 * ubee.ads.url, ubee.maps.url and ubee.location.url replace them. Only then do the endpoint
 * templates below concatenate those bases, because Java runs static initializers in text order;
 * moved below the fields, the block would leave them built on "null". Retail getters build a new
 * HttpRequest from a template and fill its %s slots. The ad, feed, category and geofence getters
 * return the shared template itself. Config getters read their base URL on every call.
 */
package in.ubee.api.communication;

import in.ubee.private_.HttpRequest;

/**
 * Every member is static; the two oauth templates and visitGeofences are public fields, so all
 * callers share those instances directly.
 */
public final class ServiceEndpoints {

    /**
     * Base URL for advertisement service
     */
    private static String adsBaseUrl;
    
    /**
     * Base URL for maps service
     */
    private static String mapsBaseUrl;
    
    /**
     * Base URL for location service
     */
    private static String locationBaseUrl;
    
    static {
        // once initialization for all endpoints, selected by build type
        switch (3) {
        case 1:
            adsBaseUrl = "http://192.168.2.117:8080/api/v3";
            mapsBaseUrl = "https://maps.geoapi.example/api/v1";
            locationBaseUrl = "https://location.geoapi.example/v2";
            break;
        // The switch selector is the constant 3, so this branch is the one that sets the three
        // bases when the class loads.
        case 3:
        case 4:
            adsBaseUrl = "https://ads.geoapi.example/api/v3";
            mapsBaseUrl = "https://maps.geoapi.example/api/v1";
            locationBaseUrl = "https://location.geoapi.example/v2";
            break;
        default:
            adsBaseUrl = "https://ads.geoapi.example/api/v3";
            mapsBaseUrl = "https://maps.geoapi.example/api/v1";
            locationBaseUrl = "https://location.geoapi.example/v2";
            break;
        }
        // Each base can be pointed at another host, e.g. a stand-in on this machine.
        adsBaseUrl = System.getProperty("ubee.ads.url", adsBaseUrl);
        // These properties are read once, at class initialization, so setting them after the class
        // has loaded moves no endpoint.
        mapsBaseUrl = System.getProperty("ubee.maps.url", mapsBaseUrl);
        locationBaseUrl = System.getProperty("ubee.location.url", locationBaseUrl);
    }
    
    /**
     * Endpoint for OAuth autentication.
     */
    public static final HttpRequest mapsOauthToken = HttpRequest.post(mapsBaseUrl + "/oauth/token");

    /**
     * Endpoint for getting retails.
     */
    private static final HttpRequest retails = HttpRequest.get(mapsBaseUrl + "/retails");
    
    /**
     * Endpoint for getting retail image.
     */
    private static final HttpRequest retailImage = HttpRequest.get(mapsBaseUrl + "/retails/%s/image");
    
    /**
     * Endpoint for getting retail image thumb.
     */
    private static final HttpRequest retailImageThumb = HttpRequest.get(mapsBaseUrl + "/retails/%s/image/thumb");
    
    /**
     * Endpoint for getting navigation data from a retail.
     */
    private static final HttpRequest navigationData = HttpRequest.get(mapsBaseUrl + "/retails/%s/navigation_data");
    
    /**
     * Endpoint for getting navigation graph from a retail.
     */
    private static final HttpRequest navigationGraph = HttpRequest.get(mapsBaseUrl + "/retails/%s/navigation_graph");
    
    /**
     * Endpoint for sending fingerprints information.
     */
    private static final HttpRequest crowdFingerprints = HttpRequest.post(mapsBaseUrl + "/crowd/fingerprints");
    
    /**
     * Endpoint for getting retail maps.
     */
    private static final HttpRequest retailMaps = HttpRequest.get(mapsBaseUrl + "/retails/%s/retail_maps");
    
    /**
     * Endpoint for getting image from a retail map.
     */
    private static final HttpRequest retailMapImageSvg = HttpRequest.get(mapsBaseUrl + "/retails/%s/retail_maps/%s/image/svg");
    
    /**
     * Endpoint for getting areas from a retail.
     */
    private static final HttpRequest retailAreas = HttpRequest.get(mapsBaseUrl + "/retails/%s/areas");
    
    
    /**
     * Endpoint for OAuth autentication.
     */
    public static final HttpRequest adsOauthToken = HttpRequest.post(adsBaseUrl + "/oauth/token");
    
    /**
     * Endpoint for advertisements requests.
     */
    private static final HttpRequest adFor = HttpRequest.post(adsBaseUrl + "/ad_for");

    /**
     * Endpoint to load the ads feed.
     */
    private static final HttpRequest feed = HttpRequest.post(adsBaseUrl + "/feed");
    
    /**
     * Endpoint for category requests.
     */
    private static final HttpRequest categories = HttpRequest.get(adsBaseUrl + "/categories");
    
    /**
     * Endpoint for geofences requests.
     */
    private static final HttpRequest geofences = HttpRequest.get(adsBaseUrl + "/geofences");

    /**
     * Endpoint for visit geofences events.
     */
    public static final HttpRequest visitGeofences = HttpRequest.post(adsBaseUrl + "/visit_geofences");

    /**
     * Endpoint for location requests.
     */
    private static final HttpRequest locationLocate = HttpRequest.post(locationBaseUrl + "/location/locate");
    
    /**
     * Endpoint for user data requests.
     */
    private static final HttpRequest userData = HttpRequest.post(adsBaseUrl + "/user_data");
    
    /**
     * The retails template has no %s slot, so the new request goes straight to buildUrl with no
     * formatUrl step.
     */
    public static HttpRequest getRetails() {
        return new HttpRequest(retails)
                .buildUrl();
    }
    
    /**
     * Every occurrence of {lat}, {lng} and {limit} is replaced with String.valueOf output; e.g.
     * lat -23.5, lng -46.63, limit 10 give "-23.5", "-46.63" and "10". Java writes doubles under
     * 0.001 in magnitude in exponent form, so lat 0.0005 becomes "5.0E-4". A null urlNearby throws
     * NullPointerException.
     */
    public static HttpRequest getRetailsNearby(String urlNearby, double lat, double lng, int limit) {
        String url = urlNearby
                .replace("{lat}", String.valueOf(lat))
                .replace("{lng}", String.valueOf(lng))
                .replace("{limit}", String.valueOf(limit));
        // No template is involved: the whole URL comes from the caller and goes into the (int,
        // String) constructor with 0 as its first argument.
        return new HttpRequest(0, url).buildUrl();
    }
    
    /**
     * idRetail fills the single %s slot, e.g. "42" gives mapsBaseUrl + "/retails/42/image".
     */
    public static HttpRequest getRetailImage(String idRetail) {
        return new HttpRequest(retailImage)
                .formatUrl(idRetail)
                .buildUrl();
    }
    
    /**
     * Same steps as getRetailImage, on the thumb template.
     */
    public static HttpRequest getRetailImageThumb(String idRetail) {
        return new HttpRequest(retailImageThumb)
                .formatUrl(idRetail)
                .buildUrl();
    }
    
    /**
     * idRetail fills the one %s slot before buildUrl runs.
     */
    public static HttpRequest getNavigationData(String idRetail) {
        return new HttpRequest(navigationData)
                .formatUrl(idRetail)
                .buildUrl();
    }
    
    public static HttpRequest getNavigationGraph(String idRetail) {
        return new HttpRequest(navigationGraph)
                .formatUrl(idRetail)
                .buildUrl();
    }
    
    /**
     * A POST template with no slot, so formatUrl is not called.
     */
    public static HttpRequest getCrowdFingerprints() {
        return new HttpRequest(crowdFingerprints)
                .buildUrl();
    }
    
    public static HttpRequest getRetailMaps(String idRetail) {
        return new HttpRequest(retailMaps)
                .formatUrl(idRetail)
                .buildUrl();
    }
    
    /**
     * The two values fill the two %s slots in argument order, e.g. ("7", "3") gives
     * "/retails/7/retail_maps/3/image/svg"; swapping them swaps the ids in the path.
     */
    public static HttpRequest getRetailMapImageSvg(String idRetail, String idRetailMap) {
        return new HttpRequest(retailMapImageSvg)
                .formatUrl(idRetail, idRetailMap)
                .buildUrl();
    }
    
    public static HttpRequest getRetailAreas(String idRetail) {
        return new HttpRequest(retailAreas)
                .formatUrl(idRetail)
                .buildUrl();
    }
    
    /**
     * Returns the shared adFor template itself, not a new HttpRequest, and does not call buildUrl.
     */
    public static HttpRequest getAdFor() {
    	return adFor;
    }
    
    /**
     * Returns the shared feed template as is, like getAdFor.
     */
    public static HttpRequest getFeed() {
    	return feed;
    }
    
    /**
     * Returns the shared categories template as is, without buildUrl.
     */
    public static HttpRequest getCategories() {
    	return categories;
    }
    
    /**
     * Returns the shared geofences template as is, without buildUrl.
     */
    public static HttpRequest getGeofences() {
    	return geofences;
    }
    
    /**
     * Calls buildUrl on the shared template rather than on a new HttpRequest built from it, and
     * returns whatever buildUrl returns.
     */
    public static HttpRequest getLocationLocate() {
    	return locationLocate.buildUrl();
    }

    /**
     * Same as getLocationLocate: buildUrl runs on the shared userData template.
     */
    public static HttpRequest getUserData() {
    	return userData.buildUrl();
    }
    
    
    // CONFIGURATIONS

    private static String configBaseUrl() {
        // Unlike the service bases, this property is looked up on each call, so a change takes
        // effect on the next config request; when it is unset the fixed default is used.
        return System.getProperty("ubee.config.url", "https://s3.amazonaws.com/mobile-api/Android/1.11/Config");
    }
    
    /**
     * Each config getter appends its file name to configBaseUrl(), e.g. ".../crowdsourcing.conf",
     * uses 0 as the constructor's first argument and, unlike the retail getters, never calls
     * buildUrl.
     */
    public static HttpRequest getCrowdsourcingConfig() {
    	return new HttpRequest(0, configBaseUrl() + "/crowdsourcing.conf");
    }
    
    public static HttpRequest getServiceConfig() {
        return new HttpRequest(0, configBaseUrl() + "/service.conf");
    }
    
    public static HttpRequest getLocationConfig() {
        return new HttpRequest(0, configBaseUrl() + "/location.conf");
    }
    
    public static HttpRequest getScanConfig() {
        return new HttpRequest(0, configBaseUrl() + "/scan.conf");
    }
    
    public static HttpRequest getUserDataConfig() {
        return new HttpRequest(0, configBaseUrl() + "/user_data.conf");
    }
}
