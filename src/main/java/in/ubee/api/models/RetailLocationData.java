/*
 * Bundles location data, an address, a retail name and an app id with a fixed SDK version string,
 * each field annotated with the JSON key it maps to, such as retail_name and sdk_version. Values
 * are set once in the constructor, and only toString reads them here.
 */
package in.ubee.api.models;

import in.ubee.models.util.JsonModel;

public class RetailLocationData extends JsonModel {

    @JsonField(key = "address")
    private SerializableAddress mAddress;
    @JsonField(key = "retail_name")
    private String mRetailName;
    @JsonField(key = "location_data")
    private LocationData mLocationData;
    @JsonField(key = "sdk_version")
    private final String mSdkVersion;
    @JsonField(key = "app_id")
    private String mAppId;


    public RetailLocationData(LocationData locationData, SerializableAddress address, String retailName, String appId) {
        // The SDK version is a constant rather than a constructor argument, so every instance
        // reports the same value.
        mSdkVersion = "1.11.3";
        mRetailName = retailName;
        mAddress = address;
        mLocationData = locationData;
        mAppId = appId;
    }

    @Override
    public String toString() {
        return "RetailLocationData{" +
                "mAddress=" + mAddress +
                ", mRetailName='" + mRetailName + '\'' +
                ", mLocationData=" + mLocationData +
                ", mSdkVersion='" + mSdkVersion + '\'' +
                ", mAppId='" + mAppId + '\'' +
                '}';
    }
}
