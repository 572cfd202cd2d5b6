/*
 * Runs BaseRequest objects either on the calling thread or on CommunicationExecutor, with optional
 * timeouts, and turns every failure into a UbeeException. Each run goes through a RequestHandle
 * that tracks its state. runRequest builds the config, authenticates first when the session has no
 * access token, executes the task from TaskFactory, authenticates and retries on an unauthorized
 * response, and parses the body. The async paths report at most one callback, guarded by the
 * handle's finishIfActive.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.resources.exception.UbeeException;
import in.ubee.resources.exception.WrappedException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class RequestExecutor {

    public static <T> T execute(final BaseRequest<T> request) throws UbeeException {
        return executeWithTimeout(request, 0);
    }

    public static <T> T executeWithTimeout(final BaseRequest<T> request, long timeoutMs) throws UbeeException {
        final RequestHandle<T> handle = new RequestHandle<>(request);
        Callable<T> task = new Callable<T>() {
            @Override
            public T call() throws Exception {
                return runRequest(handle);
            }
        };
        try {
            T resultItem;
            // A timeout of 0 runs the request on the calling thread with no limit.
            if (timeoutMs == 0) {
                resultItem = task.call();
            } else {
                Future<T> future = CommunicationExecutor.submit(task);
                // Blocks up to timeoutMs; when it expires, future.get throws TimeoutException,
                // which toUbeeException turns into RequestTimeoutException.
                resultItem = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            }
            // The handle is finished on both paths so that its task is cancelled even
            // after a timeout.
            handle.finish();
            return resultItem;
        } catch (Throwable throwable) {
            // Any failure, including a timeout or a pool rejection, is mapped only after the
            // handle is finished.
            handle.finish();
            throw toUbeeException(throwable);
        }
    }

    public static <T> RequestHandle<T> executeAsync(final BaseRequest<T> request, final ResultCallback<T> callback) {
        return executeAsyncInternal(request, callback, 0, false);
    }

    public static <T> RequestHandle<T> executeAsync(final BaseRequest<T> request,
                                                    final ResultCallback<T> callback,
                                                    long timeout,
                                                    TimeUnit unit) {
        long timeoutMs = timeout;
        // For example, 2 SECONDS becomes 2000 ms before delegating.
        if (unit != TimeUnit.MILLISECONDS) timeoutMs = unit.toMillis(timeout);
        return executeAsync(request, callback, timeoutMs);
    }

    public static <T> RequestHandle<T> executeAsync(final BaseRequest<T> request,
                                                    final ResultCallback<T> callback,
                                                    long timeoutMs) {
        return executeAsyncInternal(request, callback, timeoutMs, false);
    }

    public static <T> RequestHandle executeAsyncPriority(final BaseRequest<T> request, final ResultCallback<T> callback) {
        return executeAsyncInternal(request, callback, 0, true);
    }

    public static <T> RequestHandle<T> executeAsyncInternal(final BaseRequest<T> request,
                                                            final ResultCallback<T> callback,
                                                            final long timeoutMs,
                                                            boolean priority) {
        final RequestHandle<T> handle = new RequestHandle<>(request);
        try {
            // Queued with the priority flag; the worker rethrows the UbeeException from runRequest
            // so that the future completes exceptionally and future.get reports it.
            final Future<T> future = CommunicationExecutor.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    T result = null;
                    UbeeException exception = null;
                    try {
                        result = runRequest(handle);
                    } catch (UbeeException e) {
                        exception = toUbeeException(e);
                    }
                    // With no timeout the worker reports the result itself; finishIfActive lets
                    // the callback run only if the handle was neither cancelled nor already
                    // finished.
                    if (timeoutMs == 0 && handle.finishIfActive() && callback != null) {
                        if (exception == null) callback.onSuccess(result);
                        else callback.onError(exception);
                    }
                    if (exception != null) throw exception;
                    return result;
                }
            }, priority);
            handle.setFuture(future);
            // With a timeout, a second pooled runnable waits on the future and reports instead, so
            // a result that arrives after the timeout has fired is not reported.
            if (timeoutMs > 0) {
                CommunicationExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            T result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                            if (handle.finishIfActive() && callback != null) callback.onSuccess(result);
                        } catch (Throwable throwable) {
                            if (handle.finishIfActive() && callback != null)
                                callback.onError(toUbeeException(throwable));

                        }
                    }
                });
            }
        } catch (Throwable e) {
            // A submit rejected by the pool lands here and is reported through onError as a
            // UbeeException.
            if (handle.finishIfActive() && callback != null)
                callback.onError(toUbeeException(e));
        }

        return handle;
    }

    private static <T> T runRequest(RequestHandle<T> handle) throws UbeeException {
        /*
          !!HANDLE METHOD WITHOUT A RUNNABLE OR A HANDLE FINISHER!!
          DO NOT MAKE CALLS TO HANDLE.FINISH()
         */
        T data = null;
        try {

            // markRunning leaves a cancelled handle cancelled.
            handle.markRunning();
            // Built first, so that a signed config can name the session that signs it.
            handle.getRequest().getConfig();
            ApiRequest apiRequest = handle.getRequest().getApiRequest();

            if (handle.getRequest().requiresAuthentication()) {
                // This request should 'auth' its own calls
                AuthSession session = handle.getRequest().getApiRequest().getSession();
                // An empty token triggers authentication before anything is sent; the recursive
                // call gets past this check only once delivering the auth result has left the
                // session with a non-empty token.
                if (session != null && Preconditions.isStringEmpty(session.getAccessToken())) {
                    executeAndDeliver(apiRequest, handle);
                    // and recall the request...
                    return runRequest(handle);
                }
            }

            final RequestConfig config = handle.getRequest().getConfig();
            if (apiRequest != null) apiRequest.prepare(config);
            // The task is stored on the handle so that cancel() and finish() can stop it.
            handle.setTask(TaskFactory.create(config, handle.getRequest().getErrorHandlers()));
            TaskResult response = handle.getTask().getResult();

            // An unauthorized response re-authenticates and reruns the whole request only when the
            // api request itself needs authentication; otherwise it falls through and its error is
            // thrown below.
            if (response.isUnauthorized()) {
                if (apiRequest != null && apiRequest.requiresAuthentication()) {
                    // The response asks for authentication: run the api request, then retry
                    executeAndDeliver(apiRequest, handle);
                    return runRequest(handle);
                }
            }

            if (response.isSuccessful()) try {
                data = handle.getRequest().parseResponse(response.getBody());
            } catch (Throwable e) {
                // A parse failure invalidates the task and turns the response into an error, so
                // the check below throws a WrappedException instead of returning null data.
                handle.getTask().invalidate();
                response.setError(new WrappedException(e));
            }

            if (!response.isSuccessful()) throw response.getError();

            return data;
        } catch (UbeeException ubeeException) {
            // A UbeeException passes through unchanged and anything else is wrapped, so callers
            // need only catch UbeeException.
            throw ubeeException;
        } catch (Throwable throwable) {
            throw new WrappedException(throwable);
        }
    }

    public static ApiRequest<JSONObject> newRequest(Context context, AuthSession session) {
        return new AuthRequest(context, session);
    }

    public static <T> void executeAndDeliver(ApiRequest<T> apiRequest, RequestHandle<?> handle) throws UbeeException {
        // Prepared with the outer request's session config, the auth request runs on its own new
        // handle, so cancelling the outer handle does not cancel it; onAuthenticated runs before
        // deliver hands the parsed data to the api request.
        apiRequest.prepare(handle.getRequest().getSessionConfig());
        T data = runRequest(new RequestHandle<>(apiRequest));
        handle.getRequest().onAuthenticated();
        apiRequest.deliver(data);
    }

    /**
     * For example, an ExecutionException holding a UbeeException yields that exception and one
     * holding an IOException yields a WrappedException, while an InterruptedException, like a
     * TimeoutException, becomes RequestTimeoutException.
     */
    private static UbeeException toUbeeException(Throwable throwable) {
        UbeeException exception;
        if (throwable instanceof RejectedExecutionException) {
            exception = new UbeeException("Communication ThreadPool rejected request", throwable);
        } else if (throwable instanceof TimeoutException | throwable instanceof InterruptedException) {
            exception = new RequestTimeoutException("Request reached timeout");
        } else if (throwable instanceof UbeeException) {
            exception = (UbeeException) throwable;
        } else if (throwable instanceof ExecutionException) {
            Throwable cause = throwable;
            if (throwable.getCause() != null) cause = throwable.getCause();
            if (cause instanceof UbeeException) exception = (UbeeException) cause;
            else exception = new WrappedException(cause);
        } else {
            exception = new WrappedException(throwable);
        }
        return exception;
    }
}
