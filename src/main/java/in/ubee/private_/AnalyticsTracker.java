/*
 * Records ad analytics for the app and starts their upload in the background. A single
 * process-wide instance owns one AnalyticsDatabase and passes itself as that database's error
 * handler, so database failures reach ErrorReporter through uncaughtException. Callers first get a
 * row id from createAnalytics, then fill its columns with the set methods and add events with the
 * record methods; those writes are posted to ThreadUtils.runInBackground and return at once.
 * createAnalytics, sendAnalytics and each set and record method do nothing while the ADS_ANALYTICS
 * feature is off.
 */
package in.ubee.private_;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import in.ubee.api.Config;
import in.ubee.api.ads.AdError;
import in.ubee.api.exception.UbeeAPIException;

public class AnalyticsTracker implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogTags.tag(AnalyticsTracker.class);

    private AnalyticsDatabase analyticsDb;

    private Context context;

    /**
     * The running upload task, kept so that the next sendAnalytics call can cancel it first.
     */
    private BackgroundTask2 task;

    private static AnalyticsTracker instance;

    /**
     * Synchronized lazy creation: the first caller's context is the one the database is built
     * with, and later context arguments are ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    private AnalyticsTracker(@NonNull Context context) {
        this.analyticsDb = new AnalyticsDatabase(context, this);
        // The application context is kept rather than the argument, so the instance does not hold
        // on to the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * Cancels any previous upload, then starts a new one only when the feature is on. When the
     * feature is off the old task is still cancelled and the callback is not passed anywhere.
     */
    public static synchronized void sendAnalytics(final Context context, final ResultCallback<Void> callback) {
        final AnalyticsTracker tracker = getInstance(context);
        if (tracker.task != null) tracker.task.cancel();
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            tracker.task = new BackgroundTask2() {
                @Override
                protected void runTask() {
                    // Checked again when the task runs, so switching the feature off after
                    // scheduling stops the upload.
                    if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
                        ErrorDumper.dumpAnalytics(tracker.context, tracker.analyticsDb, callback);
                    }
                }

                @Override
                protected void onError(Throwable throwable) {
                    ErrorReporter.reportError(TAG, throwable, Config.Feature.ADS_ANALYTICS);
                }
            };
            tracker.task.start(TAG);
        }
    }

    /**
     * Inserts the row synchronously on the calling thread and returns its id, or -1 when the
     * feature is off or the insert fails. That id is what the set and record methods take.
     */
    public synchronized long createAnalytics() {
        long result = -1;
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            SdkRequirements.debug(TAG);
            try {
                result = analyticsDb.insertAnalytics(context);
            } catch (Throwable t) {
                ErrorReporter.reportError(TAG, t, Config.Feature.ADS_ANALYTICS);
            }
        }
        return result;
    }

    public void setAdType(final long id, String adType) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            ContentValues values = new ContentValues();
            values.put("ad_type", adType);
            saveValues(id, values);
        }
    }

    public void setRequestAgent(final long id, String requestAgent) {
        // Only a non-empty agent is written, and only while the feature is on.
        if (Config.Feature.ADS_ANALYTICS.isEnabled() && (!Preconditions.isStringEmpty(requestAgent))) {
            ContentValues values = new ContentValues();
            values.put("request_agent", requestAgent);
            saveValues(id, values);
        }
    }

    /**
     * Reads the network state on the calling thread. Nothing is written when no network is
     * connected or connecting, and the subtype is stored only for mobile networks.
     */
    public void setConnectionType(final long id) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            try {
                NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
                if ((info != null) && info.isConnectedOrConnecting()) {
                    ContentValues values = new ContentValues();
                    values.put("connection_type", info.getType());
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        values.put("mobile_connection_type", info.getSubtype());
                    }
                    saveValues(id, values);
                }
            } catch (Throwable t) {
                ErrorReporter.reportError(TAG, t, Config.Feature.ADS_ANALYTICS);
            }
        }
    }

    public void setAdId(final long id, String adId) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            ContentValues values = new ContentValues();
            values.put("ad_id", adId);
            saveValues(id, values);
        }
    }

    /**
     * Writes one partial row update in the background, so callers never wait on the database. An
     * id of -1 reaches writeAnalytics as a request to insert a new row rather than to update one.
     */
    private void saveValues(final long id, final ContentValues values) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    analyticsDb.saveAnalytics(id, values);
                } catch (Throwable t) {
                    ErrorReporter.reportError(TAG, t, Config.Feature.ADS_ANALYTICS);
                }
            }
        });
    }

    public void recordJson(long id, long duration) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "json", durationValues(duration));
        }
    }

    public void recordWebview(long id, long duration) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "webview", durationValues(duration));
        }
    }

    public void recordBackToApp(long id, long duration) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "back_to_app", durationValues(duration));
        }
    }

    /**
     * Impressions and clicks set triggered to 1, which loadPendingAnalytics sends as
     * impression_fired or click_fired.
     */
    public void recordImpression(long id) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "impression", triggeredValues(true));
        }
    }

    public void recordClick(long id) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "click", triggeredValues(true));
        }
    }

    /**
     * The error values are built first and the duration is merged in, so one json event row holds
     * both the error and the duration.
     */
    public void recordJsonError(final long id, final AdError adError, final Throwable throwable, long duration) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            ContentValues values = errorValuesFromThrowable(adError, throwable);
            values.putAll(durationValues(duration));
            saveEvent(id, "json", values);
        }
    }

    public void recordJsonMessage(final long id, final AdError adError, final String message, long duration) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            ContentValues values = errorValues(adError, message);
            values.putAll(durationValues(duration));
            saveEvent(id, "json", values);
        }
    }

    /**
     * Unlike errorValues, this leaves ad_error out when adError is null instead of using a
     * default, and it stores an empty message as given.
     */
    public void recordWebviewError(final long id, AdError adError, String message, long duration) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            ContentValues values = durationValues(duration);
            if (adError != null) {
                values.put("ad_error", adError.toString());
            }
            if (message != null) {
                values.put("error_message", message);
            }
            saveEvent(id, "webview", values);
        }
    }

    /**
     * Stored under the same key as recordImpression, so saveEvent updates that event's row instead
     * of adding a second one.
     */
    public void recordImpressionError(final long id, final Throwable throwable) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "impression", errorValuesFromThrowable(null, throwable));
        }
    }

    public void recordClickError(final long id, final Throwable throwable) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "click", errorValuesFromThrowable(null, throwable));
        }
    }

    public void recordBackToAppError(final long id, final Throwable throwable) {
        if (Config.Feature.ADS_ANALYTICS.isEnabled()) {
            saveEvent(id, "back_to_app", errorValuesFromThrowable(null, throwable));
        }
    }

    /**
     * Events are upserted per id and key in the background, so when two writes for the same pair
     * run one after the other, the later one's columns replace the earlier one's.
     */
    private void saveEvent(final long id, final String key, final ContentValues values) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    analyticsDb.saveEvent(id, key, values);
                } catch (Throwable t) {
                    ErrorReporter.reportError(TAG, t, Config.Feature.ADS_ANALYTICS);
                }
            }
        });
    }

    private static ContentValues durationValues(long duration) {
        ContentValues values = new ContentValues();
        values.put("duration", duration);
        return values;
    }

    /**
     * A null adError is stored as Unhandled error, so every row built here has an ad_error. The
     * message is added only when SdkRequirements.hasText accepts it.
     */
    private static ContentValues errorValues(AdError adError, String message) {
        ContentValues values = new ContentValues();
        if (adError != null) {
            values.put("ad_error", adError.toString());
        } else {
            values.put("ad_error", "Unhandled error");
        }
        if (SdkRequirements.hasText(message)) {
            values.put("error_message", message);
        }
        return values;
    }

    private static ContentValues errorValuesFromThrowable(AdError adError, Throwable throwable) {
        return errorValues(adError, UbeeAPIException.getFormattedMessage(throwable));
    }

    private static ContentValues triggeredValues(boolean triggered) {
        ContentValues values = new ContentValues();
        values.put("triggered", triggered ? 1 : 0);
        return values;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ErrorReporter.reportError(TAG, e, Config.Feature.ADS_ANALYTICS);
    }

}
