/*
 * Location error thrown for rejected requests, server failures and unknown error names.
 */
package in.ubee.private_;

public class InvalidRequestException extends LocationErrorException {
    public InvalidRequestException(String message) {
        super(message);
    }
}
