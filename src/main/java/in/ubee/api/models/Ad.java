/*
 * Holds one native ad's display texts, image and link URLs, type and an optional nested
 * NativeAdvertisement, and maps them to and from a flat JSON object. parseFromJSON and parseToJSON
 * use the same key names, so each field they both handle round-trips, with null fields left out of
 * the output. The static helpers turn a JSONArray, or the array under an object's "ads" key, into
 * a list of Ads through JsonMapper, and back. Equality and hashing depend on the id alone.
 */
package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.Jsonable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class describes the Native Ads.
 */
public class Ad implements Jsonable {

	private static final long serialVersionUID = 2307511404874933176L;
	
	/**
	 * Nested native-ad payload, filled from the "nativeAd" object and written back through its own
	 * parseToJSON; null when that key was absent.
	 */
	private NativeAdvertisement data;

	private String id;
	private String title;
	private String description;
	private String highlight;
	private String urlIcon;
	private String urlImage;
	private String urlNearestRetails;
	private String buttonText;
	private String offerText;
	private String expirationText;
	private String socialUrl;
	private String contentUrl;
	private String deepLinkUrl;
	private AdType adType;

	/**
	 * Set only through setExpirationTimestamp; neither JSON method reads or writes it, so it is 0
	 * after parsing and is not carried in the output JSON.
	 */
	private long expirationTimestamp;

	public NativeAdvertisement getData() {
		return data;
	}

