/*
 * Retail map not-found error that can carry the map id; the message-only constructor leaves the id
 * null, and getRetailMapId then returns an empty string.
 */
package in.ubee.api.exception;

public class RetailMapNotFoundException extends RetailMapException {
	
	private static final long serialVersionUID = 7841334768060882049L;
	
	private String mMapRetailId;
	
	public RetailMapNotFoundException(String detailMessage, String mapRetailId, Exception cause) {
		super(detailMessage, cause);
		this.mMapRetailId = mapRetailId;
	}
	
	public RetailMapNotFoundException(String detailMessage) {
		super(detailMessage);
	}
	
	public String getRetailMapId() {
		return mMapRetailId != null ? mMapRetailId : "";
	}
	
}
