package com.purplebrain.adbuddiz.sdk.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.cache.strategy.AdStrategy;
import com.purplebrain.adbuddiz.sdk.cache.strategy.IncentiveAdStrategy;
import com.purplebrain.adbuddiz.sdk.cache.strategy.NextAdStrategy;
import com.purplebrain.adbuddiz.sdk.exception.AdAlreadyCachedException;
import com.purplebrain.adbuddiz.sdk.exception.AdAlreadyShownException;
import com.purplebrain.adbuddiz.sdk.exception.AdBuddizException;
import com.purplebrain.adbuddiz.sdk.exception.AdExpiredException;
import com.purplebrain.adbuddiz.sdk.exception.AdNotCachedException;
import com.purplebrain.adbuddiz.sdk.exception.AdNotValidException;
import com.purplebrain.adbuddiz.sdk.exception.CacheParseException;
import com.purplebrain.adbuddiz.sdk.exception.NoAdAvailableException;
import com.purplebrain.adbuddiz.sdk.exception.NoAdsLoadedException;
import com.purplebrain.adbuddiz.sdk.exception.NoConfigException;
import com.purplebrain.adbuddiz.sdk.exception.SlotException;
import com.purplebrain.adbuddiz.sdk.model.AdConfig;
import com.purplebrain.adbuddiz.sdk.model.AdOrientation;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;
import com.purplebrain.adbuddiz.sdk.model.ad.InstalledAppsAd;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.request.Request;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;
import com.purplebrain.adbuddiz.sdk.util.TimeProvider;
import com.purplebrain.adbuddiz.sdk.util.device.OrientationChecker;
import com.purplebrain.adbuddiz.sdk.util.device.InstalledAppsChecker;
import com.purplebrain.adbuddiz.sdk.util.storage.ImageCacheRunnable;
import com.purplebrain.adbuddiz.sdk.util.storage.task.ImageCacheTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the two ad slots (interstitial and incentive), the asset streamer that
 * caches their files, and the last shown ad, which is kept in memory and persisted under "prev".
 */
public class AdManager
{
    private static volatile AdManager instance;
    AssetStreamer streamer;
    private boolean initialized;
    private AdFormat lastDismissedAd;
    List<AdStrategy> strategies;
    public NextAdStrategy nextAdStrategy;
    public IncentiveAdStrategy incentiveStrategy;
    OrientationEventListener orientationListener;
    private Request.RequestListener pendingRequestClearer;
    private AdFetchTask.FetchListener adLoadListener;
    private ConfigManager.ConfigCallback configReadyListener;
    private AssetStreamer.ResultCallback resourceChangeListener;
    private AssetStreamer.CacheCallback adFailureListener;

    static {
        AdManager.instance = null;
    }

