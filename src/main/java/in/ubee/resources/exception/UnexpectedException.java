package in.ubee.resources.exception;

/**
 * An error the SDK did not expect at that point.
 */
public class UnexpectedException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public UnexpectedException(String message) {
        super(message);
    }

    public UnexpectedException(Throwable cause) {
        super(cause);
    }
}
