/*
 * Location error for a timed-out request, with a fixed message.
 */
package in.ubee.private_;

public class LocationTimeoutException extends LocationErrorException {
    public LocationTimeoutException() {
        super("Location request timeout");
    }
}
