/*
 * Base exception for the model layer that passes message and cause to UbeeException and holds
 * login error keys for subclasses.
 */
package in.ubee.models.exceptions;

import in.ubee.resources.exception.UbeeException;

public class ModelException extends UbeeException
{

    private static final long serialVersionUID = 1L;

    protected static final String LOGIN = "login";

    /**
     * Each key is the prefix plus a suffix, for example "login.not_logged_in".
     */
    protected static final String LOGIN_NOT_LOGGED_IN_ERROR = LOGIN + ".not_logged_in";

    protected static final String LOGIN_INVALID_ERROR = LOGIN + ".invalid";

    protected static final String LOGIN_UNAUTHENTICATED_ERROR = LOGIN + ".unauthenticated";

    public ModelException(String message)
    {
        super(message);
    }

    public ModelException(String message, Exception cause)
    {
        super(message, cause);
    }

}
