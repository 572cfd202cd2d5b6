package in.ubee.api.ads.geofencing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import in.ubee.api.Config;
import in.ubee.api.ads.core.AdRequestFactory;
import in.ubee.api.models.LocationResult;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.ResultCallback;
import in.ubee.resources.exception.UbeeException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The geofencing engine behind {@link GeofenceDispatcher} (whose calls run off the main thread):
 * keeps the listeners by category, fetches the geofences for their categories around the last
 * known location, stores them, registers them with Play services and schedules the expiration,
 * sleep and polling alarms; reports transitions to the listeners and posts the visits of the
 * geofences that track them.
 */
public final class GeofencingManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogTags.tag(GeofencingManager.class);
    private static final long PLAY_SERVICES_TIMEOUT_SECONDS = 30;

    private static GeofencingManager instance;

    private final Context context;
    private final GeofenceDatabase database;
    private final Map<String, GeofenceListener> listeners = new LinkedHashMap<>();
    private boolean listenersAdded;

    public static synchronized GeofencingManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeofencingManager(context.getApplicationContext());
        }
        return instance;
    }

    private GeofencingManager(Context context) {
        this.context = context;
        this.database = new GeofenceDatabase(context, this);
    }

    /**
     * Adds the listeners the SDK start gathers, once per process; fetches new geofences when their
     * categories changed, or when none are stored and no sleep runs.
     */
    public synchronized void addGeofencesOnce(ArrayList<GeofenceListener> newListeners) {
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        for (GeofenceListener listener : newListeners) {
            listeners.put(listener.getCategory(), listener);
        }
        boolean changed = GeofencePreferences.saveCategories(context, new ArrayList<>(listeners.values()));
        if (changed || hasNothingToWatch()) {
            refresh();
        }
    }

    public synchronized void addGeofence(GeofenceListener listener) {
        listeners.put(listener.getCategory(), listener);
        if (GeofencePreferences.addCategory(context, listener) || hasNothingToWatch()) {
            refresh();
        }
    }

    public synchronized void removeGeofence(GeofenceListener listener) {
        listeners.remove(listener.getCategory());
        GeofencePreferences.removeCategory(context, listener);
        refresh();
    }

    /** No geofence stored and no sleep running: time to fetch. */
    private boolean hasNothingToWatch() {
        return database.loadGeofences() == null && !GeofenceAlarms.isSleepScheduled(context);
    }

    /**
     * Drops the current geofences and fetches new ones for the listeners' categories; with no
     * listener left, the geofences and alarms are only removed.
     */
    public synchronized void refresh() {
        clear();
        if (listeners.isEmpty()) {
            return;
        }
        LocationResult location = getLastLocation();
        try {
            GeofencesServerModel model = AdRequestFactory.fetchGeofenceAds(context,
                    new GeofenceRequest(new ArrayList<>(listeners.keySet()), location));
            GeofencePreferences.setSleepTime(context, model.sleep);
            ArrayList<SimpleGeofence> geofences = model.getGeofences();
            if (model.microGeofences == null || model.microGeofences.isEmpty()) {
                // Nothing to watch here: ask again when the sleep time ends
                sleep();
                return;
            }
            database.insertGeofences(geofences);
            register(geofences);
            scheduleExpiration(geofences);
            schedulePolling(model.microGeofences, false);
            ArrayList<SimpleGeofence> micro = new ArrayList<>(model.microGeofences);
            for (GeofenceListener listener : new ArrayList<>(listeners.values())) {
                listener.onGeofencesUpdate(micro, location);
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
            sleep();
        }
    }

    /**
     * After a reboot Play services has forgotten the geofences: registers the stored ones again
     * while they last, else fetches new ones.
     */
    public synchronized void onTimerAlarm() {
        List<SimpleGeofence> stored = database.loadGeofences();
        long now = System.currentTimeMillis();
        ArrayList<SimpleGeofence> valid = new ArrayList<>();
        if (stored != null) {
            for (SimpleGeofence geofence : stored) {
                if (geofence.expirationDate > now) {
                    valid.add(geofence);
                }
            }
        }
        if (valid.isEmpty()) {
            refresh();
            return;
        }
        try {
            register(valid);
            scheduleExpiration(valid);
        } catch (Throwable error) {
            ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
            refresh();
        }
    }

    /** The sleep time ended: fetch again. */
    public synchronized void onSleepAlarm(Bundle bundle) {
        refresh();
    }

    /** The polling alarm: fetch again around the current location unless asleep. */
    public synchronized void triggerRefresh() {
        if (!GeofenceAlarms.isSleepScheduled(context)) {
            refresh();
        }
    }

    /**
     * A transition that Play services reported through the main PendingIntent.
     */
    public synchronized void onGeofenceIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            return;
        }
        if (event.hasError()) {
            Logger.warn("Geofencing error " + event.getErrorCode());
            return;
        }
        int transition = event.getGeofenceTransition();
        LocationResult location = null;
        if (event.getTriggeringLocation() != null) {
            location = new LocationResult();
            location.setFromLocation(event.getTriggeringLocation());
        }
        ArrayList<SimpleGeofence> triggered = new ArrayList<>();
        boolean leftMacro = false;
        List<Geofence> geofences = event.getTriggeringGeofences();
        if (geofences != null) {
            for (Geofence geofence : geofences) {
                SimpleGeofence stored = database.loadGeofence(geofence.getRequestId());
                if (stored == null) {
                    continue;
                }
                if (stored.type == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    leftMacro = true;
                } else {
                    triggered.add(stored);
                }
            }
        }
        if (leftMacro) {
            // Out of the area the geofences were chosen for: fetch the ones of the new area
            refresh();
            return;
        }
        if (triggered.isEmpty()) {
            return;
        }
        schedulePolling(triggered, transition == Geofence.GEOFENCE_TRANSITION_ENTER);
        postVisits(triggered);
        for (GeofenceListener listener : new ArrayList<>(listeners.values())) {
            try {
                listener.onGeofencesResult(transition, triggered, location);
            } catch (Throwable error) {
                ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
            }
        }
    }

    private void postVisits(List<SimpleGeofence> triggered) {
        ArrayList<String> ids = new ArrayList<>();
        for (SimpleGeofence geofence : triggered) {
            if (geofence.trackTransition) {
                ids.add(geofence.id);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        AdRequestFactory.visitGeofences(context, ids, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(UbeeException error) {
                ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void register(List<SimpleGeofence> geofences) throws Exception {
        GeofencingRequest.Builder request = new GeofencingRequest.Builder().setInitialTrigger(0);
        for (SimpleGeofence geofence : geofences) {
            request.addGeofence(geofence.toGeofence());
        }
        GeofencingClient client = LocationServices.getGeofencingClient(context);
        Tasks.await(client.addGeofences(request.build(), GeofenceAlarms.getMainIntent(context)),
                PLAY_SERVICES_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /** Removes the geofences from Play services and the store, and cancels the alarms. */
    private void clear() {
        try {
            Tasks.await(LocationServices.getGeofencingClient(context).removeGeofences(GeofenceAlarms.getMainIntent(context)),
                    PLAY_SERVICES_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Throwable error) {
            ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
        }
        database.clearAll();
        GeofenceAlarms.cancelExpiration(context);
        GeofenceAlarms.cancelSleep(context);
        GeofenceAlarms.cancelPolling(context);
    }

    private void sleep() {
        Bundle bundle = new Bundle();
        bundle.putLong("sleep_time", GeofencePreferences.getSleepTime(context));
        GeofenceAlarms.scheduleSleep(context, System.currentTimeMillis() + GeofencePreferences.getSleepTime(context), bundle);
    }

    /** The first expiration among the geofences brings the next fetch. */
    private void scheduleExpiration(List<SimpleGeofence> geofences) {
        long first = Long.MAX_VALUE;
        for (SimpleGeofence geofence : geofences) {
            first = Math.min(first, geofence.expirationDate);
        }
        if (first != Long.MAX_VALUE) {
            GeofenceAlarms.scheduleExpiration(context, first);
        }
    }

    /**
     * Inside a geofence its in-poll rate applies, outside the out-poll rate; the shortest positive
     * rate among the geofences sets the next poll.
     */
    private void schedulePolling(List<SimpleGeofence> geofences, boolean inside) {
        long rate = Long.MAX_VALUE;
        for (SimpleGeofence geofence : geofences) {
            long pollRate = inside ? geofence.inPollRate : geofence.outPollRate;
            if (pollRate > 0) {
                rate = Math.min(rate, pollRate);
            }
        }
        GeofenceAlarms.cancelPolling(context);
        if (rate != Long.MAX_VALUE) {
            GeofenceAlarms.schedulePolling(context, System.currentTimeMillis() + rate);
        }
    }

    /** The newest fix that the location providers hold, or null. */
    @Nullable
    @SuppressLint("MissingPermission")
    private LocationResult getLastLocation() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
        }
        if (best == null) {
            return null;
        }
        LocationResult result = new LocationResult();
        result.setFromLocation(best);
        return result;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        ErrorReporter.reportError(TAG, error, Config.Feature.GEOFENCING);
    }
}
