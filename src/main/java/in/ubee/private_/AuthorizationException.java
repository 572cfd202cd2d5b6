/*
 * Marks credential failures apart from other ApiExceptions; AuthRequest throws it when the app id
 * or secret is empty.
 */
package in.ubee.private_;

/**
 * Missing or refused credentials.
 */
public class AuthorizationException extends ApiException {
    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        super(message);
    }
}
