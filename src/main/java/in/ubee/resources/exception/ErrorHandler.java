package in.ubee.resources.exception;

/**
 * Turns the server's error codes of one category into an exception.
 */
public abstract class ErrorHandler {

    /**
     * @param category the text of an error code before its first dot, e.g. "retail" for
     *                 "retail.not_found"
     */
    public abstract boolean shouldHandler(String category);

    /**
     * Always throws the exception for the full error code.
     */
    public abstract void handle(String code) throws UbeeException;
}
