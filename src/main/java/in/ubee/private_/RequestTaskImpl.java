/*
 * Runs one HTTP call for a RequestConfig and keeps its TaskResult, so later getResult calls return
 * the same answer. Under a default UpdatePolicy a body cached under the policy's message, or else
 * the full URL, is returned without any network call. Under any policy except disabled, a 2xx body
 * is cached. Other statuses become exceptions through the error handlers or by status. Timeouts,
 * I/O failures and cancellation each give their own exception. cancel can be called from another
 * thread and disconnects the open connection.
 */
package in.ubee.private_;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import in.ubee.api.exception.AdvertisementException;
import in.ubee.resources.exception.ErrorHandlerChain;
import in.ubee.resources.exception.UbeeException;

import org.json.JSONObject;

/**
 * One HTTP call on HttpURLConnection. A failed call answers the error envelope
 * {"error": "category.code"}; its code goes through the request's error handlers.
 */
public class RequestTaskImpl implements RequestTask {

    private static final int TIMEOUT_MS = 30000;

    private final RequestConfig config;
    private final ErrorHandlerChain errorHandlers;
    /**
     * Volatile because cancel reads it from a different thread than the one running the call.
     */
    private volatile HttpURLConnection connection;
    private TaskResult result;
    private volatile boolean finished;
    private volatile boolean cancelled;

    public RequestTaskImpl(RequestConfig config, ErrorHandlerChain errorHandlers) {
        this.config = config;
        this.errorHandlers = errorHandlers;
    }

    @Override
    public synchronized TaskResult getResult() {
        // A TaskResult is only kept when call returns one; if a runtime exception escapes, result
        // stays null and a later getResult runs the call again, though finished is already true.
        if (result == null) {
            try {
                result = call();
            } finally {
                finished = true;
            }
        }
        return result;
    }

    private TaskResult call() {
        UpdatePolicy policy = config.getUpdatePolicy();
        CacheManager cache = CacheManager.getInstance(config.getContext());
        // Only the default policy reads the cache; a cached body comes back as a 200 result with
        // no error.
        if (policy.isDefault()) {
            byte[] cached = cache.get(cacheKey());
            if (cached != null) {
                return new TaskResult(HttpURLConnection.HTTP_OK, cached, null);
            }
        }
        try {
            connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setRequestMethod(config.getMethod());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (config.getBody() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(config.getBody());
                out.close();
            }
            int status = connection.getResponseCode();
            // Statuses below 400 are read from the input stream and the rest from the error
            // stream; read treats a missing error stream as an empty body.
            byte[] body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Only 2xx counts as success, so a 3xx that reaches this point is also reported as an
            // error, carrying its body.
            if (status / 100 != 2) {
                return new TaskResult(status, body, toException(status, body));
            }
            // Every policy except disabled stores a 2xx body, including policies that do not read
            // the cache first.
            if (policy.getMode() != UpdatePolicy.Mode.DISABLED) {
                cache.put(cacheKey(), body);
            }
            return new TaskResult(status, body, null);
        } catch (SocketTimeoutException e) {
            return new TaskResult(0, null, new RequestTimeoutException("Request reached timeout"));
        } catch (IOException e) {
            // cancel sets the flag before disconnecting, so the I/O error caused by the disconnect
            // is reported as a cancellation rather than a network failure.
            return new TaskResult(0, null, cancelled ? new UbeeException("Request cancelled")
                    : new NetworkException(UbeeException.getFormattedMessage(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * An envelope such as {"error": "category.code"} is passed to the error handlers by its code;
     * a body that is not JSON, or has no error key, falls through to the status checks.
     */
    private UbeeException toException(int status, byte[] body) {
        String code = null;
        JSONObject envelope = null;
        try {
            envelope = new JSONObject(new String(body, "UTF-8"));
            code = envelope.optString("error", null);
        } catch (Exception e) {
            // not an error envelope
        }
        UbeeException mapped = code == null ? null : errorHandlers.toException(code);
        // An advertisement error also gets the whole envelope as extras.
        if (mapped instanceof AdvertisementException) {
            ((AdvertisementException) mapped).setExtras(envelope);
        }
        if (mapped != null) {
            return mapped;
        }
        // Without a code the message names the status and URL, for example "HTTP 500 at " followed
        // by the full URL with its query.
        String message = code != null ? code : "HTTP " + status + " at " + config.getUrl();
        // 401 and 403 become AuthorizationException; any other unmapped status becomes
        // ApiException.
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
            return new AuthorizationException(message);
        }
        return new ApiException(message);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private String cacheKey() {
        // The policy's message, when present, replaces the URL as the key, so different URLs can
        // share one cached entry.
        String key = config.getUpdatePolicy().getMessage();
        return key != null ? key : config.getUrl();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void cancel() {
        // Setting the flag before the disconnect matters: the failing read on the other thread
        // checks it to choose its error.
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public void invalidate() {
        // Removes the entry under the same key that call reads and writes.
        CacheManager.getInstance(config.getContext()).remove(cacheKey());
    }
}
