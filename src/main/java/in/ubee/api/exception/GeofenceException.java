/*
 * Root for geofence errors; it extends UbeeException directly, not UbeeAPIException, so catch
 * blocks for UbeeAPIException do not catch it.
 */
package in.ubee.api.exception;

import in.ubee.resources.exception.UbeeException;

/**
 * Root for geofence exceptions.
 */
public class GeofenceException extends UbeeException {
    
    public GeofenceException() {
        super();
    }
    
    public GeofenceException(String detailMessage) {
        super(detailMessage);
    }
    
    public GeofenceException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
