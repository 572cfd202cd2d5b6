/*
 * Holds one request's HTTP status, response body and SDK error. isSuccessful looks only at the
 * error, which setError can attach later, and isUnauthorized looks only at the status, so a 401
 * result counts as successful until an error is set.
 */
package in.ubee.private_;

import java.net.HttpURLConnection;

import in.ubee.resources.exception.UbeeException;

public class TaskResult {

    private final int status;
    private final byte[] body;
    private UbeeException error;

    public TaskResult(int status, byte[] body, UbeeException error) {
        this.status = status;
        this.body = body;
        this.error = error;
    }

    public byte[] getBody() {
        return body;
    }

    public UbeeException getError() {
        return error;
    }

    public void setError(UbeeException error) {
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public boolean isUnauthorized() {
        return status == HttpURLConnection.HTTP_UNAUTHORIZED;
    }
}
