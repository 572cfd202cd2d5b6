package in.ubee;

import android.content.Context;

import in.ubee.api.ApiSettings;
import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.api.models.AdsAuthenticationToken;
import in.ubee.api.models.MapsAuthToken;
import in.ubee.private_.ApiRequest;
import in.ubee.private_.AuthSession;
import in.ubee.private_.HttpRequest;
import in.ubee.private_.JsonObjectRequest;
import in.ubee.private_.JsonRequestConfig;
import in.ubee.private_.RequestConfig;
import in.ubee.private_.RequestExecutor;
import in.ubee.private_.SignedRequestConfig;
import in.ubee.resources.exception.ErrorHandlerChain;
import in.ubee.resources.exception.UbeeException;

import backend.ubee.UbeeBackend;
import backend.ubee.UbeeBackend.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app's part for in.ubee against the stand-in backend. The SDK's start (AdsSdk,
 * Ubee.init) and ConfigManager are not in the build yet (see the in.ubee excludes in pom.xml), so
 * this does what the start does at set up through the parts that are: it keeps the ads and maps
 * keys, fetches a token for each key pair, and fetches the five config files through the request
 * core. Later in.ubee parts replace these steps with AdsSdk.startWithOptions and add their calls.
 */
@RunWith(RobolectricTestRunner.class)
public class UbeeExample {
    @Test
    public void play() throws Exception {
        UbeeBackend backend = UbeeBackend.start().addKey("ads-key", "ads-secret").addKey("maps-key", "maps-secret");
        backend.signedRoute("GET", UbeeBackend.ADS + "/example/whoami", call -> Answer.json(200, "{\"signed\":true}"));
        final Context context = RuntimeEnvironment.getApplication();

        ApiSettings.initPrimaryModel(context, "ads-key", "ads-secret");
        ApiSettings.initFallbackModel(context, "maps-key", "maps-secret");
        System.out.println("ads key kept: " + new AdsAuthenticationToken(context).getAppId());
        System.out.println("maps key kept: " + new MapsAuthToken(context).getAppId());
        System.out.println("active key: " + ApiSettings.getApiKey(context));

        signedCall(context, ApiSettings.getPrimaryModel(context), backend);
        signedCall(context, ApiSettings.getFallbackModel(context), backend);
        ApiSettings.initFallbackModel(context, "maps-key", "wrong-secret");
        signedCall(context, ApiSettings.getFallbackModel(context), backend);

        HttpRequest[] configs = {ServiceEndpoints.getScanConfig(), ServiceEndpoints.getLocationConfig(),
                ServiceEndpoints.getServiceConfig(), ServiceEndpoints.getCrowdsourcingConfig(), ServiceEndpoints.getUserDataConfig()};
        for (final HttpRequest config : configs) {
            System.out.println("config fetched from " + config.getUrl() + ": " + RequestExecutor.execute(new JsonObjectRequest(new ErrorHandlerChain()) {
                @Override
                public RequestConfig buildConfig() {
                    return new JsonRequestConfig(context, config);
                }
            }));
        }
        System.out.println("backend calls: " + backend.calls());
    }

    private static void signedCall(final Context context, final AuthSession session, final UbeeBackend backend) {
        try {
            RequestExecutor.execute(new JsonObjectRequest(new ErrorHandlerChain()) {
                @Override
                public RequestConfig buildConfig() {
                    return new SignedRequestConfig(context, HttpRequest.get(backend.url(UbeeBackend.ADS + "/example/whoami")));
                }

                @Override
                public ApiRequest<?> createApiRequest() {
                    return RequestExecutor.newRequest(context, session);
                }
            });
            System.out.println("signed call with key " + session.getAppId() + ": token " + session.getAccessToken());
        } catch (UbeeException e) {
            System.out.println("signed call with key " + session.getAppId() + " refused: " + e.getFormattedMessage());
        }
    }
}
