/*
 * Retail not-found error that may hold the retail id; when it is built from a message alone,
 * getRetailId returns an empty string instead of null.
 */
package in.ubee.api.exception;

public class RetailNotFoundException extends RetailException {
	
	private static final long serialVersionUID = 7841334768060882049L;
	
	private String mRetailId;
	
	public RetailNotFoundException(String detailMessage, String retailId, Exception cause) {
		super(detailMessage, cause);
		this.mRetailId = retailId;
	}
	
	public RetailNotFoundException(String detailMessage) {
		super(detailMessage);
	}
	
	public String getRetailId() {
		return mRetailId != null ? mRetailId : "";
	}
	
}
