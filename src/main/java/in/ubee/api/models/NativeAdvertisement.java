/*
 * Extends an advertisement with the text, image, rating and link fields of a native ad. Parsing
 * and serialising each run the base class first and then handle the extra keys, so one JSON object
 * carries both levels. toAd copies the parsed fields plus base values such as id, type, expiration
 * and the first click and download URLs into an Ad, and parseAds builds a list of these from the
 * ads key.
 */
package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdvertisement extends Advertisement {

    private String title;
    private String adText;
    private String highlightText;
    private String iconUrl;
    private String imageUrl;
    private String buttonText;
    private String expirationText;
    private String offerText;
    private Double rating;
    private String nearestRetailsUrl;
    private String socialUrl;

    public NativeAdvertisement() {
        super();
    }

    public NativeAdvertisement(JSONObject json) throws InvalidMappingException {
        super(json);
    }

    public NativeAdvertisement(JSONObject json, AdType type) throws InvalidMappingException {
        super(json, type);
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        super.parseFromJSON(json);
        try {
            if (json.has("title") && !json.isNull("title")) {
                title = json.getString("title");
            }
            if (json.has("ad_text") && !json.isNull("ad_text")) {
                adText = json.getString("ad_text");
            }
            if (json.has("highlight_text") && !json.isNull("highlight_text")) {
                highlightText = json.getString("highlight_text");
            }
            if (json.has("icon_url") && !json.isNull("icon_url")) {
                iconUrl = json.getString("icon_url");
            }
            if (json.has("iurl") && !json.isNull("iurl")) {
                imageUrl = json.getString("iurl");
            }
            if (json.has("nrurl") && !json.isNull("nrurl")) {
                nearestRetailsUrl = json.getString("nrurl");
            }
            if (json.has("button_text") && !json.isNull("button_text")) {
                buttonText = json.getString("button_text");
            }
            if (json.has("offer_text") && !json.isNull("offer_text")) {
                offerText = json.getString("offer_text");
            }
            if (json.has("expiration_text") && !json.isNull("expiration_text")) {
                expirationText = json.getString("expiration_text");
            }
            if (json.has("social_url") && !json.isNull("social_url")) {
                socialUrl = json.getString("social_url");
            }
            if (json.has("rating")) {
                rating = json.getDouble("rating");
            }
        } catch (JSONException e) {
            throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
        }
    }

    @Override
    public JSONObject parseToJSON() {
        JSONObject jsonObject = super.parseToJSON();
        try {
            if (title != null) {
                jsonObject.put("title", title);
            }
            if (adText != null) {
                jsonObject.put("ad_text", adText);
            }
            if (highlightText != null) {
                jsonObject.put("highlight_text", highlightText);
            }
            if (iconUrl != null) {
                jsonObject.put("icon_url", iconUrl);
            }
            if (imageUrl != null) {
                jsonObject.put("iurl", imageUrl);
            }
            if (nearestRetailsUrl != null) {
                jsonObject.put("nrurl", nearestRetailsUrl);
            }
            if (buttonText != null) {
                jsonObject.put("button_text", buttonText);
            }
            if (offerText != null) {
                jsonObject.put("offer_text", offerText);
            }
            if (expirationText != null) {
                jsonObject.put("expiration_text", expirationText);
            }
            if (socialUrl != null) {
                jsonObject.put("social_url", socialUrl);
            }
            if (rating != null) {
                jsonObject.put("rating", rating);
            }
        } catch (JSONException ignore) {}
        return jsonObject;
    }

    public String getTitle() {
        return title;
    }

    public String getAdText() {
        return adText;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getExpirationText() {
        return expirationText;
    }

    public String getOfferText() {
        return offerText;
    }

    public Double getRating()
    {
        return rating;
    }

    /**
     * Reads the ads key into a new ArrayList through JsonMapper; the raw List cast lets the result
     * be returned as a list of NativeAdvertisement.
     */
    public static List<NativeAdvertisement> parseAds(JSONObject json) throws InvalidMappingException {
        return (List) JsonMapper.fillCollectionFromKey(json, NativeAdvertisement.class, "ads", new ArrayList<NativeAdvertisement>());
    }

    /**
     * Builds an Ad in which adText becomes the description, highlightText the highlight, the first
     * click URL the content URL and the first download URL the deep link. The Ad keeps this object
     * as its data, so it refers back to the source advertisement.
     */
    public Ad toAd() throws InvalidMappingException {
        Ad ad = new Ad();
        ad.setAdType(getAdType());
        ad.setIdentifier(getId());
        ad.setTitle(title);
        ad.setDescription(adText);
        ad.setHighlight(highlightText);
        ad.setNearestRetailsUrl(nearestRetailsUrl);
        ad.setUrlIcon(iconUrl);
        ad.setUrlImage(imageUrl);
        ad.setButtonText(buttonText);
        ad.setExpirationText(expirationText);
        ad.setExpirationTimestamp(getExpiration());
        ad.setOfferText(offerText);
        ad.setSocialUrl(socialUrl);
        ad.setData(this);
        ad.setContentUrl(getFirstClickUrl());
        ad.setDeepLinkUrl(getFirstDownloadUrl());
        return ad;
    }
}
