package in.ubee.api.models;

import android.graphics.PointF;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @class Location
 * 
 *        A location with floor coordinates and, optionally, a geographic
 *        latitude and longitude.
 */
public class Location extends JsonModel {

	private static final long serialVersionUID = -552705204095270197L;

	@JsonModel.JsonField(key = "x")
	private Float x;

	@JsonModel.JsonField(key = "y")
	private Float y;

	/**
	 * The JSON key "z" carries the floor number.
	 */
	@JsonModel.JsonField(key = "z")
	private Integer floor;

	@JsonModel.JsonField(key = "ang")
	private Float angle;

	@JsonModel.JsonField(key = "precision")
	private Double precision;

	@JsonModel.JsonField(key = "retail_id")
	private String retailId;

	@JsonModel.JsonField(key = "lat")
	private Double latitude;

	@JsonModel.JsonField(key = "lng")
	private Double longitude;

	/**
	 * Creates a Location with null fields.
	 */
	public Location() {
	}

	/**
	 * Any argument may be null; nothing is checked here.
	 */
	public Location(Float x, Float y, Integer floor, Float angle, Double precision, String retailId, Double latitude, Double longitude) {
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.angle = angle;
		this.precision = precision;
		this.retailId = retailId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/*
	 * Getters...
	 */

	public Float getX() {
		return x;
	}

	public Float getY() {
		return y;
	}

	public Integer getFloor() {
		return floor;
	}

	public Float getAngle() {
		return angle;
	}

	public Double getPrecision() {
		return precision;
	}

	public String getRetailId() {
		return retailId;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Converts a location x and y to a PointF object
	 *
	 * @return a PointF created from x and y
	 */
	public PointF getPoint() {
		// Needs x and y to be non-null, because unboxing a null Float throws a
		// NullPointerException.
		return new PointF(x, y);
	}

	/**
	 * Compute the distance between this location and another one in map coordinates (without floor).
	 */
	public double distanceTo(Location to) {
		// Floor is ignored, and both locations need non-null x and y. The math runs in float and
		// is widened for sqrt; for example, (0,0) to (3,4) gives 5.0.
		final float dx = to.x - x;
		final float dy = to.y - y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/*
	 * All about the JSON...
	 */

	/**
	 * Parse a list of locations to a JSONObject.
	 * 
	 * @param locations
	 *            The list of locations to parse.
	 * @return The JSONObject representing the given list of locations.
	 */
	public static JSONObject parseListToJSON(List<Location> locations) throws InvalidMappingException {
		// The list is wrapped under the "locations" key, the same key parseListFromJSON reads.
		return JsonMapper.toJsonObject(locations, "locations");
	}

	/**
	 * Parse a list of locations from a JSONObject.
	 * 
	 * @param json
	 *            The JSON object to parse.
	 * @return A List of locations.
	 */
	public static List<Location> parseListFromJSON(JSONObject json) throws InvalidMappingException {
		return (List) JsonMapper.fillCollectionFromKey(json, Location.class, "locations", new ArrayList<Location>());
	}
}
