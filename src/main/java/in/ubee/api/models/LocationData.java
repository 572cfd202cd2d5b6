/*
 * Collects one location sample from the device: Wi-Fi scan results with their timestamp, an
 * optional GPS fix, an address, a magnetometer builder, and app and advertising identifiers.
 * Setters fill these in any order, and buildLocationProto then turns whatever is present into a
 * LocationRequest protobuf, adding optional parts only when set. The has methods report which
 * parts exist. Equality and hashing use only the indoor and outdoor timestamps.
 */
package in.ubee.api.models;

import android.net.wifi.ScanResult;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel.JsonField;
import in.ubee.private_.ApMeasureProto.ApMeasure;
import in.ubee.private_.ApRecordProto.ApRecord;
import in.ubee.private_.LocationProto.LocationProtoBuilder;
import in.ubee.private_.LocationRequestProto.LocationRequest;
import in.ubee.private_.NetworkScanResult;
import in.ubee.private_.OperatingSystemMessage.OperatingSystem;
import in.ubee.private_.UserDataMessage.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds network scan results and the geo location of the device.
 *
 */
public final class LocationData {
	private String appId;
	// The keys are what a retail fingerprint upload (RetailLocationData) sends of the scan.
	@JsonField(key = "indoor_timestamp")
	private Long indoorTimestamp;
	@JsonField(key = "scan_results")
	private List<NetworkScanResult> scanResults = new ArrayList<NetworkScanResult>();
	private String advertisingId;
	private SerializableAddress address;

	private android.location.Location geoLocation;
	@JsonField(key = "outdoor_timestamp")
	private Long outdoorTimestamp;

	private LocationProtoBuilder magnetometer;

	/**
	 * Get current network scan results
	 */
	public List<NetworkScanResult> getScanResults() {
		return this.scanResults;
	}

	/**
	 * 0 when no scans were set; buildLocationProto sends this value.
	 */
	public long getIndoorTimestamp() {
		return indoorTimestamp != null ? indoorTimestamp : 0;
	}

	/**
	 * @return true if there is at least one network scan result.
	 */
	public boolean hasScanResults() {
		// Checks for null as well as empty, since setScanResults can store a null list.
		return getScanResults() != null && getScanResults().size() > 0;
	}

	/**
	 * @return true if a gps location is set.
	 */
	public boolean hasGeoLocation() {
		return geoLocation != null;
	}

	/**
	 * If locationData is providing either a gps location or a network scan
	 * results.
	 */
	public boolean hasData() {
		return hasScanResults() || hasGeoLocation();
	}

	public Double getLongitude() {
		return geoLocation != null ? geoLocation.getLongitude() : null;
	}

	public Double getLatitude() {
		return geoLocation != null ? geoLocation.getLatitude() : null;
	}

	public android.location.Location getGeoLocation() {
		return geoLocation;
	}

	/**
	 * Derived from the GPS fix rather than the outdoorTimestamp field; the two agree after
	 * setGeoLocation.
	 */
	public long getOutdoorTimestamp() {
		return geoLocation != null ? geoLocation.getTime() : 0;
	}

	public SerializableAddress getAddress() {
		return address;
	}

	/**
	 * True when the GPS fix comes from a mock provider.
	 */
	public boolean isMockLocation() {
		return geoLocation != null && geoLocation.isFromMockProvider();
	}

	/**
	 * The GPS fix's bearing in radians, or null without one.
	 */
	public Float getAngle() {
		// Location bearing is in degrees; a bearing of 90 becomes about 1.5708. Null when there is
		// no fix or the fix has no bearing.
		return geoLocation != null && geoLocation.hasBearing() ? (float) Math.toRadians(geoLocation.getBearing()) : null;
	}

	public LocationProtoBuilder getMagnetometer() {
		return magnetometer;
	}

	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Wraps each platform ScanResult in a NetworkScanResult, keeping order, and stores the list
	 * with the given timestamp; scanResults must be non-null.
	 */
	public void setWifiScans(List<ScanResult> scanResults, long timestamp) {
		List<NetworkScanResult> converted = new ArrayList<NetworkScanResult>(scanResults.size());
		for (ScanResult scanResult : scanResults) {
			converted.add(new NetworkScanResult(scanResult));
		}
		setScanResults(converted, timestamp);
	}

