package in.ubee.resources.exception;

/**
 * An error after which the location service stops.
 */
public class FatalException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public FatalException(String message) {
        super(message);
    }

    public FatalException(Throwable cause) {
        super(cause);
    }
}
