package in.ubee.resources.exception;

/**
 * Base of every exception the SDK throws.
 */
public class UbeeException extends Exception {
    private static final long serialVersionUID = 1L;

    public UbeeException() {
        super();
    }

    public UbeeException(String message) {
        super(message);
    }

    public UbeeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UbeeException(Throwable cause) {
        super(cause);
    }

    public String getFormattedMessage() {
        return getFormattedMessage(this);
    }

    /**
     * "ClassName: message (cause)" for logs.
     */
    public static String getFormattedMessage(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        String text = throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
        Throwable cause = throwable.getCause();
        if (cause != null && cause != throwable) {
            text += " (" + getFormattedMessage(cause) + ")";
        }
        return text;
    }

    /**
     * True for throwables the SDK did not raise itself, or wrapped without knowing them.
     */
    public static boolean isUnhandledError(Throwable throwable) {
        return !(throwable instanceof UbeeException) || throwable instanceof WrappedException
                || throwable instanceof UnexpectedException;
    }
}
