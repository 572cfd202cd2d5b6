package in.ubee.private_;

import in.ubee.resources.exception.UbeeException;

/**
 * An error answered by a backend, or met on the way to it.
 */
public class ApiException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
