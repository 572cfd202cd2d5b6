/*
 * Extends an advertisement with HTML or markup content, text fields, a JavaScript flag and icon
 * and image URLs. Parsing reads optional keys after the base class, defaulting missing ones to
 * null or false, and serialising writes back only the set values on top of the base class's JSON.
 */
package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAdvertisement extends Advertisement {

    private String adText;
    private String html;
    private String markup;
    private String iconUrl;
    private String imageUrl;
    private String title;
    private boolean usesJs;

    public WebAdvertisement(JSONObject json, AdType type) throws InvalidMappingException {
        super(json, type);
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        super.parseFromJSON(json);
        title = json.optString("title", null);
        adText = json.optString("ad_text", null);
        html = json.optString("html", null);
        markup = json.optString("markup", null);
        usesJs = json.optBoolean("uses_js", false);
        iconUrl = json.optString("icon_url", null);
        imageUrl = json.optString("iurl", null);
        // Without an icon URL, the image URL is used as the icon
        if (iconUrl == null) {
            iconUrl = imageUrl;
            imageUrl = null;
        }
    }

    @Override
    public JSONObject parseToJSON() {
        JSONObject jsonObject = super.parseToJSON();
        try {
            // putOpt skips null values, so unset strings add no key; usesJs is always written
            // because a boolean is never null.
            jsonObject.putOpt("title", title);
            jsonObject.putOpt("ad_text", adText);
            // Image URL is written under the same key it is read from.
            jsonObject.putOpt("icon_url", iconUrl);
            jsonObject.putOpt("iurl", imageUrl);
            jsonObject.putOpt("html", html);
            jsonObject.putOpt("markup", markup);
            jsonObject.putOpt("uses_js", usesJs);
        } catch (JSONException ignore) {}
        return jsonObject;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAdText() {
        return adText;
    }

    public String getHtml() {
        return html;
    }

    public String getMarkup() {
        return markup;
    }
}
