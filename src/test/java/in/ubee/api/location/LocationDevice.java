package in.ubee.api.location;

import static in.ubee.api.ads.AdsTestSupport.forgetSdkState;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdsTestSupport;
import in.ubee.api.location.listeners.LocationListener;
import in.ubee.api.models.Location;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.ContextHolder;
import in.ubee.private_.CrowdsourcingListener;
import in.ubee.private_.LocationDispatcher;
import in.ubee.private_.LocationScheduler;

import backend.ubee.UbeeBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Test helper that plays the device and the system for the location jobs: it starts the SDK with
 * a maps key against the stand-in, hands the started-service intents to LocationService as the
 * system would, and has Robolectric's wifi, location and sensor managers report scans, GPS fixes
 * and the motion sensors of a phone held flat, lying still or walking.
 */
public final class LocationDevice {
    public final Application app = RuntimeEnvironment.getApplication();
    public final UbeeBackend backend;
    private final List<ScanResult> scan = new ArrayList<>();
    private ServiceController<LocationService> service;
    private int steps;
    private int startId;
    private int readings;
    private volatile boolean walking;

    public LocationDevice() throws Exception {
        backend = UbeeBackend.start().addKey("maps-key", "maps-secret");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PROXIMITY}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        forgetSdkState();
        forget();
        UbeeOptions options = UbeeOptions.getInstance(app);
        options.setMapsKey("maps-key", "maps-secret");
        AdsSdk.startWithOptions(app, options, Config.Feature.SDK);
        waitFor(() -> Config.Feature.LOCATION.isCompleted());
    }

    /** The access points the next wifi scans see (BSSID, level pairs). */
    public void seeAccessPoints(Object... bssidAndLevel) {
        scan.clear();
        for (int i = 0; i < bssidAndLevel.length; i += 2) {
            ScanResult result = new ScanResult();
            result.BSSID = (String) bssidAndLevel[i];
            result.SSID = "mall";
            result.capabilities = "[ESS]";
            result.level = (Integer) bssidAndLevel[i + 1];
            result.timestamp = SystemClock.elapsedRealtime() * 1000;
            scan.add(result);
        }
    }

    /** A GPS fix, as the location manager reports it. */
    public void gpsFix(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Whether the user walks from now on (a step each 0.6 s, towards the phone's top), or stands still. */
    public void walk(boolean walking) {
        this.walking = walking;
    }

    /** Runs the system's part (services, broadcasts, main looper, wifi scans) until the condition holds. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the system's part for a number of steps (each 25 ms, 100 ms of the device's clock). */
    public void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            step();
        }
    }

    private void step() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && LocationService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                    service = Robolectric.buildService(LocationService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (++steps % 20 == 0) {
            shadowOf(wifi).setScanResults(new ArrayList<>(scan));
            // The system sends it and holds every permission; Robolectric matches the receiver's
            // permission ("" for the SDK's scan receiver) against the one given here.
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), "");
        }
        feedMotionSensors();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
    }

    /**
     * The accelerometer and magnetometer readings of this step's 100 ms, at 50 Hz, to the listeners
     * registered with the sensor manager. The phone lies flat, its top towards magnetic west; a
     * step is a 2.5 m/s² rise of the acceleration for 0.1 s, then a 1.5 m/s² fall for 0.1 s.
     */
    private void feedMotionSensors() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (shadowOf(sensors).getListeners().isEmpty()) {
            return;
        }
        long now = SystemClock.elapsedRealtimeNanos();
        for (int i = 0; i < 5; i++, readings++) {
            int phase = readings % 30;
            float rise = !walking ? 0 : phase < 5 ? 2.5f : phase < 10 ? -1.5f : 0;
            long time = now + i * 20_000_000L;
            for (Sensor sensor : new Sensor[] {sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)}) {
                float[] values = sensor.getType() == Sensor.TYPE_ACCELEROMETER ? new float[] {0, 0, SensorManager.GRAVITY_EARTH + rise} : new float[] {20, 0, -40};
                try {
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(time).build(), sensor);
                } catch (ConcurrentModificationException e) {
                    // Robolectric's sensor manager, unlike a device's, is not thread-safe, and the
                    // SDK (un)registers on its own worker thread: this reading is lost, as one can be.
                }
            }
        }
    }

    /** Whether the location service ran and then stopped itself. */
    public boolean serviceStoppedItself() {
        return service != null && shadowOf(service.get()).isStoppedBySelf();
    }

    /** Stops the service's scans and the service, as the system would at the end. */
    public void close() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, LocationService.class).setAction("in.ubee.service.stop")).startCommand(0, ++startId);
            run(10);
            service.destroy();
            service = null;
        }
        // Later tests start the SDK's singletons again on their own application.
        forget();
    }

    /** The SDK's singletons outlive a test; each test starts them again on its own application. */
    private static void forget() throws Exception {
        ContextHolder.applicationContext = null;
        AdsTestSupport.forget(LocationDispatcher.class, "instance", null);
        AdsTestSupport.forget(CrowdsourcingListener.class, "instance", null);
        AdsTestSupport.forget(ConfigManager.class, "instance", null);
        AdsTestSupport.forget(UbeeOptions.class, "sInstance", null);
        LocationScheduler.reset();
    }

    /** A LocationListener that keeps what it gets. */
    public static final class Recorder implements LocationListener {
        public final List<Location> fixes = new CopyOnWriteArrayList<>();
        public final List<LocationError> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onLocationReceived(Location location) {
            fixes.add(location);
        }

        @Override
        public void onLocationError(LocationError error) {
            errors.add(error);
        }
    }
}