	public void setScanResults(List<NetworkScanResult> scanResults, long timestamp) {
		this.scanResults = scanResults;
		this.indoorTimestamp = timestamp;
	}

	public void setAddress(SerializableAddress address) {
		this.address = address;
	}

	/**
	 * geoLocation must be non-null since its time is read here; passing null throws
	 * NullPointerException.
	 */
	public void setGeoLocation(android.location.Location geoLocation) {
		this.geoLocation = geoLocation;
		this.outdoorTimestamp = geoLocation.getTime();
	}

	/**
	 * Builds the request in order: user data, then latitude and longitude when a fix exists (with
	 * GPS accuracy only if the fix has one), then both timestamps (0 when unset), one ApMeasure
	 * per scan result, the magnetometer and any non-null address parts.
	 */
	public LocationRequest buildLocationProto() {
		LocationRequest.Builder locationProto = LocationRequest.newBuilder();
		UserData.Builder userData = UserData.newBuilder().setOsType(OperatingSystem.ANDROID);
		if (appId != null) {
			userData.setAppId(appId);
		}
		if (advertisingId != null) {
			userData.setAdvertisingId(advertisingId);
		}
		userData.setSdkVersion("1.11.3");
		userData.setSdkCode(11103);

		locationProto.setUserData(userData.build());

		if (hasGeoLocation()) {
			locationProto.setLatitude(geoLocation.getLatitude()).setLongitude(geoLocation
				.getLongitude());
			if (geoLocation.hasAccuracy()) {
				locationProto.setGpsAccuracy(geoLocation.getAccuracy());
			}
		}

		locationProto.setIndoorTimestamp(getIndoorTimestamp());
		locationProto.setOutdoorTimestamp(getOutdoorTimestamp());
		// Each measure carries only the scan's BSSID and signal level.
		for (NetworkScanResult scanResult : getScanResults()) {
			locationProto.addApMeasure(ApMeasure
				.newBuilder()
					.setApRecord(
						ApRecord.newBuilder()
							.setBssid(
								scanResult
									.getBssid()).build()).setLevel(
						scanResult.getLevel()).build());
		}
		if (getMagnetometer() != null) {
			locationProto.setMagnetometer(getMagnetometer());
		}
		if (address != null) {
			if (address.getNeighbourhood() != null) {
				locationProto.setNeighbourhood(address.getNeighbourhood());
			}
			if (address.getCity() != null) {
				locationProto.setCity(address.getCity());
			}
			if (address.getState() != null) {
				locationProto.setState(address.getState());
			}
			if (address.getCountryCode() != null) {
				// The address country code goes into the alpha-3 country field unchanged.
				locationProto.setIsoCountryAlpha3(address.getCountryCode());
			}
		}
		return locationProto.build();
	}

	/**
	 * Only the two timestamps are hashed, matching equals: with both null the result is 31 * (31 *
	 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((indoorTimestamp == null) ? 0 : indoorTimestamp.hashCode());
		result = prime * result + ((outdoorTimestamp == null) ? 0 : outdoorTimestamp.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof LocationData))
			return false;

		// Samples with the same timestamps compare equal whatever their scans, fix or address
		// hold.
		LocationData other = (LocationData) obj;
		if (indoorTimestamp == null) {
			if (other.indoorTimestamp != null)
				return false;
		} else if (!indoorTimestamp.equals(other.indoorTimestamp)) {
			return false;
		}

		if (outdoorTimestamp == null) {
			if (other.outdoorTimestamp != null)
				return false;
		} else if (!outdoorTimestamp.equals(other.outdoorTimestamp)) {
			return false;
		}

		return true;
	}

	/**
	 * If the scan list can't be rendered as JSON, the exception message is shown in its place.
	 */
	@Override
	public String toString() {
		String scanResultsStr;
		try {
			scanResultsStr = NetworkScanResult.toJsonArray(scanResults).toString();
		} catch (InvalidMappingException e) {
			scanResultsStr = e.getMessage();
		}
		return "LocationData{" +
			"appId='" + appId + '\'' +
			", indoorTimestamp=" + indoorTimestamp +
			", scanResults=" + scanResultsStr +
			", advertisingId='" + advertisingId + '\'' +
			", address=" + address +
			", geoLocation=" + geoLocation +
			", outdoorTimestamp=" + outdoorTimestamp +
			", magnetometer=" + magnetometer +
			'}';
	}
}
