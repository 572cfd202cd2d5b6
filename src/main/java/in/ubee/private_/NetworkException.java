package in.ubee.private_;

/**
 * No network, or the backend could not be reached.
 */
public class NetworkException extends ApiException {
    private static final long serialVersionUID = 1L;

    public NetworkException() {
        super("The network is unavailable");
    }

    public NetworkException(String message) {
        super(message);
    }
}
