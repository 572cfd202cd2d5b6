/*
 * Strategies that turn a response body's bytes into a result, with shared instances for JSON
 * objects, JSON arrays and bitmaps; parse may throw any exception.
 */
package in.ubee.private_;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ResponseParser<T> {

    T parse(byte[] content) throws Exception;

    ResponseParser<JSONObject> JSON_OBJECT_PARSER = new ResponseParser<JSONObject>() {
        @Override
        public JSONObject parse(byte[] content) throws Exception {
            return JsonParser.parseJsonObject(content);
        }
    };

    ResponseParser<JSONArray> JSON_ARRAY_PARSER = new ResponseParser<JSONArray>() {
        @Override
        public JSONArray parse(byte[] content) throws Exception {
            return JsonParser.parseJsonArray(content);
        }
    };

    ResponseParser<Bitmap> BITMAP_PARSER = new ResponseParser<Bitmap>() {
        @Override
        public Bitmap parse(byte[] content) throws Exception {
            // BitmapFactory returns null rather than throwing when the bytes are not a decodable
            // image.
            return BitmapFactory.decodeByteArray(content, 0, content.length);
        }
    };
}
