/*
 * Checks, under Robolectric, that the SDK keeps ad analytics and error reports in its local
 * databases and posts user data when it starts. setUp starts the backend with one key pair, resets
 * the SDK's static state and the tracker and reporter singletons, and clears debug mode after each
 * test. Tests then start the SDK or write rows themselves. They poll with waitFor, which idles the
 * main looper so main-thread callbacks run. Every database read goes through offMainThread, so all
 * reads share the one static worker thread in submit order.
 */
package in.ubee.private_;

import static in.ubee.api.ads.AdsTestSupport.forget;
import static in.ubee.api.ads.AdsTestSupport.forgetSdkState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import in.ubee.api.Config;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.nativeads.NativeAdManager;
import in.ubee.api.ads.nativeads.NativeAdResponse;
import in.ubee.api.profile.UserDataStorage;
import in.ubee.private_.UserDataMessage.UserData;
import in.ubee.resources.exception.DumpFailedException;
import in.ubee.resources.exception.UbeeException;

import backend.ubee.AnalyticsRoutes;
import backend.ubee.UbeeBackend;
import backend.ubee.UbeeBackend.Answer;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ad analytics and error reports kept and uploaded to the log stream, and the user data posted to
 * user_data, against the stand-in backend. The log stream's credentials in ErrorDumper are hidden
 * values that the placeholder key of AesCipher cannot decode, so the SDK's own upload stops there:
 * these tests check the rows it keeps, and put the records it builds on the stream with the
 * stand-in's credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    /**
     * Static, so one worker thread serves every test in the class and runs database work one task
     * at a time.
     */
    private static final ExecutorService DATABASE_THREAD = Executors.newSingleThreadExecutor();

    private UbeeBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // start() hands the SDK this same key pair, and the tests compare the app_id in the
        // records against it.
        backend = UbeeBackend.start().addKey("ads-key", "ads-secret");
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Resets before each test so no test inherits an SDK, tracker or reporter built by an
        // earlier one; the two calls below pass a field name "instance" and null for the two
        // singleton classes.
        forgetSdkState();
        forget(AnalyticsTracker.class, "instance", null);
        forget(ErrorReporter.class, "instance", null);
    }

    @After
    public void tearDown() {
        // DebugMode is static, so enabling it in one test would carry into the next without this.
        DebugMode.setEnabled(false);
    }

    @Test
    public void anAdRunIsRecordedAndItsRecordsGoOnTheLogStream() throws Exception {
        // Every ad_for call gets advertisement.no_ad_available, so the ad run below ends in no
        // fill and writes an error row.
        backend.route("POST", UbeeBackend.ADS + "/ad_for", call -> Answer.error(400, "advertisement.no_ad_available"));
        start();
        AtomicReference<AdError> adError = new AtomicReference<>();
        NativeAdManager.requestAd(context, new AdRequest(), new NativeAdManager.RequestListener() {
            @Override
            public void onAdReceived(NativeAdResponse ad) {
                throw new AssertionError("no ad was served");
            }

            @Override
            public void onAdError(AdError error) {
                adError.set(error);
            }
        });
        waitFor(() -> adError.get() != null);
        assertEquals(AdError.NO_FILL, adError.get());

        // The analytics row is written asynchronously after the listener fires, so the test polls
        // the stored rows until the json_ad_error entry shows up, then reads them once more.
        waitFor(() -> offMainThread(this::analytics).toString().contains("json_ad_error"));
        IdValueList<String> rows = offMainThread(this::analytics);
        assertEquals(1, rows.getValues().size());
        JSONObject record = new JSONObject(rows.getValues().get(0));
        // The stored record carries the requested ad type and the app key given in start().
        assertEquals("native_large_list", record.getString("ad_type"));
        assertEquals("ads-key", record.getString("app_id"));

        // AnalyticsRoutes keeps records across tests, so only the growth from this count is
        // checked.
        int taken = AnalyticsRoutes.records().size();
        // Uploads the kept rows directly, with the region and credentials given here, and the JSON
        // strings exactly as the database holds them.
        LogStreamUploader.upload(context, "log-central-main-stream", "1", rows.getValues(), "us-east-1", "stand-in-key", "stand-in-secret");
        List<String> records = AnalyticsRoutes.records();
        assertEquals(taken + 1, records.size());
        // The new stream record is the row's JSON. Comparing against record.toString() checks that
        // the upload did not rewrite it.
        assertEquals(record.toString(), records.get(taken));
    }

    @Test
    public void aFailedUploadKeepsTheRowsForTheNextTry() throws Exception {
        int taken = AnalyticsRoutes.records().size();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        // createAnalytics touches the database, so it runs on the worker thread; the returned row
        // id is then used to set its ad type.
        long row = offMainThread(tracker::createAnalytics);
        tracker.setAdType(row, "display_small");
        waitFor(() -> offMainThread(this::analytics).toString().contains("display_small"));
        AtomicReference<UbeeException> analyticsError = new AtomicReference<>();
        // The callback from failure() throws on success, so this only completes through onError.
        AnalyticsTracker.sendAnalytics(context, failure(analyticsError));
        waitFor(() -> analyticsError.get() != null);

        Config.isDevelopmentState();
        DebugMode.setEnabled(true);
        AtomicReference<UbeeException> errorsError = new AtomicReference<>();
        // reportError is static and takes no context, so the singleton is built with this context
        // first.
        ErrorReporter.getInstance(context);
        ErrorReporter.reportError("test", new IllegalStateException("broken"), failure(errorsError));
        waitFor(() -> errorsError.get() != null);

        // Both uploads must fail the same way: a DumpFailedException whose cause is a
        // GeneralSecurityException, raised before anything is sent.
        for (UbeeException error : new UbeeException[]{analyticsError.get(), errorsError.get()}) {
            assertTrue(String.valueOf(error), error instanceof DumpFailedException);
            assertTrue("the hidden credentials stop it: " + error.getCause(), error.getCause() instanceof GeneralSecurityException);
        }
        // The failed upload leaves the analytics row pending, so a later send can retry it.
        assertEquals(1, offMainThread(this::analytics).getValues().size());
        assertTrue(offMainThread(() -> new ErrorDatabase(context, null).loadErrors(context, 500)).getValues().get(0).contains("broken"));
        // Unchanged count: neither failed upload put a record on the stream.
        assertEquals(taken, AnalyticsRoutes.records().size());
    }

    @Test
    public void aRowsSentTimeEndsInItsMilliseconds() throws Exception {
        ContentValues values = new ContentValues();
        values.put("timestamp", 1_700_000_000_123L);
        // The returned row id is used to find this row among the pending ones, rather than
        // assuming it is first.
        long row = offMainThread(() -> new AnalyticsDatabase(context, null).saveAnalytics(-1, values));
        IdValueList<String> rows = offMainThread(this::analytics);
        JSONObject record = new JSONObject(rows.getValues().get(rows.getIds().indexOf(row)));
        // The 123 left over after whole seconds in 1_700_000_000_123 ms shows up as the .123
        // fraction before the UTC Z in sdt.
        assertEquals("2023-11-14T22:13:20.123Z", record.getString("sdt"));
    }

    @Test
    public void theStartPostsTheUserData() throws Exception {
        // userData() keeps earlier tests' posts, so this test reads the entry at index posted, the
        // first post after its own start.
        int posted = AnalyticsRoutes.userData().size();
        start();
        waitFor(() -> AnalyticsRoutes.userData().size() > posted);
        UserData sent = AnalyticsRoutes.userData().get(posted);
        assertEquals("ads-key", sent.getAppId().toStringUtf8());
        assertEquals("1.11.3", sent.getSdkVersion().toStringUtf8());
        assertEquals(11103, sent.getSdkCode());
    }

    @Test
    public void userDataIsNotSentAgainBeforeItsInterval() throws Exception {
        // Two refreshes that both succeed must add exactly one user_data POST. The second one
        // falls inside the interval, so it succeeds without posting.
        int posted = backend.count("POST " + UbeeBackend.ADS + "/user_data");
        for (int i = 0; i < 2; i++) {
            AtomicBoolean done = new AtomicBoolean();
            UserDataStorage.refresh(context, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    done.set(true);
                }

                @Override
                public void onError(UbeeException error) {
                    throw new AssertionError(error);
                }
            });
            waitFor(done::get);
        }
        assertEquals(posted + 1, backend.count("POST " + UbeeBackend.ADS + "/user_data"));
    }

    private void start() throws Exception {
        UbeeOptions options = UbeeOptions.newInstance(context);
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(context, options);
        // Waits for both start-up features to report completion, so callers see the analytics and
        // user-data work already done.
        waitFor(() -> Config.Feature.ADS_ANALYTICS.isCompleted() && Config.Feature.USER_DATA.isCompleted());
    }

    /**
     * Loads at most 500 pending rows. It touches the database, so callers wrap it in
     * offMainThread.
     */
    private IdValueList<String> analytics() {
        return new AnalyticsDatabase(context, null).loadPendingAnalytics(context, 500);
    }

    /** The databases refuse the main thread. */
    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // Blocks the caller until the task ends. A task failure comes back from get() wrapped in
        // an ExecutionException.
        return DATABASE_THREAD.submit(work).get();
    }

    /**
     * Builds a callback that stores the error for polling and fails the test if the upload
     * succeeds.
     */
    private static ResultCallback<Void> failure(AtomicReference<UbeeException> error) {
        return new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                throw new AssertionError("the upload went through");
            }

            @Override
            public void onError(UbeeException e) {
                error.set(e);
            }
        };
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds, in 20 ms steps. Each step idles the main looper so posted
        // callbacks and listeners can run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that turns true at the
        // deadline still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.call());
    }
}
