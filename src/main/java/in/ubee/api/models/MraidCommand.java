/*
 * A display ad that adds markup and a uses-JavaScript flag to the base advertisement fields,
 * parsing and writing them after the base keys.
 */
package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.private_.MraidScript;
import in.ubee.private_.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a display Advertisement carrying its markup
 */
public class MraidCommand extends Advertisement {

    private boolean usesJs;
    private String markup;

    /**
     * Constructs a Mraid Commands
     */
    public MraidCommand() {
    }

    /**
     * The base constructor calls this class's parseFromJSON, so markup and uses_js are read during
     * construction.
     */
    public MraidCommand(JSONObject json, AdType adType) throws InvalidMappingException {
        super(json, adType);
    }

    public static List<MraidCommand> parseListFromJSON(JSONObject object) throws InvalidMappingException {
        return (List) JsonMapper.fillCollectionFromKey(object, MraidCommand.class, "ads", new ArrayList<MraidCommand>());
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        // Base fields are parsed first and stay set even if reading markup or uses_js fails.
        super.parseFromJSON(json);
        try {
            if (json.has("markup")) {
                this.markup = json.getString("markup");
            }
            if (json.has("uses_js")) {
                this.usesJs = json.getBoolean("uses_js");
            }
        } catch (JSONException e) {
            // Only the JSONException's stack trace is copied; it is not attached as the cause.
            InvalidMappingException ie = new InvalidMappingException("Invalid JSONMapping for Advertisement");
            ie.setStackTrace(e.getStackTrace());
            throw ie;
        }
    }

    @Override
    public JSONObject parseToJSON() {
        JSONObject json = super.parseToJSON();
        try {
            // Null or empty markup is omitted, and uses_js is written only when true, so false and
            // absent read back the same.
            if (!Preconditions.isStringEmpty(this.markup))
                json.put("markup", this.markup);
            if (this.usesJs)
                json.put("uses_js", true);
        } catch (JSONException e) {
            //ignore
        }
        return json;
    }

    public boolean isUsesJs() {
        return this.usesJs;
    }

    public String getMarkup() {
        return markup;
    }

    /**
     * True only when MraidScript finds an MRAID script in the markup, not merely when markup is
     * non-empty.
     */
    public boolean hasMarkup() {
        return MraidScript.containsMraidScript(markup);
    }
}