	public void setData(NativeAdvertisement data) {
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public String getNearestRetailsUrl() {
		return urlNearestRetails;
	}

	public void setNearestRetailsUrl(String urlNearestRetails) {
		this.urlNearestRetails = urlNearestRetails;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getOfferText() {
		return offerText;
	}

	public void setOfferText(String offerText) {
		this.offerText = offerText;

	}

	public String getExpirationText() {
		return expirationText;

	}

	public void setExpirationText(String expirationText) {
		this.expirationText = expirationText;
	}

	public AdType getAdType() {
		return adType;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	/**
	 * Alias of getId: both read and write the same id field.
	 */
	public String getIdentifier() {
		return id;
	}

	public void setIdentifier(String id) {
		this.id = id;
	}

	public long getExpirationTimestamp() {
		return expirationTimestamp;
	}

	public void setExpirationTimestamp(long expirationTimestamp) {
		this.expirationTimestamp = expirationTimestamp;
	}

	/**
	 * Only keys present in json are assigned; absent keys leave the current value, so parsing into
	 * a reused Ad keeps old data for missing keys. A JSONException from any getter is rethrown as
	 * InvalidMappingException, and fields assigned before the failing key stay set.
	 */
	@Override
	public void parseFromJSON(JSONObject json) throws InvalidMappingException {
		try {
			if (json.has("id")) {
				this.id = json.getString("id");
			}
			if (json.has("title")) {
				this.title = json.getString("title");
			}
			if (json.has("ad_text")) {
				this.description = json.getString("ad_text");
			}
			if (json.has("highlight_text")) {
				this.highlight = json.getString("highlight_text");
			}
			if (json.has("icon_url")) {
				this.urlIcon = json.getString("icon_url");
			}
			if (json.has("iurl")) {
				this.urlImage = json.getString("iurl");
			}
			if (json.has("nrurl")) {
				this.urlNearestRetails = json.getString("nrurl");
			}
			if (json.has("button_text")) {
				this.buttonText = json.getString("button_text");
			}
			if (json.has("offer_text")) {
				this.offerText = json.getString("offer_text");
			}
			if (json.has("expiration_text")) {
				this.expirationText = json.getString("expiration_text");
			}
			// The nested object is handed to the NativeAdvertisement constructor to parse; a
			// non-object value under "nativeAd" makes getJSONObject throw.
			if (json.has("nativeAd")) {
				final JSONObject jsonObject = json.getJSONObject("nativeAd");
				final NativeAdvertisement advertisement = new NativeAdvertisement(jsonObject);
				this.data = advertisement;
			}
			if (json.has("social_url")) {
				this.socialUrl = json.getString("social_url");
			}
			if (json.has("content_url")) {
				this.contentUrl = json.getString("content_url");
			}
			if (json.has("deeplink_url")) {
				this.deepLinkUrl = json.getString("deeplink_url");
			}
			if (json.has("type")) {
				// The "type" string is resolved through AdType.getByValue; isOffer, isLarge and
				// isSmall all depend on the value stored here.
				this.adType = AdType.getByValue(json.getString("type"));
			}
		} catch (final JSONException e) {
			throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
		}
	}

	/**
	 * Mirrors parseFromJSON key for key, skipping null fields; a JSONException from put is
	 * swallowed, so the caller always gets an object back, possibly without some keys.
	 */
	@Override
	public JSONObject parseToJSON() {
		final JSONObject object = new JSONObject();
		try {
			if (id != null) {
				object.put("id", id);
			}
			if (title != null) {
				object.put("title", title);
			}
			if (description != null) {
				object.put("ad_text", description);
			}
			if (highlight != null) {
				object.put("highlight_text", highlight);
			}
			if (urlIcon != null) {
				object.put("icon_url", urlIcon);
			}
			if (urlImage != null) {
				object.put("iurl", urlImage);
			}
			if (urlNearestRetails != null) {
				object.put("nrurl", urlNearestRetails);
			}
			if (buttonText != null) {
				object.put("button_text", buttonText);
			}
			if (offerText != null) {
				object.put("offer_text", offerText);
			}
			if (expirationText != null) {
				object.put("expiration_text", expirationText);
			}
			if (data != null) {
				object.put("nativeAd", data.parseToJSON());
			}
			if (socialUrl != null) {
				object.put("social_url", socialUrl);
			}
			if (contentUrl != null) {
				object.put("content_url", contentUrl);
			}
			if (deepLinkUrl != null) {
				object.put("deeplink_url", deepLinkUrl);
			}
			if (adType != null) {
				object.put("type", adType.getValue());
			}
		} catch (final JSONException e) {
			// Do nothing
		}
		return object;
	}

	/**
	 * Parse a list of Ads from a JSONArray.
	 * 
	 * @param json
	 *            The JSONArray to parse.
	 * @return A List of Ads.
	 */
	public static List<Ad> parseListFromJSONArray(JSONArray json) throws InvalidMappingException {
		// Raw cast: the mapper's return value is treated as List<Ad> without a checked conversion.
		return (List) JsonMapper.fillCollection(json, Ad.class, new ArrayList<Ad>());
	}

	/**
	 * Parse a list of Ads from a JSONObject.
	 * 
	 * @param json
	 *            The JSONObject to parse.
	 * @return A List of Ads.
	 */
	public static List<Ad> parseListFromJSON(JSONObject json) throws InvalidMappingException {
		// Reads the array stored under the "ads" key of json.
		return (List) JsonMapper.fillCollectionFromKey(json, Ad.class, "ads", new ArrayList<Ad>());
	}

	/**
	 * Parse a list of Ads to a JSONArray.
	 * 
	 * @param ads
	 *            The list of Ads to parse.
	 * @return The JSONArray representing the given list of Ads.
	 */
	public static JSONArray parseListToJSONArray(List<Ad> ads) throws InvalidMappingException {
		return JsonMapper.toJsonArray(ads);
	}

	/**
	 * @return <b>true</b> if this is an NATIVE_OFFER ad
	 */
	public boolean isOffer() {
		// Reference comparison against the AdType constant; false when adType is null. isLarge and
		// isSmall follow the same rule.
		return adType == AdType.NATIVE_OFFER;
	}

	/**
	 * @return <b>true</b> if this is an NATIVE_LARGE ad
	 */
	public boolean isLarge() {
		return adType == AdType.NATIVE_LARGE;
	}

	/**
	 * @return <b>true</b> if this is an NATIVE_SMALL ad
	 */
	public boolean isSmall() {
		return adType == AdType.NATIVE_SMALL;
	}

	/**
	 * Hashes only id, matching equals: for id "a" (hashCode 97) the result is 31 * 1 + 97 = 128,
	 * and a null id gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so an Ad never equals an instance of a subclass of Ad, even with the
		// same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Ad other = (Ad) obj;
		// Two Ads whose ids are both null are equal.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	public String getSocialUrl() {
		return socialUrl;
	}

	public void setSocialUrl(String socialUrl) {
		this.socialUrl = socialUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getDeepLinkUrl() {
		return deepLinkUrl;
	}

	public void setDeepLinkUrl(String deepLinkUrl) {
		this.deepLinkUrl = deepLinkUrl;
	}
}
