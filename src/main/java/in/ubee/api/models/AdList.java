package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.AdRequestValidator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a list of ads. It's used for both display and native ad
 * types.
 */
public class AdList {

	/**
	 * The list of ads contained in this advertisement feed.
	 */
	private List<Advertisement> items;

	private AdType type;
	private String feedToken;

	/**
	 * Lists built in code start with no feed token.
	 */
	public AdList(List<Advertisement> items, AdType type) {
		this.items = items;
		this.type = type;
		this.feedToken = null;
	}

	/**
	 * type must be display or native, or an InvalidMappingException is thrown.
	 */
	public AdList(final JSONObject object, final AdType type) throws InvalidMappingException {
		parseFromJSON(object, type);
	}

	/**
	 * Get the ad items of this feed.
	 *
	 * @return returns the array list holding the current items.
	 */
	public List<Advertisement> getItems() {
		return items;
	}

	public AdType getType() {
		return type;
	}

	/**
	 * Merge the state of two feed items. This is done by merging the list of
	 * items and overriding the feed token.
	 *
	 * @param other
	 *            - The feed to merge items with.
	 */
	public void merge(AdList other) {
		// When items is null, this feed adopts the other feed's list object, so later additions
		// here also change that list. The token is always replaced, even with null.
		if (items == null) {
			items = other.getItems();
		} else {
			items.addAll(other.getItems());
		}
		setFeedToken(other.getFeedToken());
	}

	/**
	 * Clear the feed items
	 */
	public void clear() {
		// Requires items to be non-null, as do size and getItem.
		items.clear();
	}

	/**
	 * Number of items in AdList.
	 * 
	 * @return the number of ads in this feed.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Get an item at a given index.
	 *
	 * @param index
	 *            - The item index to retrieve.
	 * @return the ad at the given <b>index</b>.
	 */
	public Advertisement getItem(int index) {
		return items.get(index);
	}

	public String getFeedToken() {
		return feedToken;
	}

	public void setFeedToken(String feedToken) {
		this.feedToken = feedToken;
	}

	public void parseFromJSON(final JSONObject object, final AdType type) throws InvalidMappingException {
		try {
			this.type = type;

			if (object.has("feed_token")) {
				this.feedToken = object.getString("feed_token");
			}

			// The feed type decides the concrete class of each ad. this.type is already set if
			// parsing fails.
			if (type.isDisplay()) {
				this.items = (List) MraidCommand.parseListFromJSON(object);
			} else if (type.isNative()) {
				this.items = (List) NativeAdvertisement.parseAds(object);
			} else {
				throw new InvalidMappingException("AdType (" + type.getValue() + ") not supported for AdFeed");
			}

			for (final Advertisement ad : items) {
				// The feed type overrides any type parsed from the ad's own JSON, and is set
				// before validation.
				ad.setAdType(type);

				if (type.isDisplay())
					AdRequestValidator.validateDisplayAd((MraidCommand) ad);
				else if (type.isNative())
					AdRequestValidator.validateNativeAd((NativeAdvertisement) ad);
			}
		} catch (AdvertisementException|JSONException  e) {
			// Validation failures and JSON errors both surface as InvalidMappingException.
			throw new InvalidMappingException(e.getMessage(), e);
		}
	}
}
