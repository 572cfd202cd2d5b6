package in.ubee.resources.exception;

/**
 * An SDK error that is reported, not shown to the app.
 */
public class InternalErrorException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public InternalErrorException(String message) {
        super(message);
    }

    public InternalErrorException(Throwable cause) {
        super(cause);
    }
}
