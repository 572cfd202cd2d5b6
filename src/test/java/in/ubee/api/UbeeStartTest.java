/*
 * Checks SDK start-up against a local UbeeBackend that holds an ads key. It covers init with keys,
 * the background fetch of remote configs, how those configs are parsed, saved and reused, and how
 * core errors are mapped to UbeeAPIException for app listeners. setUp clears the SDK state with
 * AdsTestSupport.forgetSdkState, so each test starts uninitialised. Tests wait with
 * AdsTestSupport.waitFor and compare backend call counts against a baseline taken before they act.
 */
package in.ubee.api;

import static in.ubee.api.ads.AdsTestSupport.forget;
import static in.ubee.api.ads.AdsTestSupport.forgetSdkState;
import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import in.ubee.api.communication.listeners.CategoriesRequestListener;
import in.ubee.api.communication.listeners.RetailMapsRequestListener;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.api.models.AdsAuthenticationToken;
import in.ubee.models.Category;
import in.ubee.models.RetailMap;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.RequestTimeoutException;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.UpdatableConfig;
import in.ubee.resources.exception.UbeeException;

import backend.ubee.UbeeBackend;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Set up with keys, the remote configs and the error mapping, as an app starts them. */
@RunWith(RobolectricTestRunner.class)
public class UbeeStartTest {
    private UbeeBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = UbeeBackend.start().addKey("ads-key", "ads-secret");
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        forgetSdkState();
    }

    @Test
    public void startWithKeysKeepsThemAndFetchesTheConfigsInTheBackground() throws Exception {
        // Baseline of scan config downloads, so exactly one more is expected after init.
        int fetched = backend.count("GET /config/scan.conf");
        UbeeOptions options = UbeeOptions.newInstance(context);
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(context, options);

        // init fetches the configs in the background, so the test waits until all four features
        // report completion before checking anything.
        waitFor(() -> Config.Feature.CONFIGURABLE_MODELS.isCompleted() && Config.Feature.ERROR_UPLOAD.isCompleted()
                && Config.Feature.ADS.isCompleted() && Config.Feature.USER_DATA.isCompleted());
        assertEquals(fetched + 1, backend.count("GET /config/scan.conf"));
        // The ads key passed to init is what a fresh AdsAuthenticationToken reports as its app id.
        assertEquals("ads-key", new AdsAuthenticationToken(context).getAppId());
        // 20000 is the gps_scan_timeout the backend serves; the config test below restores that
        // value after changing it.
        assertEquals(20000, ConfigManager.getScanConfig(context).getGpsScanTimeout());
    }

    @Test
    public void withAMapsKeyButNoWifiPermissionsTheSdkStaysOff() throws Exception {
        // Only a maps key is set, and setUp grants no Wi-Fi permissions, so after 300 ms neither
        // the SDK feature is ready nor the configurable models completed.
        UbeeOptions options = UbeeOptions.getInstance(context);
        options.setMapsKey("maps-key", "maps-secret");
        AdsSdk.startWithOptions(context, options, Config.Feature.SDK);
        Thread.sleep(300);
        assertFalse(Config.Feature.SDK.isReady());
        assertFalse(Config.Feature.CONFIGURABLE_MODELS.isCompleted());
    }

    @Test
    public void theConfigsAreParsedSavedAndReadOnTheNextStart() throws Exception {
        AtomicReference<List<UpdatableConfig>> configs = new AtomicReference<>();
        // refreshConfigs returns true when it starts a fetch; the callback then receives the
        // parsed list, which has five entries and no nulls.
        assertTrue(ConfigManager.refreshConfigs(context, callback(configs)));
        waitFor(() -> configs.get() != null);
        assertEquals(5, configs.get().size());
        assertFalse(configs.get().contains(null));
        // 86400000 ms is 24 hours between user data uploads.
        assertEquals(86400000L, ConfigManager.getUserDataConfig(context).getIntervalBetweenUploads());

        // Sets ConfigManager's static instance field to null, so the next read cannot come from
        // the in-memory manager.
        forget(ConfigManager.class, "instance", null);
        int fetched = backend.count("GET /config/scan.conf");
        // The backend now serves gps_scan_timeout 1, yet the saved 20000 is returned and no
        // download happens, because the saved configs count as fresh. The last line restores the
        // served value for later tests.
        backend.setConfig("scan", "{\"gps_scan_timeout\":1}");
        assertEquals(20000, ConfigManager.getScanConfig(context).getGpsScanTimeout());
        assertFalse("fresh configs are not fetched again", ConfigManager.refreshConfigs(context, null));
        assertEquals(fetched, backend.count("GET /config/scan.conf"));
        backend.setConfig("scan", "{\"gps_scan_timeout\":20000}");
    }

    @Test
    public void theCoreErrorsReachTheAppsListenersOnTheMainThreadAsPublicExceptions() throws Exception {
        // Empty primary credentials plus a fallback model with the maps key, which the backend
        // accepts from the next line on.
        ApiSettings.initPrimaryModel(context, "", "");
        ApiSettings.initFallbackModel(context, "maps-key", "maps-secret");
        backend.addKey("maps-key", "maps-secret");
        AtomicReference<UbeeAPIException> notFound = new AtomicReference<>();
        AtomicBoolean onMainThread = new AtomicBoolean();
        Ubee.requestMaps(context, "no-such-retail", new RetailMapsRequestListener() {
            @Override
            public void onRequestFinished(List<RetailMap> maps) {
                throw new AssertionError("no such retail");
            }

            @Override
            public void onRequestFailed(UbeeAPIException error) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                notFound.set(error);
            }
        });
        waitFor(() -> notFound.get() != null);
        // The backend's not-found answer reaches onRequestFailed on the main looper as an
        // exception whose message starts with "Invalid retail id".
        assertTrue(notFound.get().getMessage(), notFound.get().getMessage().startsWith("Invalid retail id"));
        assertTrue(onMainThread.get());

        // The primary model now pairs the ads key with a wrong secret, so the categories request
        // is refused and mapped to an authorization message.
        ApiSettings.initPrimaryModel(context, "ads-key", "not-the-secret");
        AtomicReference<UbeeAPIException> refused = new AtomicReference<>();
        Ubee.requestAdsCategories(context, Locale.US, new CategoriesRequestListener() {
            @Override
            public void onRequestFinished(List<Category> categories) {
                throw new AssertionError("the key is refused");
            }

            @Override
            public void onRequestFailed(UbeeAPIException error) {
                refused.set(error);
            }
        });
        waitFor(() -> refused.get() != null);
        assertTrue(refused.get().getMessage(), refused.get().getMessage().startsWith("You do not have authorization"));

        // parseException wraps an internal timeout in a UbeeAPIException and keeps the original
        // exception as its cause.
        UbeeAPIException timeout = ExceptionMapping.parseException(new RequestTimeoutException("Request reached timeout"));
        assertTrue(timeout.getCause() instanceof RequestTimeoutException);
    }

    /**
     * Adapts an AtomicReference to ResultCallback: success stores the value, and any error fails
     * the test by throwing.
     */
    private static <T> ResultCallback<T> callback(AtomicReference<T> result) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(UbeeException error) {
                throw new AssertionError(error);
            }
        };
    }
}
