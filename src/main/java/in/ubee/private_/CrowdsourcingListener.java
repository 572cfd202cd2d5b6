/*
 * Keeps one shared listener that switches crowdsourcing collection between an active and a passive
 * registration with LocationDispatcher, based on the location results it receives. Each result
 * either resets or raises missCount, which counts results in a row that do not need crowdsourcing.
 * A session starts when no session is active, the result needs crowdsourcing and the inactive time
 * has passed since the last saved start. It stops after three misses, once the active time has
 * passed, or from a delayed task. Starting saves the time, takes a partial wake lock and registers
 * as ACTIVE. Stopping releases the lock and registers as PASSIVE.
 */
package in.ubee.private_;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import in.ubee.api.Config;
import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.LocationResultListener;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationResult;

import java.util.concurrent.TimeUnit;

/**
 * A location listener that switches crowdsourcing collection between active and passive modes.
 */
public final class CrowdsourcingListener implements LocationResultListener, Thread.UncaughtExceptionHandler {

  private static volatile CrowdsourcingListener instance = null;
  private static final String TAG = LogTags.tag(CrowdsourcingListener.class);

  private final PowerManager powerManager;
  private final boolean hasWakeLockPermission;
  private final boolean hasRequiredPermission;
  private CrowdsourcingNotifier samples;
  private boolean active;
  private int missCount;
  private PowerManager.WakeLock wakeLock;

  /**
   * The volatile field and the second null check inside the lock mean only one instance is ever
   * built, even when several threads call this at once.
   */
  public static CrowdsourcingListener getInstance(Context context) {
    // Double-checked locking on a volatile field, so every thread sees a fully built
    // instance.
    if(instance == null) {
      synchronized(CrowdsourcingListener.class) {
        if(instance == null) {
          instance = new CrowdsourcingListener(context);
        }
      }
    }
    return instance;
  }


  private CrowdsourcingListener(Context context) {
    ContextHolder.init(context);
    powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    hasWakeLockPermission = SdkRequirements.hasPermission(context, Manifest.permission.WAKE_LOCK);
    // This flag comes from a sensor check, not a permission check; canHoldWakeLock needs both it
    // and the wake-lock permission.
    hasRequiredPermission = SdkRequirements.hasSensor(context, 4);
    samples = new CrowdsourcingNotifier();
  }


  /**
   * Registers the listener with active priority.
   * @param context - the context that should own the listener
   */
  private static void reportActive(Context context) {
    // Registration happens only when the feature is on and canHoldWakeLock is true; the singleton
    // is passed as the listener, with its notifier passed alongside.
    if(Config.Feature.CROWDSOURCING.isEnabled() && getInstance(context).canHoldWakeLock()) {
      LocationDispatcher.addListenerWithPriority(ContextHolder.getContext(),
          getInstance(context), getInstance(context).samples, LocationDispatcher.RequestPriority.ACTIVE);
    }
  }

  /**
   * Registers the listener with passive priority.
   * @param context - the context that owns the listener
   */
  public static void reportPassive(Context context) {
    if(Config.Feature.CROWDSOURCING.isEnabled() && getInstance(context).canHoldWakeLock()) {
      LocationDispatcher.addListenerWithPriority(ContextHolder.getContext(),
          getInstance(context), getInstance(context).samples, LocationDispatcher.RequestPriority.PASSIVE);
    }
  }

