package in.ubee.private_;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;

public final class HttpHeaders {

    public static HashMap<String, String> jsonHeaders(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static HashMap<String, String> anyTypeHeaders(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        return headers;
    }

    public static HashMap<String, String> htmlHeaders(Context context){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "text/html");
        headers.put("User-Agent", UserAgent.getUserAgent(context));
        return headers;
    }

    public static HashMap<String, String> basicAuthHeaders(String key, String secret) {
        HashMap<String, String> headers = new HashMap<>();
        String creds = key + ":" + secret;
        // Base64 output already carries its own padding.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", auth);
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return headers;
    }

    private static String CLIENT_CREDENTIALS = "grant_type=client_credentials";

    /**
     * Body of a client credentials grant request:
     * grant_type=client_credentials
     *
     * @return Simple strings with client credentials value
     */
    public static String clientCredentialsBody() {
        return CLIENT_CREDENTIALS;
    }

    /**
     * Checks if an url matches a pattern
     *
     * @param urlPattern a pattern that matches an url, with * as a wild card.
     * @param url        the url which matches or not the pattern.
     * @return true if the url is matching.
     */
    public static boolean urlMatches(String urlPattern, String url) {
        // Every slash-separated segment is compared; pattern and URL must have the same count.
        String[] parsedResourcesUri = urlPattern.split("/");
        String[] parsedUrl = url.split("/");
        if (parsedResourcesUri.length != parsedUrl.length) {
            return false;
        }

        // A "*" becomes the regex ".*"; other characters in the pattern keep their regex meaning,
        // so "." matches any character.
        for (int i = 0; i < parsedResourcesUri.length; i++) {
            if (parsedResourcesUri[i].contains("*")) {
                parsedResourcesUri[i] = parsedResourcesUri[i].replace("*", ".*");
            }
            if (!parsedUrl[i].matches(parsedResourcesUri[i])) {
                return false;
            }
        }

        return true;
    }
}
