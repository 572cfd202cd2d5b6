/*
 * Location error thrown when the server reports it could not locate.
 */
package in.ubee.private_;

public class UnableToLocateException extends LocationErrorException {
    public UnableToLocateException(String message) {
        super(message);
    }
}
