/*
 * Singleton broadcast receiver that keeps a map of location listeners, relays location broadcasts
 * to them and drives the location service's power mode. Static entry points create the instance
 * with the application context, then post each add, remove or refresh to one worker thread. The
 * receiver is registered with the handler that worker supplies, so listener changes and broadcasts
 * run one at a time on that thread. Each broadcast updates a cached last result, which is replayed
 * to listeners added later, and each listener change recomputes the power mode from the active
 * requests. A crash on the worker becomes an INTERNAL_ERROR sent to every listener.
 */
package in.ubee.private_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import in.ubee.api.Config;
import in.ubee.api.location.LocationBroadcasts;
import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.BaseLocationListener;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.Location;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Location receiver for UbeeLocation events
 */
public class LocationDispatcher extends BroadcastReceiver implements Thread.UncaughtExceptionHandler {

    /**
     * Log tag used when reporting errors caught on the worker thread.
     */
    private static final String TAG = LogTags.tag(LocationDispatcher.class);
    /**
     * Receive location updates freshness
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(60);
    /**
     * Unique instance for {@link LocationDispatcher}
     */
    private static volatile LocationDispatcher instance;
    /**
     * Fix map from the latest broadcast or internal error; a non-null value is what makes
     * addListenerInternal replay the cached state to a new listener.
     */
    private FixMap lastErrorMessage;
    /**
     * Set only by onLocationError and cleared by every location broadcast; when it is null, the
     * replay asks the new listener's callback to judge availability itself.
     */
    private LocationError lastError;
    /**
     * Last received result, null after an error; written to LastLocationStore on each broadcast.
     */
    private LocationResult lastLocation;
    /**
     * elapsedRealtime of the last request sent to the service; requestRefresh measures its
     * interval from here.
     */
    private long lastFixTime;
    /**
     * Mode last sent to the service; it starts at POWER_SAVING, so the service is told to start
     * only once an active immediate request needs more than that.
     */
    private LocationType powerMode;
    /**
     * Makes sure the worker is started and the receiver registered at most once.
     */
    private AtomicBoolean receiverRegistered;
    /**
     * Keyed by listener, so adding the same listener again replaces its request; it is read and
     * changed from work posted to the worker thread.
     */
    protected final HashMap<BaseLocationListener, ListenerRequest> listeners;
    /**
     * Runs all posted work and receives the broadcasts; this dispatcher, which implements
     * Thread.UncaughtExceptionHandler, is handed to it at construction.
     */
    private WorkerThread handler;

    /**
     * Protected, like startPowerMode, stopLocationService and requestFromCallback, so a subclass
     * can replace the calls to the service; callers here go through getInstance.
     */
    protected LocationDispatcher(Context context) {
        // Stores the context for the many later ContextHolder.getContext() calls.
        ContextHolder.init(context);
        powerMode = LocationType.POWER_SAVING;
        listeners = new HashMap<>();
        receiverRegistered = new AtomicBoolean(false);
        // Created here but started only by registerReceiver.
        handler = new WorkerThread("InLocoMedia Receiver", this);
    }

    /**
     * Registers the receiver for location broadcasts if the location service is available
     * @param context Context of the application
     */
    public synchronized static void register(Context context) {
        // Repeated calls after a successful registration do nothing.
        LocationDispatcher instance = getInstance(context);
        instance.registerReceiver();
    }

    /**
     * Adds a listener for receiving location events
     *
     * @param context Context of the application
     * @param listener Location listener
     * @param callback Listener behavior type
     * @param priority Determines if the listener interest in receiving location
     */
    public static <T extends BaseLocationListener> void addListenerWithPriority(Context context,
                                                                                T listener,
                                                                                ListenerCallback<T> callback,
                                                                                RequestPriority priority) {
        // PASSIVE listeners get cached and broadcast results without triggering a new request.
        getInstance(context).addListenerInternal(listener, callback, priority);
    }

    /**
     * Adds a listener for receiving location events
     *
     * @param context Context of the application
     * @param listener Location listener
     * @param callback Listener behavior type
     */
    public static <T extends BaseLocationListener> void addListener(Context context,
                                                                    T listener,
                                                                    ListenerCallback<T> callback) {
        // ACTIVE priority: the listener counts toward the power mode and triggers a location
        // request at once.
        getInstance(context).addListenerInternal(listener, callback, RequestPriority.ACTIVE);
    }

