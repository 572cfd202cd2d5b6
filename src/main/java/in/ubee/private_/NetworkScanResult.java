/*
 * Models one Wi-Fi scan entry as a JsonModel whose annotated fields map to short JSON keys. It is
 * built either empty for JSON mapping or from a platform ScanResult. The BSSID is lowercased on
 * the way in and also serves as the record's MAC address, and equality and hashing cover all five
 * fields.
 */
package in.ubee.private_;

import android.net.wifi.ScanResult;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class NetworkScanResult extends JsonModel implements WifiRecordSource {

    @JsonField(key = "sid")
    private String ssid;
    @JsonField(key = "bid")
    private String bssid;
    @JsonField(key = "cp")
    private String capabilities;
    @JsonField(key = "lv")
    private int level;
    @JsonField(key = "fr")
    private int frequency;

    public NetworkScanResult() {
        super();
    }

    /**
     * Copies the ScanResult's public fields and passes them through the lowercasing constructor.
     */
    public NetworkScanResult(ScanResult scanResult) {
        this(scanResult.SSID, scanResult.BSSID, scanResult.capabilities, scanResult.level, scanResult.frequency);
    }

    public NetworkScanResult(String ssid, String bssid, String capabilities, int level, int frequency) {
        this.ssid = ssid;
        // Locale.US makes the lowercasing independent of the device locale, so the same BSSID in
        // upper or lower case gives one value. A null BSSID stays null.
        this.bssid = bssid != null ? bssid.toLowerCase(Locale.US) : bssid;
        this.capabilities = capabilities;
        this.level = level;
        this.frequency = frequency;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    @Override
    public String getMacAddress() {
        return bssid;
    }

    @Override
    public int getSignalLevel() {
        return level;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getLevel() {
        return level;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * An empty list gives an empty array. The length check throws if the array and the list end up
     * with different counts.
     */
    public static JSONArray toJsonArray(List<NetworkScanResult> networkScanResults) throws InvalidMappingException {
        JSONArray jsonArray = new JSONArray();
        for (NetworkScanResult networkScanResult : networkScanResults) {
            jsonArray.put(networkScanResult.parseToJSON());
        }
        if (jsonArray.length() != networkScanResults.size()) {
            throw new InvalidMappingException("NetworkScanResult json mapping has failed");
        }
        return jsonArray;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same five fields as equals, with null counting as 0, so equal objects hash
        // alike.
        result = prime * result + ((bssid == null) ? 0 : bssid.hashCode());
        result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
        result = prime * result + frequency;
        result = prime * result + level;
        result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the classes must match exactly, a subclass instance never equals a
        // NetworkScanResult.
        if (getClass() != obj.getClass())
            return false;
        NetworkScanResult other = (NetworkScanResult) obj;
        // A null field matches only null, and strings compare case-sensitively, though the
        // constructor has already lowercased bssid.
        if (bssid == null) {
            if (other.bssid != null)
                return false;
        } else if (!bssid.equals(other.bssid))
            return false;
        if (capabilities == null) {
            if (other.capabilities != null)
                return false;
        } else if (!capabilities.equals(other.capabilities))
            return false;
        if (frequency != other.frequency)
            return false;
        if (level != other.level)
            return false;
        if (ssid == null) {
            if (other.ssid != null)
                return false;
        } else if (!ssid.equals(other.ssid))
            return false;
        return true;
    }
}
