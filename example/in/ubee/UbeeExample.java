/*
 * Starts the SDK through Ubee.init with the ads key and logging on. The test waits until four
 * Config.Feature values report isCompleted, then prints every feature and five configs from
 * ConfigManager. A route added to the backend answers the ad_for POST with a 400 no_ad_available
 * error, so the native ad request ends in onAdError. The test then reads the analytics and event
 * tables straight from the SDK's SQLite file, runs AnalyticsTracker.sendAnalytics and prints its
 * outcome, reads the tables again, and prints what AnalyticsRoutes received.
 */
package in.ubee;

import static com.dradero.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.ubee.api.Config;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.nativeads.NativeAdManager;
import in.ubee.api.ads.nativeads.NativeAdResponse;
import in.ubee.private_.AnalyticsTracker;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.UpdatableConfig;
import in.ubee.private_.UserDataMessage.UserData;
import in.ubee.resources.exception.UbeeException;

import backend.ubee.AnalyticsRoutes;
import backend.ubee.UbeeBackend;
import backend.ubee.UbeeBackend.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app's part for in.ubee against the stand-in backend: it starts the SDK with its ads key
 * (Ubee.init) and prints the features started and the configs fetched, lets an ad request run
 * (the stand-in has no ad to give) and prints the analytics the SDK kept and the user data that
 * reached the stand-in. The log stream's credentials are hidden values that the placeholder key of
 * AesCipher cannot decode, so the SDK's analytics upload stops there and keeps its rows; the
 * example prints that failure as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class UbeeExample {
    @Test
    public void play() throws Exception {
        UbeeBackend backend = UbeeBackend.start().addKey("ads-key", "ads-secret");
        // Every POST to ADS + "/ad_for" gets this 400 answer, so the ad request below can only end
        // in an error.
        backend.route("POST", UbeeBackend.ADS + "/ad_for", call -> Answer.error(400, "advertisement.no_ad_available"));
        final Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        UbeeOptions options = UbeeOptions.newInstance(context);
        options.setAdsKey("ads-key", "ads-secret");
        options.setLogEnabled(true);
        Ubee.init(context, options);
        // Only SDK, CONFIGURABLE_MODELS, USER_DATA and ADS_ANALYTICS are waited for. The loop
        // below prints every feature as it stands, so others may show "not started".
        waitFor(() -> Config.Feature.SDK.isCompleted() && Config.Feature.CONFIGURABLE_MODELS.isCompleted()
                && Config.Feature.USER_DATA.isCompleted() && Config.Feature.ADS_ANALYTICS.isCompleted());
        for (Config.Feature feature : Config.Feature.values()) {
            System.out.println("feature " + feature + ": " + (feature.isCompleted() ? "started" : "not started"));
        }
        // Five configs are read back through ConfigManager: scan, location, service, crowd and
        // user data. Each is printed as its parseToJSON form under its unique name.
        UpdatableConfig[] configs = {ConfigManager.getScanConfig(context), ConfigManager.getLocationConfig(context),
                ConfigManager.getServiceConfig(context), ConfigManager.getCrowdConfig(context), ConfigManager.getUserDataConfig(context)};
        for (UpdatableConfig config : configs) {
            System.out.println("config " + config.getUniqueName() + " fetched: " + config.parseToJSON());
        }

        // A one-element array holds the error so the anonymous listener can set it; it stays null
        // until onAdError runs.
        final AdError[] adError = {null};
        NativeAdManager.requestAd(context, new AdRequest(), new NativeAdManager.RequestListener() {
            @Override
            public void onAdReceived(NativeAdResponse ad) {
                System.out.println("native ad received: " + ad.getTitle());
            }

            @Override
            public void onAdError(AdError error) {
                adError[0] = error;
            }
        });
        waitFor(() -> adError[0] != null);
        System.out.println("native ad request: " + adError[0]);
        Thread.sleep(500);
        printAnalyticsRows(context);

        // The upload that the SDK's next start runs (feature ADS_ANALYTICS).
        final String[] upload = {null};
        AnalyticsTracker.sendAnalytics(context, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                upload[0] = "done";
            }

            @Override
            public void onError(UbeeException error) {
                upload[0] = "failed: " + error.getClass().getSimpleName() + " (" + error.getCause().getClass().getName() + ")";
            }
        });
        waitFor(() -> upload[0] != null);
        System.out.println("analytics upload " + upload[0]);
        System.out.println("log records at the stand-in: " + AnalyticsRoutes.records());
        // Printing the rows again after the upload shows whether any were removed.
        printAnalyticsRows(context);

        for (UserData data : AnalyticsRoutes.userData()) {
            // app_id and sdk_version come as byte strings and are turned into text with
            // toStringUtf8.
            System.out.println("user data at the stand-in: app_id=" + data.getAppId().toStringUtf8() + " id_type=" + data.getIdType()
                    + " session_id=" + data.getSessionId() + " sdk_version=" + data.getSdkVersion().toStringUtf8()
                    + " sdk_code=" + data.getSdkCode());
        }
        System.out.println("backend calls: " + backend.calls());
    }

    /**
     * Opens the SDK's database file by path with flags 0, which is read-write. The LEFT JOIN keeps
     * analytics rows that have no event, with null key and ad_error, and repeats a row once per
     * event, so the printed count is of joined rows. The cursor closes via try-with-resources
     * before the finally closes the database.
     */
    private static void printAnalyticsRows(Context context) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath("inlocomedia_oehkxth.db").getPath(), null, 0);
        try (Cursor rows = database.rawQuery("SELECT a._id, a.ad_type, e.key, e.ad_error FROM analytics a LEFT JOIN event e ON e.analytics_id = a._id", null)) {
            System.out.println("analytics rows kept: " + rows.getCount());
            while (rows.moveToNext()) {
                System.out.println("  row " + rows.getLong(0) + ": ad_type=" + rows.getString(1) + " event=" + rows.getString(2)
                        + " ad_error=" + rows.getString(3));
            }
        } finally {
            database.close();
        }
    }
}