    public AdManager() {
        super();
        this.streamer = null;
        this.initialized = false;
        this.lastDismissedAd = null;
        this.strategies = null;
        this.nextAdStrategy = null;
        this.incentiveStrategy = null;
        this.orientationListener = null;
        this.pendingRequestClearer = new PendingRequestClearer(this);
        this.adLoadListener = new AdLoadListener(this);
        this.configReadyListener = new ConfigReadyListener(this);
        this.resourceChangeListener = new ResourceChangeListener(this);
        this.adFailureListener = new AdFailureListener(this);
        this.streamer = new AssetStreamer();
        this.streamer.successCallback = this.resourceChangeListener;
        this.streamer.failureCallback = this.adFailureListener;
        this.nextAdStrategy = new NextAdStrategy(this.streamer);
        this.incentiveStrategy = new IncentiveAdStrategy(this.streamer);
        (this.strategies = new ArrayList<>()).add(this.nextAdStrategy);
        this.strategies.add(this.incentiveStrategy);
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static AdManager getInstance() {
        if (AdManager.instance == null) {
            synchronized (AdManager.class) {
                if (AdManager.instance == null) {
                    AdManager.instance = new AdManager();
                }
            }
        }
        return AdManager.instance;
    }

    /**
     * Adds an orientation check on top of validateSlot. A failure here throws AdNotValidException
     * without triggering a reload.
     */
    private AdFormat fetchValidAd(final AdStrategy adStrategy) throws AdAlreadyShownException, AdNotValidException, AdExpiredException, AdNotCachedException, NoConfigException, NoAdAvailableException, NoAdsLoadedException {
        final AdFormat validateSlot = this.validateSlot(adStrategy);
        final AdOrientation orientation = OrientationChecker.getOrientation();
        if (!validateSlot.getFormat().validator.isValid(validateSlot, orientation)) {
            throw new AdNotValidException();
        }
        return validateSlot;
    }

    /**
     * Starts a fetch for the slot unless a usable one is already running. previousAd is passed to
     * the task; it is null except after a shown ad.
     */
    void requestSlot(final AdStrategy adStrategy, final AdFormat previousAd) {
        final PlacementPolicy policy = adStrategy.getPlacementPolicy();
        // A paused slot is throttled when its last request is younger than the minimum interval.
        // This check runs outside the lock.
        if (adStrategy.paused && policy.lastRequestTime != null && System.currentTimeMillis() - policy.lastRequestTime < PlacementPolicy.getMinRequestInterval()) {
            adStrategy.onRequestThrottled();
            return;
        }
        synchronized (adStrategy.lock) {
            // Cleared on every attempt. It is set again only when the request has to wait for the
            // config.
            adStrategy.fetching = false;
            AdFetchTask request = adStrategy.currentRequest;
            // A running request is only replaced once it is finished or has been retried 4 times.
            if (request == null || request.isFinished() || request.getRetryCount() >= 4) {
                try {
                    ConfigManager.getInstance().checkPermissions();
                    // The stale next ad is dropped before the new request so it cannot be shown
                    // while the replacement loads.
                    if (adStrategy.nextAd != null) {
                        adStrategy.discardNextAd(this.strategies);
                    }
                    // The throttle above measures from this timestamp.
                    policy.lastRequestTime = System.currentTimeMillis();
                    if (request != null) {
                        request.cancel();
                    }
                    (request = adStrategy.createFetchTask()).previousAd = previousAd;
                    request.fetchListener = this.adLoadListener;
                    request.addRequestListener(this.pendingRequestClearer);
                    request.execute();
                    adStrategy.currentRequest = request;
                }
                catch (NoConfigException ex) {
                    adStrategy.fetching = true;
                    ConfigManager.getInstance().setCallback(this.configReadyListener);
                }
                catch (AdAlreadyCachedException ex2) {
                    adStrategy.fetching = true;
                    ConfigManager.getInstance().setCallback(this.configReadyListener);
                }
                catch (AdBuddizException ex3) {}
            }
        }
    }

    /**
     * A null ad counts as expired. The valid window is inclusive on both ends: start 1000 with
     * duration 500 is valid from 1000 through 1500.
     */
    public static boolean isExpired(final AdFormat adFormat) {
        if (adFormat != null) {
            final long time = TimeProvider.now().getTime();
            if (adFormat.getStartTime() <= time && adFormat.getStartTime() + adFormat.getDuration() >= time) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the slot's next ad or throws. The order matters: a stored error wins over pause,
     * pause over expiry, and expiry over the two empty-slot cases. A returned ad is never null.
     */
    private AdFormat validateSlot(final AdStrategy adStrategy) throws AdAlreadyShownException, AdExpiredException, AdNotCachedException, NoConfigException, NoAdAvailableException, NoAdsLoadedException {
        if (!this.initialized) {
            // This throw sits outside the try, so an uninitialized manager never triggers a
            // reload.
            throw new NoConfigException();
        }
        try {
            final AdFormat nextAd = adStrategy.nextAd;
            final AdFetchTask currentRequest = adStrategy.currentRequest;
            if (adStrategy.lastError != null) {
                throw new AdAlreadyShownException(adStrategy.lastError, adStrategy.lastErrorMessage);
            }
            if (adStrategy.paused) {
                throw new NoAdAvailableException();
            }
            if (nextAd != null && isExpired(nextAd)) {
                throw new AdExpiredException();
            }
            if (nextAd == null && currentRequest == null) {
                throw new NoAdsLoadedException();
            }
            if (nextAd == null && currentRequest != null) {
                throw new AdNotCachedException();
            }
            return nextAd;
        }
        catch (SlotException ex) {
            if (adStrategy.shouldReloadOnError()) {
                this.requestSlot(adStrategy, null);
            }
            throw ex;
        }
    }

    /**
     * Reads the Base64-encoded JSON stored under "prev". A missing file or an unparseable ad gives
     * null. Malformed JSON propagates, and the caller deletes the file.
     */
    private static AdFormat loadLastDismissedAd(final Context context) throws JSONException {
        final String stored = FileStorage.read(context, "prev");
        if (stored == null) {
            return null;
        }
        try {
            return AdFormat.fromJson(new JSONObject(Base64Util.decode(stored)));
        }
        catch (CacheParseException ex) {
            return null;
        }
    }

    /**
     * Only ADBUDDIZ ads are checked. They are assumed to be InstalledAppsAd instances.
     */
    static boolean isAlreadyInstalled(final AdFormat adFormat) {
        if (adFormat.getType() != AdProvider.ADBUDDIZ) {
            return false;
        }
        final String packageName = ((InstalledAppsAd)adFormat).packageName;
        return InstalledAppsChecker.isInstalled(AdBuddiz.getContext(), packageName);
    }

    AdStrategy getStrategy(final boolean incentive) {
        if (incentive) {
            return this.incentiveStrategy;
        }
        return this.nextAdStrategy;
    }

    private void resetSlot(final AdStrategy adStrategy) {
        adStrategy.discardNextAd(this.strategies);
        this.requestSlot(adStrategy, null);
    }

    /**
     * Null deletes the file. On a serialization failure, memory and disk are both cleared so they
     * stay in agreement.
     */
    private void saveLastDismissedAd(final AdFormat lastDismissedAd) {
        try {
            this.lastDismissedAd = lastDismissedAd;
            if (lastDismissedAd != null) {
                FileStorage.write(AdBuddiz.getContext(), "prev", Base64Util.encode(lastDismissedAd.toJson().toString()));
            }
            else {
                FileStorage.delete(AdBuddiz.getContext(), "prev");
            }
        }
        catch (JSONException ex2) {
            this.lastDismissedAd = null;
            FileStorage.delete(AdBuddiz.getContext(), "prev");
            AdLog.error("ABAdManager.setLastDismissedAdAndSaveOnDisk() Exception :", ex2);
        }
    }

    /**
     * Consumes the slot's ad for display. The list of next ads is built before this slot is
     * emptied, so the returned ad's assets survive cleanCache. The list may hold nulls for
     * empty slots.
     */
    public final AdFormat prepareAd(final Context context, final boolean incentive) throws AdAlreadyShownException, AdNotValidException, AdExpiredException, AdNotCachedException, NoConfigException, NoAdAvailableException, NoAdsLoadedException {
        final AdStrategy adStrategy = this.getStrategy(incentive);
        final AdFormat fetchValidAd = this.fetchValidAd(adStrategy);
        final ArrayList list = new ArrayList();
        final Iterator<AdStrategy> iterator = this.strategies.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next().nextAd);
        }
        this.streamer.cleanCache(this.lastDismissedAd, list);
        // The shown ad becomes the last dismissed ad and is passed to the reload as previousAd.
        this.saveLastDismissedAd(fetchValidAd);
        adStrategy.setNextAd(null);
        if (adStrategy.isAutoReload()) {
            this.requestSlot(adStrategy, fetchValidAd);
        }
        final AdConfig config = ConfigManager.getInstance().getConfig();
        final int maxCount = config.imageCacheMaxCount;
        final int maxSize = config.imageCacheMaxSize;
        // Trims the image cache to the configured count and size limits on a background thread.
        // This assumes the config is loaded.
        final ImageCacheTask task = new ImageCacheTask(context, maxCount, maxSize);
        new Thread(new ImageCacheRunnable(task)).start();
        return fetchValidAd;
    }

    /**
     * Same validation as prepareAd, but nothing is consumed, released or reloaded.
     */
    public final AdFormat getAd(final boolean incentive) throws AdAlreadyShownException, AdNotValidException, AdExpiredException, AdNotCachedException, NoConfigException, NoAdAvailableException, NoAdsLoadedException {
        return this.fetchValidAd(this.getStrategy(incentive));
    }

    /**
     * Runs only once. The flag is set even on API 9 and below, where no orientation listener is
     * registered.
     */
    public final void initialize(final Context context) {
        if (!this.initialized) {
            if (Build.VERSION.SDK_INT > 9) {
                new Handler(Looper.getMainLooper()).post(new OrientationRegistrar(this, context));
            }
            this.initialized = true;
        }
    }

    /**
     * Restores a slot from storage. A missing, expired or wrong-orientation ad is replaced by a
     * fresh request. A kept ad has its assets cached now, or once the config is ready.
     */
    public final void updateSlot(final Context context, final AdStrategy adStrategy) {
        AdFormat adFormat = null;
        final AdFormat storedAd = adStrategy.getNextAd(context);
        if (this.lastDismissedAd == null) {
            AdFormat loadedAd;
            try {
                loadedAd = loadLastDismissedAd(context);
            }
            catch (JSONException ex) {
                // A corrupt "prev" file is removed so it is not parsed again.
                FileStorage.delete(context, "prev");
                loadedAd = null;
            }
            this.lastDismissedAd = loadedAd;
        }
        if (storedAd == null) {
            this.resetSlot(adStrategy);
        }
        else if (isExpired(storedAd)) {
            this.resetSlot(adStrategy);
        }
        else if (adStrategy.isOrientationSensitive()) {
            final AdOrientation orientation = OrientationChecker.getOrientation();
            if (!storedAd.getOrientationFilter().accepts(orientation)) {
                this.resetSlot(adStrategy);
            }
            else {
                adFormat = storedAd;
            }
        }
        else {
            adFormat = storedAd;
        }
        if (adFormat != null) {
            if (ConfigManager.getInstance().getConfig() == null) {
                // Caching is deferred: ConfigReadyListener caches ads flagged as failed once the
                // config loads.
                adStrategy.failed = true;
                ConfigManager.getInstance().setCallback(this.configReadyListener);
            }
            else {
                this.streamer.cacheAd(adFormat);
            }
        }
    }

    /**
     * Empties both slots and "prev", then deletes every cached file of every provider. No new
     * requests are made.
     */
    public final void clearAll() {
        final Iterator<AdStrategy> iterator = this.strategies.iterator();
        while (iterator.hasNext()) {
            iterator.next().setNextAd(null);
        }
        this.saveLastDismissedAd(null);
        for (final AdProvider type : AdProvider.all()) {
            final Iterator<File> iterator2 = FileStorage.listFiles(AdBuddiz.getContext(), type, true).iterator();
            while (iterator2.hasNext()) {
                iterator2.next().delete();
            }
        }
    }

    public final void clearSlot(final boolean incentive) {
        this.resetSlot(this.getStrategy(incentive));
    }

    @SuppressLint({ "NewApi" })
    final class OrientationListener extends OrientationEventListener
    {
        private AdOrientation lastOrientation = OrientationChecker.getOrientation();
        private int orientationCounter;

        public OrientationListener(final Context context) {
            // 3 is SensorManager.SENSOR_DELAY_NORMAL.
            super(context, 3);
            this.lastOrientation = OrientationChecker.getOrientation();
            this.orientationCounter = 0;
        }

        @Override
        public final void onOrientationChanged(int orientationCounter) {
            // The sensor angle is ignored. The parameter is reused for the pre-increment count, so
            // events 0, 20, 40, and so on are examined.
            orientationCounter = this.orientationCounter;
            this.orientationCounter = orientationCounter + 1;
            // Only every 20th sensor event is checked.
            if (orientationCounter % 20 != 0) {
                return;
            }
            final AdOrientation orientation = OrientationChecker.getOrientation();
            if (this.lastOrientation == orientation) {
                return;
            }
            // Only orientation-sensitive slots whose ad rejects the new orientation are emptied
            // and refetched.
            for (final AdStrategy adStrategy : AdManager.this.strategies) {
                if (!adStrategy.isOrientationSensitive()) {
                    continue;
                }
                final AdFormat nextAd = adStrategy.nextAd;
                if (nextAd == null) {
                    continue;
                }
                if (nextAd.getOrientationFilter().accepts(orientation)) {
                    continue;
                }
                adStrategy.discardNextAd(AdManager.this.strategies);
                AdManager.this.requestSlot(adStrategy, null);
            }
            // Updated only after the loop, so every slot sees the same change.
            this.lastOrientation = orientation;
        }
    }
}