  @Override
  public void onLocationUpdate(LocationResult result, FixMap fixMap) {
    try {
      if(Config.Feature.CROWDSOURCING.isEnabled()) {
        // A result that needs crowdsourcing resets the count, so only consecutive misses add up
        // toward the limit of three.
        if(result.isNeedsCrowdsourcing()) {
          missCount = 0;
        }
        else {
          missCount++;
        }
        // The saved timestamp defaults to 0, so on first use the gap since the last start exceeds
        // any realistic inactive time and a session may start at once.
        if(!active && result.isNeedsCrowdsourcing() && isStartDue()) {
          long maxActive = ConfigManager.getCrowdConfig(ContextHolder.getContext()).getActiveTime();
          startSession();
          // This task bounds the session to the active time even if no later result arrives; the
          // active check makes it a no-op when a miss or isStopDue has already stopped it.
          ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
              if(active) {
                try {
                  stopSession();
                }
                catch(Throwable t) {
                  uncaughtException(Thread.currentThread(), t);
                }
              }
            }
          }, maxActive, TimeUnit.MILLISECONDS);
        }
        else if(active && !result.isNeedsCrowdsourcing() && missCount >= 3) {
          stopSession();
        }
        else if(active && isStopDue()) {
          stopSession();
        }
      }
    }
    catch(Throwable t) {
      uncaughtException(Thread.currentThread(), t);
    }
  }

  /**
   * A failure counts as a miss, and while a session is active it can stop it just as a result can.
   */
  @Override
  public void onLocationFailure(LocationError error, FixMap fixMap) {
    missCount++;
    synchronized(this) {
      if(active) {
        if(missCount >= 3) {
          stopSession();
        }
        else if(isStopDue()) {
          stopSession();
        }
      }
    }
  }

  private void startSession() {
    try {
      // Checking and setting active under the lock lets only one of two racing callers start; the
      // start time is saved here so isStopDue measures from this session.
      synchronized(this) {
        if(active) {
          return;
        }
        active = true;
        saveTimestamp(ContextHolder.getContext(), System.currentTimeMillis());
        acquireWakeLock();
        reportActive(ContextHolder.getContext());
      }
    }
    catch(Throwable t) {
      uncaughtException(Thread.currentThread(), t);
    }
  }

  private void stopSession() {
    try {
      synchronized(this) {
        if(!active) {
          return;
        }
        active = false;
        releaseWakeLock();
        reportPassive(ContextHolder.getContext());
      }
    }
    catch(Throwable t) {
      uncaughtException(Thread.currentThread(), t);
    }
  }

  private boolean canHoldWakeLock() {
    return hasRequiredPermission && hasWakeLockPermission;
  }

  private synchronized void releaseWakeLock() {
    if(wakeLock != null && wakeLock.isHeld()) {
      try {
        wakeLock.release();
      }
      catch(Throwable t) {
        // Ignored
      }
    }
  }

  private synchronized void acquireWakeLock() {
    if(canHoldWakeLock()) {
      // Any earlier lock is released first; because the lock is not reference counted, one release
      // frees it, and the timeout lets it expire even if stopSession never runs.
      releaseWakeLock();
      long activeTime = ConfigManager.getCrowdConfig(ContextHolder.getContext()).getActiveTime();
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
      wakeLock.setReferenceCounted(false);
      try {
        wakeLock.acquire(activeTime);
      }
      catch(Throwable t) {
        // Ignored
      }
    }
  }

  /**
   * Gets the flag specifying if it is time to start a new session.
   *
   * @return true if enough time has passed to start a new session
   */
  private boolean isStartDue() {
    // Both checks measure time from the same saved start. For example, with an active time of
    // 60000 ms and a start at T, isStopDue is true from T+60001, and a new start needs the larger
    // inactive gap.
    long now = System.currentTimeMillis();
    long expires = ConfigManager.getCrowdConfig(ContextHolder.getContext()).getInactiveTime();
    return now - loadTimestamp(ContextHolder.getContext()) > expires;
  }

  /**
   * Gets the flag specifying if it is time to stop the current session.
   *
   * @return true if enough time has passed to stop the current session
   */
  private boolean isStopDue() {
    long now = System.currentTimeMillis();
    long expires = ConfigManager.getCrowdConfig(ContextHolder.getContext()).getActiveTime();
    return now - loadTimestamp(ContextHolder.getContext()) > expires;
  }

  private static void saveTimestamp(Context context, long timestamp) {
    getPrefs(context).edit()
        .putLong("timestamp", timestamp)
        .apply();
  }

  private static long loadTimestamp(Context context) {
    SharedPreferences collectPrefs = getPrefs(context);
    return collectPrefs.getLong("timestamp", 0L);
  }

  private static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("in.ubee.api.location.CSLocationListener", Context.MODE_PRIVATE);
  }

  /**
   * Any failure reports the error, unregisters this listener and releases the wake lock, so
   * collection stops without holding the device awake.
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    ErrorReporter.reportError(TAG, ex, Config.Feature.CROWDSOURCING);
    LocationDispatcher.removeListener(ContextHolder.getContext(), this);
    releaseWakeLock();
  }
}
