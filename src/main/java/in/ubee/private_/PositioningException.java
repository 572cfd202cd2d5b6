package in.ubee.private_;

/**
 * Exception class for problems that occur during the positioning process.
 */
public class PositioningException extends RuntimeException {

  /**
   * Creates exception with message.
   *
   * @param message
   *        Message describing the exception.
   */
  public PositioningException(String message) {
    // Unchecked, so callers need not declare it.
    super(message);
  }

  /**
   * Creates exception containing cause.
   *
   * @param cause
   *        Exception that caused the error.
   */
  public PositioningException(Throwable cause) {
    super(cause);
  }

}
