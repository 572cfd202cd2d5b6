/*
 * Pairs a request's data with a success flag wrapped in Status; in ApiClient the flag is true
 * exactly when the data is non-null.
 */
package com.dorlebex.sdk.api.server_connect;

public class ServerResponse<T> {

    public static class Status {
        private final boolean successful;

        Status(boolean successful) {
            this.successful = successful;
        }

        public boolean isSuccessful() {
            return successful;
        }
    }

    private final T data;
    private final Status status;

    public ServerResponse(T data, boolean successful) {
        this.data = data;
        this.status = new Status(successful);
    }

    public T getData() {
        return data;
    }

    public Status getResponseStatus() {
        return status;
    }
}
