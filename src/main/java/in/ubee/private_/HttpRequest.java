package in.ubee.private_;

/**
 * Template for HTTP request
 */
public final class HttpRequest {

    private UriBuilder uriBuilder;

    /* *******************************************************************
     * Methods definition
     * ************************************************************** */
    /**
     * Method GET.
     */
    private static final int GET = 0;

    /**
     * Method POST.
     */
    private static final int POST = 1;

    /**
     * Define the method of the request.
     */
    private final int method;

    /**
     * Define the URL of the request.
     */
    private String url;

    public HttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * Copy constructor.
     *
     * @param fromRequest the request to copy from
     */
    public HttpRequest(HttpRequest fromRequest) {
        // The uriBuilder is not copied; the copy builds a fresh one from the url on demand.
        method = fromRequest.method;
        url = fromRequest.url;
    }

    /**
     * Creates a get request.
     *
     * @param url URL to the request
     * @return a HttpRequest template with GET method
     */
    public static HttpRequest get(String url) {
        return new HttpRequest(GET, url);
    }

    /**
     * Creates a post request.
     *
     * @param url URL to the request
     * @return a HttpRequest template with POST method
     */
    public static HttpRequest post(String url) {
        return new HttpRequest(POST, url);
    }

    /**
     * @return {@link in.ubee.private_.HttpRequest#method}.
     */
    public String getMethod() {

        // Any method code other than 1, 2 or 3 falls back to "GET".
        String methodStr = "GET";
        switch (method) {

            case POST:
                methodStr = "POST";
                break;

            case 2:
                methodStr = "PUT";
                break;

            case 3:
                methodStr = "DELETE";
                break;
        }

        return methodStr;
    }

    /**
     * @return {@link in.ubee.private_.HttpRequest#url}.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Formats the previously set URL.
     */
    public HttpRequest formatUrl(Object... args) {
        // The url is replaced in place; a second call formats the already formatted string.
        url = String.format(url, args);
        return this;
    }

    /**
     * <p>Builds an url using UriBuilder.</p>
     *
     * @return this {@link HttpRequest instance}
     * @see UriBuilder
     */
    public HttpRequest buildUrl() {
        // The builder is created from the url at first use; later changes to url through formatUrl
        // are not seen by it.
        url = uriBuilder().toString();
        return this;
    }

    private UriBuilder uriBuilder() {
        if (uriBuilder == null) {
            uriBuilder = new UriBuilder(url);
        }
        return uriBuilder;
    }
}