    /**
     * Adds a listener for receiving location events
     *
     * @param context Context of the application
     * @param listener Location listener
     * @param callback Listener behavior type
     */
    public static <T extends BaseLocationListener> void addListenerWithoutTag(Context context,
                                                                              T listener,
                                                                              ListenerCallback<T> callback) {
        // With a null tag, removeListenersByTag can never match this listener, because
        // listenersWithTag compares the requested tag against the stored one.
        getInstance(context).addListenerTagInternal(listener, callback, null);
    }

    /**
     * Adds a listener for receiving location events
     *
     * @param context Context of the application
     * @param listener Location listener
     * @param callback Listener behavior type
     * @param tag Custom tag to be identify the listener
     */
    public static <T extends BaseLocationListener> void addListenerWithTag(Context context,
                                                                           T listener,
                                                                           ListenerCallback<T> callback,
                                                                           String tag) {
        // Tagged listeners get one fresh result and are then removed; see notifyLocation.
        getInstance(context).addListenerTagInternal(listener, callback, tag);
    }

    /**
     * Asks the service for a new fix only when 60 minutes have passed since the last request;
     * otherwise it does nothing.
     */
    public static void refresh(Context context) {
        LocationDispatcher locationReceiver = getInstance(context);
        locationReceiver.requestRefresh();
    }

    /**
     * Remove a listener from listeners map.
     *
     * @param context Context of the application
     * @param listener Location listener
     */
    public static void removeListener(Context context, BaseLocationListener listener) {
        LocationDispatcher instance = getInstance(context);
        instance.removeListenerInternal(listener);
    }

    /**
     * Removes every listener whose request carries this tag, on the worker thread.
     */
    public static void removeListenersByTag(Context context, String tag) {
        LocationDispatcher instance = getInstance(context);
        instance.removeListenersByTagInternal(tag);
    }

