package in.ubee.api.exception;

/**
 * Exception for cases when no advertisement is available
 * for the current position.
 *
 */
public class AdvertisementsUnavailableException extends AdvertisementException {
	private static final long serialVersionUID = -172319981517100698L;

	/**
	 * Constructor for this exception.
	 */
	public AdvertisementsUnavailableException() {
		// The message is fixed; callers tell this case apart by type, not by text.
		super("No advertisement available for the current position");
	}
}
