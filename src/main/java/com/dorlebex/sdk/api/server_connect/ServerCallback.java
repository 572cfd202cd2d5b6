package com.dorlebex.sdk.api.server_connect;

/**
 * Result of an ApiClient request, called on the main thread.
 */
public interface ServerCallback<T> {
    void onResponse(ServerResponse<?> response);

    void onFailure();
}
