/*
 * Common base for ads from the ads backend: it parses and writes the shared fields (id, type,
 * click and download URL maps, view, conversion and banner URLs, expiration), and subclasses
 * extend both methods. The JSON constructors call parseFromJSON, which dispatches to a subclass
 * override, so a subclass's parsing runs before its own constructor body. Click and download URLs
 * are looked up by key or taken from whichever entry the HashMap yields first. Equality and
 * hashing cover every parsed field but not the local timestamp.
 */
package in.ubee.api.models;

import android.util.Log;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.Jsonable;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for the advertisements parsed from the ads backend.
 */
public abstract class Advertisement implements Jsonable, Serializable {

	private AdType adType;

	private String id;
	private String bannerUrl;
	private String viewUrl;
	private String conversionUrl;
	private HashMap<String, String> clickUrls;
	private HashMap<String, String> downloadUrls;

	private long timestamp;
	private long expiration;

	/**
	 * Constructs a new Advertisement
	 */
	public Advertisement() {
	}

	/**
	 * adType is assigned before parsing, so a "type" key in the JSON overrides the passed value.
	 */
	protected Advertisement(final JSONObject object, AdType adType) throws InvalidMappingException {
		this.adType = adType;
		parseFromJSON(object);
	}

	/**
	 * Leaves adType null unless the JSON carries a "type" key.
	 */
	protected Advertisement(final JSONObject object) throws InvalidMappingException {
		parseFromJSON(object);
	}

	/**
	 * Keys missing from json leave fields untouched; a JSONException from any getter becomes
	 * InvalidMappingException, and fields set before it are kept.
	 */
	@Override
	public void parseFromJSON(JSONObject json) throws InvalidMappingException {
		try {
			if (json.has("id")) {
				this.id = json.getString("id");
			}
			if (json.has("type")) {
				this.adType = AdType.fromJSON(json);
			}
			if (json.has("curls")) {
				this.clickUrls = JsonMapper.toStringMap(json.getJSONObject("curls"));
			}
			if (json.has("dlurls")) {
				this.downloadUrls = JsonMapper.toStringMap(json.getJSONObject("dlurls"));
			}
			if (json.has("viurl")) {
				this.viewUrl = json.getString("viurl");
			}
			if (json.has("ccurl")) {
				this.conversionUrl = json.getString("ccurl");
			}
			if (json.has("baurl")) {
				this.bannerUrl = json.getString("baurl");
			}
			if (json.has("exp")) {
				this.expiration = json.getLong("exp");
			}
		} catch (JSONException e) {
			throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
		}
	}

	/**
	 * exp is written only when nonzero, so an expiration of 0 and an absent key read back the
	 * same. The local timestamp is never serialized. A mapping failure from a URL map or from
	 * adType is logged and the partly filled object is still returned.
	 */
	@Override
	public JSONObject parseToJSON() {
		JSONObject object = new JSONObject();
		try {
			if (this.id != null) {
				object.put("id", id);
			}
			if (adType != null) {
				adType.parseToJSON(object);
			}
			if (clickUrls != null) {
				object.put("curls", JsonMapper.fromStringMap(clickUrls));
			}
			if (this.downloadUrls != null) {
				object.put("dlurls", JsonMapper.fromStringMap(downloadUrls));
			}
			if (viewUrl != null) {
				object.put("viurl", viewUrl);
			}
			if (conversionUrl != null) {
				object.put("ccurl", conversionUrl);
			}
			if (bannerUrl != null) {
				object.put("baurl", bannerUrl);
			}
			if (this.expiration != 0) {
				object.put("exp", expiration);
			}
		} catch (JSONException e) {
			// ignore
		} catch (InvalidMappingException e) {
			Log.w("Advertisement", "Advertisement JSONMapping has failed", e);
		}
		return object;
	}

	public AdType getAdType() {
		return adType;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getConversionUrl() {
		return conversionUrl;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public String getId() {
		return this.id;
	}

	public String getClickUrl(String key) {
		return lookup(clickUrls, key);
	}

	public String getFirstClickKey() {
		return firstKey(clickUrls);
	}

	public String getFirstClickUrl() {
		return firstValue(clickUrls);
	}

	public String getDownloadUrl(String key) {
		return lookup(downloadUrls, key);
	}

	public String getFirstDownloadUrl() {
		return firstValue(downloadUrls);
	}

	/**
	 * The first entry is whichever key HashMap iteration yields, not the first key in the JSON. A
	 * non-null empty map makes iterator().next() throw NoSuchElementException.
	 */
	private String firstKey(HashMap<String, String> map) {
		return map != null ? map.keySet().iterator().next() : null;
	}

	/**
	 * Looks the value up by that same first key, so it pairs with getFirstClickKey for the same
	 * map.
	 */
	private String firstValue(HashMap<String, String> map) {
		return map != null ? map.get(map.keySet().iterator().next()) : null;
	}

	private String lookup(HashMap<String, String> map, String key) {
		return map != null ? map.get(key) : null;
	}

	public long getExpiration() {
		return expiration;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "Ad [Id:" + getId() + "], [Type:" + adType + " ]";
	}

	/**
	 * Any of id, bannerUrl, clickUrls, downloadUrls, conversionUrl and viewUrl may be null.
	 * timestamp is excluded.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass equality, so instances of different subclasses never compare equal even with
		// identical base fields.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Advertisement that = (Advertisement) o;

		if (expiration != that.expiration)
			return false;
		if (bannerUrl != null ? !bannerUrl.equals(that.bannerUrl) : that.bannerUrl != null)
			return false;
		if (clickUrls != null ? !clickUrls.equals(that.clickUrls) : that.clickUrls != null)
			return false;
		if (downloadUrls != null ? !downloadUrls.equals(that.downloadUrls) : that.downloadUrls != null)
			return false;
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;
		if (conversionUrl != null ? !conversionUrl.equals(that.conversionUrl) : that.conversionUrl != null)
			return false;
		if (viewUrl != null ? !viewUrl.equals(that.viewUrl) : that.viewUrl != null)
			return false;
		if (adType != that.adType)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; null fields, including adType, hash to 0.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (adType != null ? adType.hashCode() : 0);
		result = 31 * result + (clickUrls != null ? clickUrls.hashCode() : 0);
		result = 31 * result + (downloadUrls != null ? downloadUrls.hashCode() : 0);
		result = 31 * result + (viewUrl != null ? viewUrl.hashCode() : 0);
		result = 31 * result + (conversionUrl != null ? conversionUrl.hashCode() : 0);
		result = 31 * result + (bannerUrl != null ? bannerUrl.hashCode() : 0);
		// Folds the 64-bit expiration into 32 bits by xoring its halves: expiration = 1L << 32
		// gives (int) 0x100000001 = 1.
		result = 31 * result + (int) (expiration ^ (expiration >>> 32));
		return result;
	}

}
