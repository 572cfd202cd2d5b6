/*
 * Checks the ApiSettings key models and RequestExecutor against the backend. The tests cover token
 * fetch and reuse, one renewal after a refusal, authorization errors, mapping of error codes
 * through an ErrorHandlerChain, and timeouts. setUp gives the primary model empty keys and the
 * fallback model the maps keys, so maps is the active provider unless a test sets ads keys.
 * signed() builds token-carrying requests tied to the fallback model, plain() builds unsigned
 * ones, and run() executes asynchronously and waits for the error.
 */
package in.ubee.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import in.ubee.api.ApiSettings;
import in.ubee.api.exception.RetailException;
import in.ubee.api.exception.RetailNotFoundException;
import in.ubee.api.models.AdsAuthenticationToken;
import in.ubee.api.models.MapsAuthToken;
import in.ubee.resources.exception.ErrorHandlerChain;
import in.ubee.resources.exception.UbeeException;

import backend.ubee.UbeeBackend;
import backend.ubee.UbeeBackend.Answer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keys kept at set up, and the request core's rules, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RequestCoreTest {
    /**
     * "METHOD path" key that backend.count uses to report how often the token endpoint was hit.
     */
    private static final String TOKEN = "POST " + UbeeBackend.MAPS + "/oauth/token";
    private static final String SIGNED = UbeeBackend.MAPS + "/core_test/signed";

    private UbeeBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = UbeeBackend.start().addKey("maps-key", "maps-secret");
        // Signed route answering {"ok":true}; the tests read ok from the result to tell success.
        backend.signedRoute("GET", SIGNED, call -> Answer.json(200, "{\"ok\":true}"));
        context = RuntimeEnvironment.getApplication();
        // Empty ads keys leave the maps keys of the fallback model as the active provider, as the
        // first test asserts.
        ApiSettings.initPrimaryModel(context, "", "");
        ApiSettings.initFallbackModel(context, "maps-key", "maps-secret");
    }

    @Test
    public void theKeysAreKeptInTheirPersistentModelsAndTheAdsKeyGoesFirst() {
        assertEquals("maps-secret", new MapsAuthToken(context).getAppSecret());
        assertTrue(ApiSettings.getActiveProvider(context) instanceof MapsAuthToken);

        // Once ads keys are set, a freshly built AdsAuthenticationToken reads them back from
        // storage, and the ads provider takes precedence over maps.
        ApiSettings.initPrimaryModel(context, "ads-key", "ads-secret");
        AdsAuthenticationToken restored = new AdsAuthenticationToken(context);
        assertEquals("ads-key", restored.getAppId());
        assertEquals("ads-secret", restored.getAppSecret());
        assertEquals("ads-key", ApiSettings.getActiveProvider(context).getAppId());
        assertEquals("ads-key", ApiSettings.getApiKey(context));
    }

    @Test
    public void aSignedCallFetchesTheTokenOnceKeepsItAndSendsIt() throws Exception {
        int tokens = backend.count(TOKEN);
        // Two signed calls but one token request: the second call reuses the token kept after the
        // first.
        assertTrue(RequestExecutor.execute(signed(SIGNED, new ErrorHandlerChain())).getBoolean("ok"));
        assertTrue(RequestExecutor.execute(signed(SIGNED, new ErrorHandlerChain())).getBoolean("ok"));

        assertEquals(tokens + 1, backend.count(TOKEN));
        String token = ApiSettings.getFallbackModel(context).getAccessToken();
        assertFalse(token.isEmpty());
        // A new MapsAuthToken reads the same token, so it was persisted along with the keys, not
        // only held in memory.
        assertEquals("the token is saved with the keys", token, new MapsAuthToken(context).getAccessToken());
    }

    @Test
    public void aRefusedTokenIsRenewedOnceForEachCall() throws Exception {
        // Makes sure a token is already kept before it is revoked.
        RequestExecutor.execute(signed(SIGNED, new ErrorHandlerChain()));
        backend.revokeTokens();
        int tokens = backend.count(TOKEN);
        // The backend refuses the kept token, the executor fetches one new token, retries and
        // succeeds, so the count grows by exactly one.
        assertTrue(RequestExecutor.execute(signed(SIGNED, new ErrorHandlerChain())).getBoolean("ok"));
        assertEquals(tokens + 1, backend.count(TOKEN));

        // An unsigned route that answers 401 to every call, so renewing the token cannot help.
        backend.route("GET", UbeeBackend.MAPS + "/core_test/always_refused", call -> Answer.error(401, "login.unauthenticated"));
        Outcome<JSONObject> refused = run(signed(UbeeBackend.MAPS + "/core_test/always_refused", new ErrorHandlerChain()), 0);
        assertTrue(refused.error instanceof AuthorizationException);
        // One renewal for the first call plus one for this call gives tokens + 2. Counting only
        // one here shows the executor gave up after a single retry.
        assertEquals("renewed once, then given up", tokens + 2, backend.count(TOKEN));
    }

    @Test
    public void aRefusedKeyReachesTheListenerAsAnAuthorizationError() throws Exception {
        // The wrong secret makes the token request fail.
        ApiSettings.initFallbackModel(context, "maps-key", "not-the-secret");
        int calls = backend.count("GET " + SIGNED);
        Outcome<JSONObject> outcome = run(signed(SIGNED, new ErrorHandlerChain()), 0);

        assertTrue(String.valueOf(outcome.error), outcome.error instanceof AuthorizationException);
        // The signed GET count is unchanged: without a token the request itself is never sent.
        assertEquals("no signed call without a token", calls, backend.count("GET " + SIGNED));
    }

    @Test
    public void aServerErrorCodeGoesToTheHandlerOfItsCategory() throws Exception {
        backend.route("GET", UbeeBackend.MAPS + "/core_test/retails/(\\w+)", call ->
                "r1".equals(call.groups.get(0)) ? Answer.error(404, "retail.not_found") : Answer.error(400, "login.not_logged_in"));
        // Only RetailException's handler is registered, so retail codes map to its exceptions and
        // any other code falls through to a plain ApiException carrying the code as its message.
        ErrorHandlerChain handlers = new ErrorHandlerChain().add(RetailException.ERROR_HANDLER);

        Outcome<JSONObject> notFound = run(plain("/core_test/retails/r1", handlers), 0);
        assertTrue(String.valueOf(notFound.error), notFound.error instanceof RetailNotFoundException);

        Outcome<JSONObject> unhandled = run(plain("/core_test/retails/r2", handlers), 0);
        assertEquals(ApiException.class, unhandled.error.getClass());
        assertEquals("login.not_logged_in", unhandled.error.getMessage());
    }

    @Test
    public void aTimeoutMapsToItsOwnException() throws Exception {
        backend.route("GET", UbeeBackend.MAPS + "/core_test/slow", call -> {
            // The 1500 ms delay outlasts the 200 ms timeout passed to run below, so the executor
            // gives up first.
            Thread.sleep(1500);
            return Answer.json(200, "{}");
        });
        Outcome<JSONObject> outcome = run(plain("/core_test/slow", new ErrorHandlerChain()), 200);
        assertTrue(String.valueOf(outcome.error), outcome.error instanceof RequestTimeoutException);
    }

    private BaseRequest<JSONObject> signed(final String path, ErrorHandlerChain handlers) {
        return new JsonObjectRequest(handlers) {
            @Override
            public RequestConfig buildConfig() {
                // Signs the request and builds the URL from the backend, so each path is resolved
                // against the running backend.
                return new SignedRequestConfig(context, HttpRequest.get(backend.url(path)));
            }

            @Override
            public ApiRequest<?> createApiRequest() {
                // Ties the request to the fallback model, so the maps token is fetched, kept and
                // renewed there.
                return RequestExecutor.newRequest(context, ApiSettings.getFallbackModel(context));
            }
        };
    }

    private BaseRequest<JSONObject> plain(final String path, ErrorHandlerChain handlers) {
        return new JsonObjectRequest(handlers) {
            @Override
            public RequestConfig buildConfig() {
                // No createApiRequest override here, so these requests carry no token. The path is
                // taken under the maps host.
                return new JsonRequestConfig(context, HttpRequest.get(backend.url(UbeeBackend.MAPS + path)));
            }
        };
    }

    private static <T> Outcome<T> run(BaseRequest<T> request, long timeoutMs) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        // Waits up to 10 seconds for the listener, then requires an error, so run only suits
        // requests expected to fail.
        RequestExecutor.executeAsync(request, outcome, timeoutMs);
        assertTrue("the listener was called", outcome.done.await(10, TimeUnit.SECONDS));
        assertNotNull(outcome.error);
        return outcome;
    }

    private static final class Outcome<T> implements ResultCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the listener may run on another thread than the test that reads the
         * error.
         */
        volatile UbeeException error;

        @Override
        public void onSuccess(T result) {
            done.countDown();
        }

        @Override
        public void onError(UbeeException error) {
            this.error = error;
            done.countDown();
        }
    }
}
