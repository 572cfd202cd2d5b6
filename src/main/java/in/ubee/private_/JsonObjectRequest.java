/*
 * Gives BaseRequest a parser that reads the response body as one JSON object, so subclasses only
 * describe the call and what to do with the parsed object.
 */
package in.ubee.private_;

import in.ubee.resources.exception.ErrorHandlerChain;

import org.json.JSONObject;

/**
 * A request whose answer is a JSON object.
 */
public abstract class JsonObjectRequest extends BaseRequest<JSONObject> {

    public JsonObjectRequest(ErrorHandlerChain errorHandlers) {
        super(errorHandlers);
    }

    @Override
    public JSONObject parseResponse(byte[] body) throws Throwable {
        return ResponseParser.JSON_OBJECT_PARSER.parse(body);
    }
}
