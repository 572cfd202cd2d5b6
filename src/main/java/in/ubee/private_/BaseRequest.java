package in.ubee.private_;

import in.ubee.api.ApiSettings;
import in.ubee.resources.exception.ErrorHandlerChain;

/**
 * A request as RequestExecutor runs it: its config, how its answer is parsed, the handlers of
 * its error codes and, for a signed call, the ApiRequest that gets its token.
 */
public abstract class BaseRequest<T> {

    private final ErrorHandlerChain errorHandlers;
    private RequestConfig config;
    private ApiRequest<?> apiRequest;
    private boolean apiRequestCreated;

    public BaseRequest() {
        this(new ErrorHandlerChain());
    }

    public BaseRequest(ErrorHandlerChain errorHandlers) {
        this.errorHandlers = errorHandlers;
    }

    public abstract RequestConfig buildConfig() throws Throwable;

    public abstract T parseResponse(byte[] body) throws Throwable;

    /**
     * @return the request that authenticates this one, or null for a call without a token; a
     * signed call that names no session of its own is signed with the ads key's
     */
    public ApiRequest<?> createApiRequest() {
        RequestConfig built = getSessionConfig();
        return built instanceof SignedRequestConfig
                ? RequestExecutor.newRequest(built.getContext(), ApiSettings.getPrimaryModel(built.getContext())) : null;
    }

    public synchronized ApiRequest getApiRequest() {
        if (!apiRequestCreated) {
            apiRequest = createApiRequest();
            apiRequestCreated = true;
        }
        return apiRequest;
    }

    public boolean requiresAuthentication() {
        return getApiRequest() != null;
    }

    public synchronized RequestConfig getConfig() throws Throwable {
        if (config == null) {
            config = buildConfig();
        }
        return config;
    }

    /**
     * @return the config built so far, or null before the first call
     */
    public synchronized RequestConfig getSessionConfig() {
        return config;
    }

    public ErrorHandlerChain getErrorHandlers() {
        return errorHandlers;
    }

    /**
     * Called after a token was fetched for this request, before it runs again.
     */
    public void onAuthenticated() {
    }
}
