package in.ubee.private_;

/**
 * A request did not finish in its time.
 */
public class RequestTimeoutException extends ApiException {
    private static final long serialVersionUID = 1L;

    public RequestTimeoutException(String message) {
        super(message);
    }
}
