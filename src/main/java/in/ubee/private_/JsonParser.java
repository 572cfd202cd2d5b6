/*
 * Decodes raw bytes as UTF-8 text and parses them into an org.json object or array.
 */
package in.ubee.private_;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {

    private static final String TAG = LogTags2.tagFor(JsonParser.class);

    private JsonParser() {
    }

    public static JSONObject parseJsonObject(byte[] data) throws JSONException, UnsupportedEncodingException {
        // The charset-name constructor declares UnsupportedEncodingException; the array variant
        // avoids it by passing a Charset.
        String json = new String(data, "UTF-8");
        return new JSONObject(json);
    }

    public static JSONArray parseJsonArray(byte[] data) throws JSONException {
        String json = new String(data, Charset.forName("UTF-8"));
        return new JSONArray(json);
    }
}