    /**
     * Get the unique instance for {@link LocationDispatcher}
     * @param context Context of the application
     * @return Unique instance of {@link LocationDispatcher}
     */
    private static LocationDispatcher getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from
        // building two instances.
        if (instance == null) {
            synchronized (LocationDispatcher.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton never holds the caller's
                    // shorter-lived context.
                    instance = new LocationDispatcher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Nothing happens when the location service is unavailable, and a later register call checks
     * again.
     */
    private void registerReceiver() {
        if (SdkRequirements.hasLocationService(ContextHolder.getContext())) {
            final LocationDispatcher instance = getInstance(ContextHolder.getContext());
            // Only the first caller starts the thread and registers; a throwable from either step
            // is swallowed and the flag stays set, so later calls do not try again.
            if (instance.receiverRegistered.compareAndSet(false, true)) {
                try{
                    instance.handler.start();
                    // Passing the worker's handler as the scheduler makes the system run onReceive
                    // on that thread instead of the main thread.
                    ContextHolder.getContext().registerReceiver(instance,
                            buildReceiverFilter(ContextHolder.getContext()), null,
                            instance.handler.getHandler());
                } catch (Throwable ignored){

                }
            }
        }
    }

    private <T extends BaseLocationListener> void addListenerInternal(final T listener,
                                                                      final ListenerCallback<T> callback,
                                                                      final RequestPriority priority) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Marks a standing request: it receives every later broadcast and counts toward
                // the power mode, unlike the one-shot tagged requests.
                ListenerRequest<T> request = new ListenerRequest<>();
                request.priority = priority;
                request.immediate = true;
                request.callback = callback;
                // Replay: if a broadcast or internal error was seen before, the new listener gets
                // the cached result right away. After an INTERNAL_ERROR, lastError is used as is.
                // After a normal broadcast, checkAvailability decides between error and location.
                if (lastErrorMessage != null) {
                    request.location = lastLocation;
                    request.locationInfo = lastErrorMessage;
                    LocationError error = (lastError == null) ?
                            callback.checkAvailability(lastLocation, lastErrorMessage) : lastError;
                    if (error != null) {
                        // request.error stays null here, so notifyError still passes the same
                        // error on at the next broadcast.
                        callback.deliverError(listener, error, lastErrorMessage);
                    } else if (lastLocation != null) {
                        // Called directly on the worker thread, unlike notifyLocation, which posts
                        // its delivery.
                        callback.deliverLocation(listener, lastLocation, lastErrorMessage, lastLocation.toLocation());
                    }
                }
                // Replaces any earlier request for this listener, including a pending tagged one.
                listeners.put(listener, request);
                // Comes after the put so the new request is counted in the power mode.
                dispatchPowerMode();
                // PASSIVE listeners wait for results that other listeners trigger.
                if (priority != RequestPriority.PASSIVE) {
                    requestFromCallback(callback);
                }
            }
        });
    }

    /**
     * Registers a one-shot request: its priority stays null and immediate stays false, so it never
     * raises the power mode, but it still triggers a request.
     */
    public <T extends BaseLocationListener> void addListenerTagInternal(final T listener,
                                                                         final ListenerCallback<T> callback,
                                                                         final String tag) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A pending request that is not yet done is reused and keeps its original callback
                // and priority; a done or missing one is replaced.
                ListenerRequest<T> request = listeners.get(listener);
                if (request == null || request.done) {
                    request = new ListenerRequest<T>();
                    request.callback = callback;
                }
                request.tag = tag;
                // Wall-clock time at registration; isFixFresh accepts only a fix whose
                // UBEE_LOCATION duration exceeds it.
                request.timestamp = System.currentTimeMillis();
                listeners.put(listener, request);
                dispatchPowerMode();
                // Uses this call's callback for the auth token even when the stored request kept
                // an older callback.
                requestFromCallback(callback);
            }
        });
    }

    public void requestRefresh() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // lastFixTime is set by every requestFromCallback call, so a request from any
                // listener within the last 60 minutes suppresses the refresh.
                if (TimeUtils.isIntervalElapsed(lastFixTime, REFRESH_INTERVAL_MS)) {
                    // ExpiredRequestMessage supplies the auth token in place of a listener's
                    // callback.
                    requestFromCallback(new ExpiredRequestMessage());
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the location action is handled; the other action in the filter,
        // in.ubee.service.stopped, falls through with no effect.
        String action = intent.getAction();
        if (LocationBroadcasts.getLocationAction(ContextHolder.getContext()).equals(action)) {
            LocationResult messagePayload = null;
            FixMap errorMessagePayload = null;
            // Either extra may be missing; its payload then stays null and is still passed on, so
            // it overwrites the cached result.
            if (intent.hasExtra("location_service.message_tag")) {
                messagePayload = (LocationResult) intent
                        .getSerializableExtra("location_service.message_tag");
            }
            if (intent.hasExtra("location_service.error_message_tag")) {
                errorMessagePayload = (FixMap) intent
                        .getSerializableExtra("location_service.error_message_tag");
            }
            onLocationAvailable(messagePayload, errorMessagePayload);
        }
    }

    private void removeListenerInternal(final BaseLocationListener listener) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Removing an absent listener leaves the map unchanged; the power mode is
                // recomputed either way, which stops the service when the last active listener
                // leaves.
                listeners.remove(listener);
                dispatchPowerMode();
            }
        });
    }

    private void removeListenersByTagInternal(final String tag) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Matches are collected first and removed afterwards, because removing while
                // iterating the entry set would throw ConcurrentModificationException.
                List<BaseLocationListener> list = listenersWithTag(tag);
                if (!list.isEmpty()) {
                    for (BaseLocationListener listener : list) {
                        listeners.remove(listener);
                    }
                    // Recomputed only when something was removed.
                    dispatchPowerMode();
                }
            }
        });
    }

    /**
     * The cache is updated before listeners are notified, so work posted later, such as a new
     * listener, sees this result.
     */
    private void onLocationAvailable(LocationResult location, FixMap errorMessage) {
        lastLocation = location;
        lastError = null;
        lastErrorMessage = errorMessage;
        // Stored even when the result is null.
        LastLocationStore.store(ContextHolder.getContext(), lastLocation);
        // notifyLocation posts its deliveries and removals instead of running them inline, so the
        // map does not change while this loop iterates over it.
        for (Map.Entry<BaseLocationListener, ListenerRequest> entry : listeners.entrySet()) {
            BaseLocationListener listener = entry.getKey();
            notifyLocation(location, errorMessage, listener, entry.getValue());
        }
    }

    /**
     * Like onLocationAvailable, but the cached location is dropped and nothing is written to
     * LastLocationStore.
     */
    private void onLocationError(LocationError locationError, FixMap errorMessage) {
        lastErrorMessage = errorMessage;
        lastError = locationError;
        lastLocation = null;
        for (Map.Entry<BaseLocationListener, ListenerRequest> entry : listeners.entrySet()) {
            BaseLocationListener listener = entry.getKey();
            notifyError(locationError, errorMessage, listener, entry.getValue());
        }
    }

    /**
     * Decides for each listener whether a broadcast reaches it. Standing requests get every
     * broadcast. One-shot requests wait for a fix that isFixFresh accepts, get a single result or
     * error, and are then marked done and removed.
     */
    public <T extends BaseLocationListener> void notifyLocation(
            final LocationResult location,
            final FixMap errorMessage,
            final T listener,
            ListenerRequest<T> request) {

        // A broadcast without a fix map cannot be checked for availability, so it notifies no one.
        if (request.done || errorMessage == null) {
            return;
        }

        final ListenerCallback<T> callback = request.callback;
        // The listener's own callback decides whether this result counts as an error for it.
        LocationError error = request.callback.checkAvailability(location, errorMessage);
        if (error != null) {
            // Example: a one-shot request registered at wall-clock time 1000 ignores an error
            // whose UBEE_LOCATION duration is 900 and stays pending; one with duration 1200 is
            // delivered and ends the request.
            if (request.immediate || isFixFresh(errorMessage, request.timestamp)) {
                // A timestamp of 0 lets any later fix with a positive duration count as fresh.
                request.timestamp = 0;
                notifyError(error, errorMessage, listener, request);
                if (!request.immediate) {
                    // done is set at once because the removal is only posted; it blocks a second
                    // delivery before the removal runs.
                    request.done = true;
                    removeListenerInternal(listener);
                }
            }
            // An error never falls through to location delivery.
            return;
        }

        final Location locationB = location.toLocation();
        if (request.immediate || isFixFresh(errorMessage, request.timestamp)) {
            request.timestamp = 0;
            // Recording the location and clearing the error lets a later error be delivered even
            // if it equals the one before this location.
            request.location = location;
            request.locationInfo = errorMessage;
            request.error = null;
            // Posted rather than called, so the callback runs after the current broadcast loop has
            // finished.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    callback.deliverLocation(listener, location, errorMessage, locationB);
                }
            });
            if (!request.immediate) {
                request.done = true;
                removeListenerInternal(listener);
            }
        }
    }

    /**
     * Delivers an error at most once in a row per request; a repeat of the stored error is skipped
     * until a location clears request.error.
     */
    public <T extends BaseLocationListener> void notifyError(
            final LocationError error,
            final FixMap errorMessage,
            final T listener,
            final ListenerRequest<T> request) {
        if (request.done || error.equals(request.error)) {
            return;
        }
        request.location = null;
        request.error = error;
        request.locationInfo = errorMessage;
        // Posted for the same reason as the location delivery in notifyLocation.
        handler.post(new Runnable() {

            @Override
            public void run() {
                request.callback.deliverError(listener, error, errorMessage);
            }
        });
    }

    /**
     * The location action name depends on the context; both actions reach onReceive.
     */
    private static IntentFilter buildReceiverFilter(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationBroadcasts.getLocationAction(context));
        filter.addAction("in.ubee.service.stopped");
        return filter;
    }

    /**
     * Reports the crash, then turns it into an INTERNAL_ERROR for every listener.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ErrorReporter.reportError(TAG, ex, Config.Feature.LOCATION);
        FixMap locationFixes = new FixMap();
        // Both fixes are unpinned. The UBEE_LOCATION fix gets the current wall-clock time as its
        // duration, so isFixFresh accepts it for any one-shot request registered earlier, and
        // those listeners receive the error too.
        LocationFix errorFix = new LocationFix(LocationFix.Provider.UBEE_SERVICE);
        errorFix.setPinned(false);
        locationFixes.addFix(errorFix);
        errorFix = new LocationFix(LocationFix.Provider.UBEE_LOCATION);
        errorFix.setDuration(System.currentTimeMillis());
        errorFix.setPinned(false);
        locationFixes.addFix(errorFix);
        // Sets lastError and clears the cached location, so listeners added later also get
        // INTERNAL_ERROR replayed.
        onLocationError(LocationError.INTERNAL_ERROR, locationFixes);
    }

    /**
     * Freshness is judged only from the UBEE_LOCATION fix; callers pass the request timestamp as
     * maxDuration, and a map without that fix is never fresh.
     */
    private boolean isFixFresh(FixMap errorMessage, long maxDuration) {
        LocationFix fix = errorMessage.getFix(LocationFix.Provider.UBEE_LOCATION);
        if (fix == null) {
            return false;
        }
        long duration = fix.getDuration();
        return duration > maxDuration;
    }

    /**
     * Returns the first matching callback in HashMap order, so with several matches the bundle
     * used is not fixed; null when none matches.
     */
    @SuppressWarnings("rawtypes")
    private ListenerCallback findListenerByPowerMode(LocationType powerMode) {
        for (ListenerRequest request : listeners.values()) {
            if (request.callback.getAccuracy() == powerMode) {
                return request.callback;
            }
        }
        return null;
    }

    /*
     * Always called on requester thread. No need to get a lock.
     */
    private void dispatchPowerMode() {
        // Only a change is acted on, so recomputing with the same listeners sends nothing to the
        // service.
        LocationType newPowerMode = computePowerMode();
        if (powerMode != newPowerMode) {
            powerMode = newPowerMode;
            if (powerMode != LocationType.POWER_SAVING) {
                @SuppressWarnings("rawtypes")
                ListenerCallback powerListener = findListenerByPowerMode(powerMode);
                // The matching listener's bundle carries its parameters to the service; null when
                // no callback matches.
                startPowerMode(powerMode, (powerListener != null) ? powerListener.getBundle() : null);
            } else {
                // Falling back to POWER_SAVING, for example when the last active immediate
                // listener leaves, switches the service to power saving.
                stopLocationService();
            }
        }

    }

    /**
     * Overridable hook that asks the service for the given mode.
     */
    protected void startPowerMode(LocationType powerMode, Bundle params) {
        LocationBroadcasts.registerLocation(ContextHolder.getContext(),
                powerMode, params);
    }

    /**
     * Overridable hook that switches the service to power-saving mode.
     */
    protected void stopLocationService() {
        LocationBroadcasts.registerPowerSaving(ContextHolder.getContext());
    }

    @SuppressWarnings("rawtypes")
    protected void requestFromCallback(ListenerCallback callback) {
        // Recorded before the request goes out, so requestRefresh measures its interval from the
        // latest request.
        this.lastFixTime = SystemClock.elapsedRealtime();
        // Starts the service with the callback's auth token before asking for a location.
        LocationBroadcasts.startWithAuthToken(ContextHolder.getContext(), callback.getAuthToken());
        // A request needs a scan and a locate round, which only this action starts.
        LocationBroadcasts.requestLocation(ContextHolder.getContext(), false);
    }

    /*
     * Always called on requester thread. No need to get a lock.
     */
    @Nullable
    public LocationType computePowerMode() {
        // Starts at POWER_SAVING and, for each ACTIVE immediate request, keeps whichever
        // LocationType.higher returns. With no listeners, or only PASSIVE or tagged ones, the
        // result stays POWER_SAVING.
        LocationType newPowerMode = LocationType.POWER_SAVING;
        for (ListenerRequest request : listeners.values()) {
            newPowerMode =
                    ((request.priority == RequestPriority.ACTIVE) && request.immediate) ?
                            LocationType.higher(request.callback.getAccuracy(), newPowerMode) :
                            newPowerMode;
        }
        return newPowerMode;
    }

    /**
     * Requests with a null tag never match.
     */
    public List<BaseLocationListener> listenersWithTag(String tag) {
        List<BaseLocationListener> listeners2 = new ArrayList<>();
        for (Map.Entry<BaseLocationListener, ListenerRequest> entry : listeners.entrySet()) {
            if (tag.equals(entry.getValue().tag)) {
                listeners2.add(entry.getKey());
            }
        }
        return listeners2;
    }

    /**
     * State for one listener: how it is served (priority, immediate, tag, timestamp), what it was
     * last sent (location, error, locationInfo) and whether a one-shot request has finished.
     */
    private static class ListenerRequest<T extends BaseLocationListener> {
        RequestPriority priority;
        /**
         * True for standing requests from addListenerInternal, false for one-shot tagged ones.
         */
        boolean immediate;
        String tag;
        /**
         * Wall-clock registration time of a one-shot request, reset to 0 once something is
         * delivered; isFixFresh compares it with fix durations.
         */
        long timestamp;
        LocationResult location;
        /**
         * Last error delivered; notifyError uses it to skip repeats.
         */
        LocationError error;
        FixMap locationInfo;
        /**
         * Set once a one-shot request is served; after that the request receives nothing more.
         */
        boolean done;
        ListenerCallback<T> callback;
    }

    /**
     * PASSIVE listeners neither trigger requests nor raise the power mode; ACTIVE ones do both
     * when immediate.
     */
    public enum RequestPriority {
        PASSIVE, ACTIVE
    }
}
