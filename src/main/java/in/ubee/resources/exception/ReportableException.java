package in.ubee.resources.exception;

/**
 * An SDK error that is worth reporting.
 */
public class ReportableException extends UbeeException {
    private static final long serialVersionUID = 1L;

    public ReportableException(String message) {
        super(message);
    }

    public ReportableException(Throwable cause) {
        super(cause);
    }
}
