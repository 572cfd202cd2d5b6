package in.ubee.resources.exception;

/**
 * Wraps a throwable that is not an SDK exception.
 */
public class WrappedException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
