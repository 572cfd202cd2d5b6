/*
 * A JSON-mapped floor-map entry holding an id, a version, a floor number, a name and an image URL,
 * plus a loaded flag that has no JSON key. Equality and hash rest on the id alone, and version
 * comparison tells whether one copy of the same map supersedes another. Static helpers parse lists
 * from JSON, sort maps by floor and pick a map by floor number.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.JsonModel;
import in.ubee.private_.DebugMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetailMap extends JsonModel {

    private static final long serialVersionUID = -3278490226897002853L;

    /**
     * The key under which parseListFromJSON expects the array of retail maps.
     */
    protected static final String MAPPING_RETAIL_MAPS = "retail_maps";

    @JsonModel.JsonField(key="id")
    private String identifier;

    @JsonModel.JsonField(key="version")
    private long version;

    @JsonModel.JsonField(key="floor")
    private int floor;

    @JsonModel.JsonField(key="name")
    private String name;

    @JsonModel.JsonField(key = "img_url")
    private String imageUrl;

    /**
     * Not annotated with JsonField, so it is left out of the JSON mapping; callers set it through
     * setLoaded.
     */
    private boolean loaded;

    public RetailMap() { }

    public RetailMap(JSONObject jsonObject) {
    	// A mapping failure is swallowed: the object keeps whatever fields were filled, and the
    	// stack trace is printed only when DebugMode is visible.
    	try {
			parseFromJSON(jsonObject);
		} catch (InvalidMappingException e) {
			if(DebugMode.isVisible())
				e.printStackTrace();
		}
    }

    public static List<RetailMap> parseListFromJSON(JSONObject json) throws
            InvalidMappingException {
        // Uses RetailMap.class; the overload that takes a class lets subclasses be built from the
        // same key.
        return parseListFromJSON(RetailMap.class, json);
    }

    /**
     * Parses the list of retail maps under the "retail_maps" key of a {@link JSONObject}.
     */
    @SuppressWarnings("unchecked")
    public static List<RetailMap> parseListFromJSON(
            Class<? extends RetailMap> klass, JSONObject json) throws
            InvalidMappingException {
        // Elements are built as instances of klass but returned typed as RetailMap.
        return (List<RetailMap>) JsonMapper.fillCollectionFromKey(json, (Class<RetailMap>) klass, MAPPING_RETAIL_MAPS, new ArrayList<RetailMap>());
    }

    @SuppressWarnings("unchecked")
    public static List<RetailMap> parseListFromJSONArray(JSONArray json) throws InvalidMappingException {
        return (List<RetailMap>) JsonMapper.fillCollection(json, RetailMap.class, new ArrayList<RetailMap>());
    }

    public static JSONArray parseListToJSONArray(List<RetailMap> categories) throws InvalidMappingException {
        return JsonMapper.toJsonArray(categories);
    }

    /**
     * Returns whether this RetailMap's version is newer than <code>other</code>'s version.
     */
    public boolean hasNewerVersion(RetailMap other) {
        // Strictly greater: equal versions return false, so a version of 3 against another 3 is
        // not newer.
        return this.version > other.version;
    }

    // -----------------------------------
    // Public Accessors
    // -----------------------------------

    public String getId() {
		return this.identifier;
	}

	public void setId(String id) {
		this.identifier = id;
	}

	public long getVersion() {
		return this.version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int level) {
		this.floor = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    // -----------------------------------
	// Overrides
	// -----------------------------------

	@Override
	public String toString() {
		return this.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only identifier feeds the hash, so version, floor, name and image URL play no part in
		// equality.
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RetailMap other = (RetailMap) obj;
		if (identifier == null) {
			if (other.identifier != null)
				return false;
		} else if (!identifier.equals(other.identifier))
			return false;
		return true;
	}


    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public static Comparator<RetailMap> getComparatorByFloor() {
        return new Comparator<RetailMap>() {
            @Override
            public int compare(RetailMap retailMapItem, RetailMap retailMapItem2) {
                // Ascending floor order; for example, floors 2, -1 and 0 sort as -1, 0, 2.
                return Integer.valueOf(retailMapItem.getFloor()).compareTo(Integer.valueOf(retailMapItem2.getFloor()));
            }
        };
    }

    public static RetailMap getRetailMapByFloor(List<RetailMap> retailMapList, int currentRetailMapFloor) {
        // A linear scan in list order: the first map on the requested floor wins, and null is
        // returned when none matches or the list is empty.
        for (RetailMap retailMap : retailMapList) {
            if (retailMap.getFloor() == currentRetailMapFloor) {
                return retailMap;
            }
        }
        return null;
    }
}
