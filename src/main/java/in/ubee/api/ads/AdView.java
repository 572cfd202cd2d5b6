/*
 * Shows a single banner ad, loads it on request or on attach, and reloads it on a timer while it
 * is visible and the screen is on. loadAd passes the state checks in mustRequestNewAd, then either
 * starts an AdModelLoader through AdCache or defers the load to the refresher when the previous
 * request finished less than the minimum interval ago. Controller callbacks update mLoadState and
 * the timestamps, register the impression and restart or pause the refresher. Lifecycle hooks,
 * visibility changes and screen broadcasts pause and resume AdRefresher, which keeps at most one
 * pending delayed task and holds the view weakly.
 */
package in.ubee.api.ads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import in.ubee.android.R;
import in.ubee.api.Config;
import in.ubee.api.ads.core.AdCache;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdModelLoader;
import in.ubee.api.ads.core.AdViewController;
import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.models.Ad;
import in.ubee.api.models.Advertisement;
import in.ubee.api.profile.UserProfile;
import in.ubee.private_.AdRegistration;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.AdRequestValidator;
import in.ubee.private_.CancelableTask;
import in.ubee.private_.DisplayUtils;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;
import in.ubee.private_.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdView extends AdContentView {

    public static final String TAG = LogTags.tag("AdView");

    @Deprecated
    public static final int TIMEOUT_MIN = 5;

    public static final int AUTO_REFRESH_INTERVAL_MAX = 30 * 1000;
    /**
     * Minimum refresh interval in seconds: 30 when Config.isEnabled() returns true, otherwise 10.
     * It is also the default interval.
     */
    public static final int AUTO_REFRESH_INTERVAL_MIN = Config.isEnabled() ? 30 : 10;
    public static final int AUTO_REFRESH_INTERVAL_DEFAULT = AUTO_REFRESH_INTERVAL_MIN;
    public static final int AUTO_REFRESH_DISABLED = 0;

    /**
     * Request timeout in seconds, put into each AdRequestConfig built by loadAd and returned by
     * getTimeout.
     */
    private static final int TIMEOUT = 7;
    /**
     * The same minimum in milliseconds (30000 or 10000), used by loadAd to space out completed
     * requests.
     */
    private static final long AUTO_REFRESH_INTERVAL_MIN_IN_MILLIS =
            AUTO_REFRESH_INTERVAL_MIN * 1000;

    protected static final boolean LOAD_ON_ATTACH_DEFAULT_VALUE = false;

    private boolean mLoadOnAttach;
    private int mAutoRefreshInterval;
    /**
     * Decides which operations are allowed. LOADING blocks new requests and DESTROYED rejects
     * them. LOADED or ON_AD_ERROR lets the refresher schedule a task.
     */
    private LoadState mLoadState;

    private AdRefresher mAdRefresher;
    private AdViewListener mAdViewListener;
    /**
     * Impression registration for the ad currently shown; it is replaced on each onAdLoaded.
     */
    private AdRegistration mAdVisualizationManager;
    /**
     * An ad parsed while the current one was expanded or resized, held until onAdClosed displays
     * it.
     */
    private Advertisement mAdToLoadAfterCollapsing;
    private OnClickListener mOnClickListener;

    /**
     * The last request passed to loadAd; the refresher replays it on every timed reload.
     */
    private AdRequest mAdRequest;

    /**
     * True after an expand, resize or collapse. While it is set, refresh stays paused and newly
     * parsed ads are queued in mAdToLoadAfterCollapsing.
     */
    private boolean mResizedOrExpanded;

    private BroadcastReceiver mScreenStateReceiver;
    /**
     * Completion time from SystemClock.elapsedRealtime(), set both on success and on loader error,
     * and used to throttle loadAd.
     */
    private long mRequestCompletedTimestamp;
    private long mRequestStartedTimestamp;

    /**
     * Receives the results of loadFrom, so every state change of a displayed ad flows through
     * these callbacks.
     */
    private AdViewController.AdViewListener mAdViewControllerListener =
            new AdViewController.AdViewListener() {
                @Override
                public void onAdLoaded(Advertisement adClickable) {
                    // Recorded before restartRefresh so the throttle in loadAd measures from this
                    // moment.
                    mRequestCompletedTimestamp = SystemClock.elapsedRealtime();
                    mAdVisualizationManager = new AdRegistration(adClickable);
                    mLoadState = LoadState.LOADED;
                    // Runs after mLoadState becomes LOADED because registerVisualization checks
                    // isLoaded().
                    registerVisualization();

                    Logger.info("AdView is ready");
                    // Starts a full interval from now; canAutoRefresh passes because the state is
                    // now LOADED.
                    mAdRefresher.restartRefresh();

                    if (mAdViewListener != null) {
                        mAdViewListener.onAdViewReady(AdView.this);
                    }
                }

                @Override
                public void onAdClicked() {
                    // The host's click listener runs before the listener is told the user is
                    // leaving the application.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(AdView.this);
                    }
                    if (mAdViewListener != null) {
                        mAdViewListener.onAdLeftApplication(AdView.this);
                    }
                }

                @Override
                public void onAdFailed(AdError error) {
                    mLoadState = LoadState.ON_AD_ERROR;
                    notifyAdError(error);
                    // Schedules a retry after the full interval; canAutoRefresh accepts the
                    // ON_AD_ERROR state.
                    mAdRefresher.restartRefresh();
                }

                @Override
                public void onAdExpanded() {
                    mResizedOrExpanded = true;
                    // Pausing keeps a new ad from replacing the expanded one; onAdClosed resumes
                    // refresh with the remaining time.
                    mAdRefresher.pauseRefresh();
                }

                @Override
                public void onAdCollapsed() {
                    mResizedOrExpanded = true;
                    mAdRefresher.pauseRefresh();
                }

                @Override
                public void onAdClosed() {
                    // Acts only after an expand, resize or collapse; a close otherwise changes
                    // nothing.
                    if (mResizedOrExpanded) {
                        mResizedOrExpanded = false;
                        if (mAdToLoadAfterCollapsing != null) {
                            // A queued ad is shown instead of resuming the timer.
                            loadFrom(mAdToLoadAfterCollapsing, mAdViewControllerListener);
                            mAdToLoadAfterCollapsing = null;
                        } else {
                            mAdRefresher.resumeRefresh();
                        }
                    }
                }
            };

    public AdView(Context context) {
        super(context);
        init(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no refresher is created and the attributes are ignored.
        if (isInEditMode())
            return;

        mLoadOnAttach = LOAD_ON_ATTACH_DEFAULT_VALUE;
        // Set before AdRefresher is built, because its constructor reads the interval from this
        // view.
        mAutoRefreshInterval = AUTO_REFRESH_INTERVAL_DEFAULT;
        // Must exist before the attribute setters below, because setAutoRefreshInterval may pause
        // it.
        mAdRefresher = new AdRefresher(this);
        mLoadState = LoadState.UNLOADED;

        if (attrs == null) {
            return;
        }

        // Reads ubLoadOnAttach and ubAutoRefreshInterval (seconds) from XML, falling back to the
        // defaults; the interval goes through the same clamping as the setter.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ubAdView);
        setLoadOnAttach(
                array.getBoolean(R.styleable.ubAdView_ubLoadOnAttach, LOAD_ON_ATTACH_DEFAULT_VALUE));
        setAutoRefreshInterval(array.getInteger(R.styleable.ubAdView_ubAutoRefreshInterval,
                AUTO_REFRESH_INTERVAL_DEFAULT));
        array.recycle();
    }

    private void registerScreenStateBroadcastReceiver() {
        if (!SdkRequirements.isSdkVersionSupported())
            return;

        try {
            // Registers only once, and only when auto refresh is on and the view is attached. Both
            // setAutoRefreshInterval and onAttachedToWindow call this, so whichever comes last
            // registers the receiver.
            if (mScreenStateReceiver == null && isAutoRefreshEnabled() && isAttachedToWindow()) {
                mScreenStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts are ignored while the view is hidden, so they cannot resume a
                        // refresh that a visibility change paused.
                        if (!isShown() || intent == null) {
                            return;
                        }
                        String action = intent.getAction();
                        // Refresh resumes on unlock rather than on screen-on, and pauses as soon
                        // as the screen turns off.
                        if (Intent.ACTION_USER_PRESENT.equals(action)) {
                            mAdRefresher.resumeRefresh();
                        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                            mAdRefresher.pauseRefresh();
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                getContext().registerReceiver(mScreenStateReceiver, filter);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(TAG, t, Config.Feature.ADS);
        }
    }

    private void unregisterScreenStateBroadcastReceiver() {
        if (mScreenStateReceiver != null) {
            try {
                getContext().unregisterReceiver(mScreenStateReceiver);
                // Cleared only after a successful unregister; a failure is ignored so detach and
                // destroy proceed.
                mScreenStateReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected final void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);

        if (isInEditMode() || !SdkRequirements.isSdkVersionSupported())
            return;

        if (isVisible) {
            // Becoming visible may complete the impression conditions, so registration is retried
            // before refresh resumes with the remaining time.
            registerVisualization();
            mAdRefresher.resumeRefresh();
        } else {
            mAdRefresher.pauseRefresh();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode())
            return;

        if (SdkRequirements.isSdkVersionSupported()) {
            registerVisualization();

            registerScreenStateBroadcastReceiver();
        }

        // Auto-loads only while no load has been attempted, since any attempt moves the state off
        // UNLOADED. The request runs 50 ms later from the view's message queue rather than inside
        // the attach callback.
        if (mLoadState == LoadState.UNLOADED && mLoadOnAttach) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(AdRequest.defaultRequest(getContext()));
                }
            }, 50);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (isInEditMode() || !SdkRequirements.isSdkVersionSupported())
            return;

        // Unregistering first keeps a broadcast from resuming refresh on a detached view. Pausing
        // keeps the remaining time for a later resume.
        unregisterScreenStateBroadcastReceiver();
        mAdRefresher.pauseRefresh();
    }

    public final void loadAd() {
        // Stays null when the ads feature is unavailable; mustRequestNewAd then reports
        // INTERNAL_ERROR before the request is used.
        AdRequest request = null;
        if (Config.Feature.ADS.isAvailable()) {
            request = new AdRequest();
            UserProfile profile = UserProfile.getSavedProfile(getContext());
            request.setUserProfile(profile);
        }
        loadAd(request);
    }

    public final void loadAd(AdRequest request) {
        // Set even for requests that mustRequestNewAd rejects.
        mRequestStartedTimestamp = SystemClock.elapsedRealtime();

        Logger.info(
                "Loading AdView" + (request != null ? ". " + request.toString() : ""));
        if (mustRequestNewAd()) {
            // Pausing first saves the remaining time and frees the refresher, so restartRefresh
            // can schedule again after this request.
            mAdRefresher.pauseRefresh();
            // Stored before the throttle check so a deferred refresh replays this request.
            mAdRequest = request;
            // Example with a 30 s minimum: if the last request completed 12000 ms ago, no request
            // is sent and refresh is scheduled in 30000 - 12000 = 18000 ms.
            if (TimeUtils.isIntervalElapsed(mRequestCompletedTimestamp, AUTO_REFRESH_INTERVAL_MIN_IN_MILLIS)) {
                AdRequestConfig target = new AdRequestConfig(getType(), mAdRequest, TIMEOUT);
                requestAd(target);
            } else {
                long elapsedTime = SystemClock.elapsedRealtime() - mRequestCompletedTimestamp;
                mAdRefresher.startRefresh(AUTO_REFRESH_INTERVAL_MIN_IN_MILLIS - elapsedTime);
            }
        }
    }

    private void requestAd(AdRequestConfig target) {
        // Set before the load starts so mustRequestNewAd ignores further loadAd calls until a
        // callback arrives.
        mLoadState = LoadState.LOADING;
        AdModelLoader loader = new AdModelLoader(getContext(), target) {
            @Override
            public void onAdParsed(Advertisement model) {
                // While the ad is expanded or resized, the parsed ad waits for onAdClosed.
                if (!mResizedOrExpanded) {
                    loadFrom(model, mAdViewControllerListener);
                } else {
                    mAdToLoadAfterCollapsing = model;
                    // The new ad is displayed once the current
                    // expanded/resized ad reaches its initial state.
                    mLoadState = LoadState.LOADED;
                }
            }

            @Override
            public void onError(AdError error) {
                // An error completion also counts for the throttle, so retries cannot come sooner
                // than the minimum interval.
                mRequestCompletedTimestamp = SystemClock.elapsedRealtime();
                mLoadState = LoadState.ON_AD_ERROR;
                notifyAdError(error);
                mAdRefresher.restartRefresh();
            }
        };
        AdCache.startLoad(loader);
    }

    /**
     * Returns true only when every check passes, in order: SDK support, feature availability,
     * destroyed, already loading, request validation. The SDK, feature and validation failures set
     * ON_AD_ERROR, notify the listener and schedule a retry. DESTROYED notifies the listener but
     * leaves the state alone and schedules nothing.
     */
    private boolean mustRequestNewAd() {
        boolean success = false;
        if (!SdkRequirements.isSdkVersionSupported()) {
            mLoadState = LoadState.ON_AD_ERROR;
            Logger.warn("AdView.loadAd() failed. Invalid SDK version.");
            notifyAdError(AdError.INVALID_SDK_VERSION);
            mAdRefresher.restartRefresh();
        } else if (!Config.Feature.ADS.isAvailable()) {
            mLoadState = LoadState.ON_AD_ERROR;
            Logger.warn("AdView.loadAd() failed. The SDK is in a invalid state. Check the log for the error that caused it");
            notifyAdError(AdError.INTERNAL_ERROR);
            mAdRefresher.restartRefresh();
        } else if (mLoadState == LoadState.DESTROYED) {
            Logger.warn("AdView.loadAd() failed. " + "AdView already destroyed");
            notifyAdError(AdError.REQUEST_INVALID);
        } else if (mLoadState == LoadState.LOADING) {
            // A load already running is silently dropped; the listener gets no error.
            Logger.warn("Last AdView.loadAd() was ignored. " + "AdView is already loading.");
        } else {
            try {
                AdRequestValidator.validateAdView(this);
                success = true;
            } catch (AdvertisementRequestException e) {
                mLoadState = LoadState.ON_AD_ERROR;
                Logger.warn("AdView.loadAd() failed. " +
                        "Invalid request with error: " + e.getFormattedMessage());
                notifyAdError(AdError.REQUEST_INVALID);
                mAdRefresher.restartRefresh();
            }
        }

        return success;
    }

    /**
     * Called from onAdLoaded, attach, visibility changes and resume. The impression is therefore
     * registered by whichever event last makes the ad loaded, attached, shown and on a lit screen.
     */
    private void registerVisualization() {
        if (isLoaded() &&
                mAdVisualizationManager != null &&
                isAttachedToWindow() && isShown() &&
                DisplayUtils.isScreenOn(getContext())) {
            mAdVisualizationManager.register(getContext());
        }
    }

    private void notifyAdError(AdError adError) {
        Logger.warn("AdView error: " + "(" + adError + ")");
        if (mAdViewListener != null)
            mAdViewListener.onAdError(this, adError);
    }

    /**
     * @deprecated Use {@link #resume()} instead.
     */
    @Deprecated
    public void onResume() {
        resume();
    }

    @Override
    public void resume() {
        if (!SdkRequirements.isSdkVersionSupported())
            return;

        Logger.info("AdView onResume method");

        super.resume();
        mAdRefresher.resumeRefresh();
        registerVisualization();
    }

    /**
     * @deprecated Use {@link #pause(boolean)} instead.
     */
    @Deprecated
    public void onPause() {
        pause(false);
    }

    @Override
    public void pause(boolean isFinishing) {
        if (!SdkRequirements.isSdkVersionSupported())
            return;

        Logger.info("AdView onPause method");
        mAdRefresher.pauseRefresh();
        super.pause(isFinishing);
    }

    /**
     * Destroys the {@code AdView}. This method should be called
     * when this {@code AdView} in no longer needed
     *
     * @deprecated Use {@link #destroy()} instead.
     */
    @Deprecated
    public void onDestroy() {
        destroy();
    }

    @Override
    public void destroy() {
        if (!SdkRequirements.isSdkVersionSupported())
            return;

        Logger.info("AdView onDestroy method");
        // DESTROYED is set first so any later loadAd, including a pending refresh, is rejected.
        mLoadState = LoadState.DESTROYED;
        mAdRefresher.pauseRefresh();
        mAdToLoadAfterCollapsing = null;
        // With refresh disabled, canAutoRefresh stays false, so no refresh can be scheduled
        // afterwards.
        setAutoRefreshDisabled();
        unregisterScreenStateBroadcastReceiver();
        setVisibility(View.GONE);
        super.destroy();
    }

    public final void setAdListener(AdViewListener listner) {
        mAdViewListener = listner;
    }

    /**
     * The listener is stored here instead of being passed to View; onAdClicked calls it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public final boolean isLoaded() {
        return mLoadState == LoadState.LOADED;
    }

    public final boolean isLoading() {
        return mLoadState == LoadState.LOADING;
    }

    public void setLoadOnAttach(boolean loadOnAttach) {
        mLoadOnAttach = loadOnAttach;
    }

    public int getAutoRefreshInterval() {
        return mAutoRefreshInterval;
    }

    /**
     * Clamps seconds into range. Examples: 0 or -5 disables refresh and pauses any pending task; 5
     * becomes AUTO_REFRESH_INTERVAL_MIN; 45 is kept. A paused timer resumes with its remaining
     * time; the new value applies from the next restartRefresh.
     */
    public void setAutoRefreshInterval(int intervalInSeconds) {
        if (intervalInSeconds <= AUTO_REFRESH_DISABLED) { // Disabled
            mAutoRefreshInterval = AUTO_REFRESH_DISABLED;
            mAdRefresher.pauseRefresh();
        } else if (intervalInSeconds < AUTO_REFRESH_INTERVAL_MIN) {
            mAutoRefreshInterval = AUTO_REFRESH_INTERVAL_MIN;
        } else if (intervalInSeconds > AUTO_REFRESH_INTERVAL_MAX) {
            mAutoRefreshInterval = AUTO_REFRESH_INTERVAL_MAX;
        } else { // User wants to establish a custom interval value
            mAutoRefreshInterval = intervalInSeconds;
        }
        // Turning refresh on while attached registers the screen receiver; disabling refresh only
        // pauses it.
        registerScreenStateBroadcastReceiver();
    }

    public boolean isAutoRefreshEnabled() {
        return mAutoRefreshInterval != AUTO_REFRESH_DISABLED;
    }

    public void setAutoRefreshDisabled() {
        setAutoRefreshInterval(AUTO_REFRESH_DISABLED);
    }

    @Deprecated
    public int getTimeout() {
        return TIMEOUT;
    }

    /**
     * This method of the {@link AdView} object is no longer valid.
     */
    @Deprecated
    public void setTimeout(int timeoutInSeconds) {
        //Do nothing.
    }

    public long getAutoRefreshIntervalInMillis() {
        // Seconds to milliseconds: 30 gives 30000, and 0 when refresh is disabled.
        return TimeUnit.SECONDS.toMillis(getAutoRefreshInterval());
    }

    @Deprecated
    public void loadFrom(Ad adClickable) {
        // Routes the ad through the controller listener so the state, impression and refresh
        // updates apply.
        super.loadFrom(adClickable, mAdViewControllerListener);
    }

    /**
     * UNLOADED until the first load attempt; LOADING while AdModelLoader runs; LOADED after
     * onAdLoaded or when an ad is queued during expansion; ON_AD_ERROR after a failure; DESTROYED
     * is set by destroy and makes mustRequestNewAd reject loads.
     */
    private enum LoadState {
        UNLOADED,
        LOADING,
        LOADED,
        ON_AD_ERROR,
        DESTROYED
    }

    /**
     * Holds the view through a WeakReference so a scheduled task does not keep it alive.
     * refreshPending allows one pending task, and intervalMillis with startedAtMillis track how
     * much of the interval remains across pauses.
     */
    protected static class AdRefresher {
        private AtomicBoolean refreshPending = new AtomicBoolean(false);
        private WeakReference<AdView> viewRef;
        private CancelableTask refreshTask;
        private long intervalMillis;
        private long startedAtMillis;

        public AdRefresher(AdView view) {
            this.viewRef = new WeakReference<AdView>(view);
            this.intervalMillis = view.getAutoRefreshIntervalInMillis();
        }

        private static boolean canAutoRefresh(@Nullable AdView view) {
            // Everything needed to schedule: shown, refresh enabled, attached, screen on, and a
            // finished load, either successful or failed.
            return view != null
                    && view.isShown()
                    && view.isAutoRefreshEnabled()
                    && view.isAttachedToWindow()
                    && DisplayUtils.isScreenOn(view.getContext())
                    && (view.isLoaded() || view.mLoadState == LoadState.ON_AD_ERROR);
        }

        private static boolean isRefreshAllowed(@Nullable AdView view) {
            // Checked when the task fires and looser than canAutoRefresh. Because && binds tighter
            // than ||, an ON_AD_ERROR view reloads even when hidden or detached, as long as the
            // screen is on.
            return view != null
                    && DisplayUtils.isScreenOn(view.getContext())
                    && (view.isShown() && view.isAttachedToWindow()
                    || view.mLoadState == LoadState.ON_AD_ERROR);
        }

        /**
         * Restarts a refresh task with an interval equals to the configured update rate defined by
         * the view this was cosntructed with.
         *
         * @return {@code true} if the refresh task was scheduled; {@code false} otherwise.
         */
        public boolean restartRefresh() {
            AdView view = viewRef.get();
            return view != null && startRefresh(view.getAutoRefreshIntervalInMillis());
        }

        public boolean startRefresh(long intervalMillis) {
            boolean refreshScheduled = scheduleTask(intervalMillis);
            if (refreshScheduled) {
                // Stored only when a task was scheduled, so a rejected start keeps the previous
                // remaining time for resumeRefresh.
                this.intervalMillis = intervalMillis;
                Logger.info(
                        "AdView refresh was started. Will refresh in " + intervalMillis + "ms.");
            }
            return refreshScheduled;
        }

        public boolean resumeRefresh() {
            // Uses the time left by the last pause, or the full interval of the last start.
            boolean refreshScheduled = scheduleTask(this.intervalMillis);
            if (refreshScheduled) {
                Logger.info(
                        "AdView refresh was resumed. Will refresh in " + intervalMillis + "ms.");
            }
            return refreshScheduled;
        }

        public boolean pauseRefresh() {
            boolean canceled = cancelTask();
            if (canceled) {
                // Example: a 30000 ms interval paused 12000 ms after scheduling leaves 18000 ms
                // for resumeRefresh; an overdue task leaves 0.
                long elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis;
                intervalMillis = Math.max(0, intervalMillis - elapsedMillis);
                Logger.info("AdView refresh was paused " + intervalMillis + "ms before refreshing.");
            }
            return canceled;
        }

        private boolean scheduleTask(long intervalMillis) {
            boolean refreshScheduled = false;
            // compareAndSet lets only one caller schedule while a task is pending; other calls
            // return false until it runs or is canceled.
            if (canAutoRefresh(viewRef.get()) && refreshPending.compareAndSet(false, true)) {
                refreshTask = new CancelableTask() {
                    @Override
                    public void doWork() {
                        // Cleared before loadAd so the restartRefresh that follows that load can
                        // schedule the next task.
                        refreshPending.set(false);
                        AdView view = viewRef.get();
                        if (isRefreshAllowed(view)) {
                            view.loadAd(view.mAdRequest);
                        } else {
                            Logger.info("AdView refresh was canceled. AdView is not visible.");
                        }
                        refreshTask = null;
                    }
                };
                ThreadUtils.schedule(refreshTask, intervalMillis, TimeUnit.MILLISECONDS);
                // Taken after scheduling; pauseRefresh subtracts from this time.
                startedAtMillis = SystemClock.elapsedRealtime();
                refreshScheduled = true;
            }
            return refreshScheduled;
        }

        private boolean cancelTask() {
            boolean canceled;
            // Returns false when nothing is pending, so a second pause does not shorten the
            // remaining interval again.
            if (refreshPending.compareAndSet(true, false)) {
                if (refreshTask != null) {
                    refreshTask.cancel();
                    refreshTask = null;
                }
                canceled = true;
            } else {
                canceled = false;
            }
            return canceled;
        }
    }
}
