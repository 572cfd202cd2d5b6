package in.ubee.api.communication;

import in.ubee.private_.RequestHandle;

/**
 * Class for request management.
 * Provides methods to stop a request.
 */
public final class Request {
    
    /**
     * Internal request to be used.
     */
    private RequestHandle request;

    /**
     * Basic constructor.
     * @param request Request to be controlled by this class and to be used.
     */
    private Request(RequestHandle request) {
        // The handle may be null; cancel, isTerminated and isCanceled check for it.
        this.request = request;
    }
    
    
    /**
     * To stop current request.
     */
    public void cancel() {
        // Cancelling a Request built from a null handle does nothing and throws nothing.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * To get a instance of {@link Request} for the input
     * request.
     * 
     * @param httpRequest Internal request.
     * @return Request with possibility to be managed.
     */
    public static Request get(RequestHandle httpRequest) {
        // Each call wraps the handle in a new Request, so two wrappers of one handle share its
        // state.
        return new Request(httpRequest);
    }
    
    /**
     * Check if the current request is terminated.
     * 
     * @return boolean {@code true} if the request is already done, {@code false} otherwise.
     */
    public boolean isTerminated() {
        // Terminated means no longer active, whether it finished or was cancelled.
        return request == null || !request.isActive();
    }
    
    /**
     * Checks if the current request was cancel.
     * 
     * @return boolean {@code true} if the request was already canceled, {@code false} otherwise.
     */
    public boolean isCanceled() {
        return request != null && request.isCancelled();
    }
}
