package in.ubee.private_;

import in.ubee.resources.exception.UbeeException;

/**
 * Receives the result or the error of a request. Called on the thread that ran the request.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(UbeeException error);
}
