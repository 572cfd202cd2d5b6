package in.ubee.resources.exception;

/**
 * The stored errors or events could not be uploaded.
 */
public class DumpFailedException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public DumpFailedException(String message) {
        super(message);
    }

    public DumpFailedException(Throwable cause) {
        super(cause);
    }
}
