/*
 * Holds the parts of a postal address as plain strings plus a locale, and converts them to and
 * from JSON with short keys such as state, city and neighbourhood. It can be built from an Android
 * Address, from four strings, or by parsing JSON. fillJson can write into an existing object,
 * which is how LocationResult stores address keys flat beside its own. Equality and hashing cover
 * all nine fields.
 */
package in.ubee.api.models;

import android.location.Address;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;
import in.ubee.private_.LocaleUtils;
import in.ubee.private_.Preconditions;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializableAddress implements Jsonable {

    private String countryName;
    private String countryCode;
    private String adminArea;
    private String subAdminArea;
    private String postalCode;
    private String thoroughfare;
    private String subThoroughfare;
    private String subLocality;
    /**
     * Written through LocaleUtils as address_locale; when null, no locale key is written.
     */
    private Locale locale;

    public SerializableAddress() {}

    /**
     * Copies each part from the Android address; the locale is assigned directly and the rest go
     * through the setters.
     */
    public SerializableAddress(Address address) {
        this.locale = address.getLocale();
        setCountryName(address.getCountryName());
        setCountryCode(address.getCountryCode());
        setAdminArea(address.getAdminArea());
        setSubAdminArea(address.getSubAdminArea());
        // The first setSubAdminArea call is replaced by the locality here; if the locality is also
        // null the field stays null.
        if (address.getSubAdminArea() == null) {
            // fall back to the locality when there is no sub-admin area
            setSubAdminArea(address.getLocality());
        }
        setPostalCode(address.getPostalCode());
        setSubLocality(address.getSubLocality());
        setThoroughfare(address.getThoroughfare());
        setSubThoroughfare(address.getSubThoroughfare());
    }

    /**
     * Maps neighbourhood to subLocality, city to subAdminArea, state to adminArea and country to
     * countryCode, not countryName, so country comes out under geo_country_iso; the other fields
     * stay null.
     */
    public SerializableAddress(String neigbourhood, String city, String state, String country) {
        this.countryCode = country;
        this.adminArea = state;
        this.subAdminArea = city;
        this.subLocality = neigbourhood;
    }

    /**
     * Writes fields into the given object, or into a new one when null, and returns it. It skips
     * each field that Preconditions.isStringEmpty reports as empty, so such a field parses back as
     * null on a fresh instance.
     */
    public JSONObject fillJson(JSONObject jsonObject) throws InvalidMappingException {
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Keys differ from field names: adminArea is state, countryName is country,
            // countryCode is geo_country_iso, subAdminArea is city and subLocality is
            // neighbourhood.
            if (!Preconditions.isStringEmpty(adminArea)) {
                jsonObject.put("state", adminArea);
            }
            if (!Preconditions.isStringEmpty(countryName)) {
                jsonObject.put("country", countryName);
            }
            if (!Preconditions.isStringEmpty(countryCode)) {
                jsonObject.put("geo_country_iso", countryCode);
            }
            if (locale != null) {
                jsonObject.put("address_locale", LocaleUtils.localeToString(locale));
            }
            if (!Preconditions.isStringEmpty(postalCode)) {
                jsonObject.put("postal_code", postalCode);
            }
            if (!Preconditions.isStringEmpty(subAdminArea)) {
                jsonObject.put("city", subAdminArea);
            }
            if (!Preconditions.isStringEmpty(subLocality)) {
                jsonObject.put("neighbourhood", subLocality);
            }
            if (!Preconditions.isStringEmpty(thoroughfare)) {
                jsonObject.put("thoroughfare", thoroughfare);
            }
            if (!Preconditions.isStringEmpty(subThoroughfare)) {
                jsonObject.put("sub_thoroughfare", subThoroughfare);
            }
            return jsonObject;
        } catch (JSONException e) {
            throw new InvalidMappingException("Address serialization has failed", e);
        }
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        return fillJson(null);
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
        try {
            if (jsonObject.has("state")) {
                adminArea = jsonObject.getString("state");
            }
            if (jsonObject.has("country")) {
                countryName = jsonObject.getString("country");
            }
            if (jsonObject.has("geo_country_iso")) {
                countryCode = jsonObject.getString("geo_country_iso");
            }
            if (jsonObject.has("address_locale")) {
                // Parsed with LocaleUtils, the counterpart of localeToString in fillJson.
                locale = LocaleUtils.parseLocale(jsonObject.getString("address_locale"));
            }
            if (jsonObject.has("postal_code")) {
                postalCode = jsonObject.getString("postal_code");
            }
            if (jsonObject.has("city")) {
                subAdminArea = jsonObject.getString("city");
            }
            if (jsonObject.has("neighbourhood")) {
                subLocality = jsonObject.getString("neighbourhood");
            }
            if (jsonObject.has("thoroughfare")) {
                thoroughfare = jsonObject.getString("thoroughfare");
            }
            if (jsonObject.has("sub_thoroughfare")) {
                subThoroughfare = jsonObject.getString("sub_thoroughfare");
            }
        } catch (JSONException e) {
            throw new InvalidMappingException("Address serialization has failed", e);
        }
    }


    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public void setSubThoroughfare(String subThoroughfare) {
        this.subThoroughfare = subThoroughfare;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getAdminArea() {
        return this.adminArea;
    }

    public String getSubAdminArea() {
        return this.subAdminArea;
    }

    public String getSubLocality() { return this.subLocality; }

    /**
     * State, city and neighbourhood are other names for the admin area, sub-admin area and
     * sub-locality, matching the JSON keys fillJson writes for them.
     */
    public String getState() { return this.getAdminArea(); }

    public String getCity() { return this.getSubAdminArea(); }

    public String getNeighbourhood() { return this.getSubLocality(); }


    @Override
    public String toString() {
        return "SerializableAddress{" +
                ", countryName='" + countryName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", adminArea='" + adminArea + '\'' +
                ", subAdminArea='" + subAdminArea + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", subLocality='" + subLocality + '\'' +
                ", thoroughfare='" + thoroughfare + '\'' +
                ", subThoroughfare='" + subThoroughfare + '\'' +
                ", locale=" + locale +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal when its nine fields match.
        if (!(o instanceof SerializableAddress)) return false;

        SerializableAddress that = (SerializableAddress) o;

        if (adminArea != null ? !adminArea.equals(that.adminArea) : that.adminArea != null)
            return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (countryName != null ? !countryName.equals(that.countryName) : that.countryName != null)
            return false;
        if (locale != null ? !locale.equals(that.locale) : that.locale != null) return false;
        if (postalCode != null ? !postalCode.equals(that.postalCode) : that.postalCode != null)
            return false;
        if (subAdminArea != null ? !subAdminArea.equals(that.subAdminArea) : that.subAdminArea != null)
            return false;
        if (subLocality != null ? !subLocality.equals(that.subLocality) : that.subLocality != null)
            return false;
        if (subThoroughfare != null ? !subThoroughfare.equals(that.subThoroughfare) : that.subThoroughfare != null)
            return false;
        if (thoroughfare != null ? !thoroughfare.equals(that.thoroughfare) : that.thoroughfare != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same nine fields as equals with the usual multiplier of 31, so equal
        // addresses hash alike.
        int result = adminArea != null ? adminArea.hashCode() : 0;
        result = 31 * result + (countryName != null ? countryName.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (subAdminArea != null ? subAdminArea.hashCode() : 0);
        result = 31 * result + (subLocality != null ? subLocality.hashCode() : 0);
        result = 31 * result + (subThoroughfare != null ? subThoroughfare.hashCode() : 0);
        result = 31 * result + (thoroughfare != null ? thoroughfare.hashCode() : 0);
        return result;
    }
}
