package in.ubee.api.location;

/**
 * Location failure kinds, each paired with a readable label that getValue and toString both
 * return, so TEMPORARY_UNAVAILABLE prints as Temporary_Unavailable.
 */
public enum LocationError {
	
	WIFI_UNAVAILABLE("Wifi Unavailable"),
	GPS_UNAVAILABLE("Gps Unavailable"),
	NETWORK_UNAVAILABLE("Network Unavailable"),
	UNAUTHORIZED("Unauthorized"),
    TEMPORARY_UNAVAILABLE("Temporary_Unavailable"),
    UNAVAILABLE("Unavailable"),
    INTERNAL_ERROR("Internal error");

    private String mValue;

    private LocationError(String value){
        mValue = value;
    }
    
    public String getValue(){
    	return mValue;
    }
    
    @Override
    public String toString() {
    	return mValue;
    }
}
