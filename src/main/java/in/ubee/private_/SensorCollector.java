/*
 * Registers for four motion and proximity sensors on its own worker thread and turns each event
 * into a pooled SensorReading passed to a listener. start() creates the thread and posts the
 * registration, and stop() unregisters the sensors and stops the thread. The volatile registered
 * flag keeps the two consistent when stop() races with the pending registration.
 */
package in.ubee.private_;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer, magnetometer, gyroscope and proximity collector
 */
public class SensorCollector implements SensorEventListener, Thread.UncaughtExceptionHandler {

    private final SensorManager sensorManager;
    /**
     * Each sensor field is null when the device lacks that sensor, and null sensors are skipped in
     * start and stop.
     */
    private final Sensor accelerometer;
    private final Sensor proximity;
    private final Sensor magnetometer;
    private final Sensor gyroscope;
    private final SensorReadingListener listener;
    /**
     * Written by start() and stop() on the caller's thread and read on the worker thread, hence
     * volatile.
     */
    private volatile boolean registered;
    private WorkerThread handler;
    private LocationEngine errorHandler;

    public SensorCollector(final Context context,
                           final SensorReadingListener eventListener,
                           final LocationEngine errorHandler) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        listener = eventListener;
        registered = false;
        this.errorHandler = errorHandler;
    }

    public void start() {
        // A new worker thread is made on every start(); errors on it go to uncaughtException
        // below.
        handler = new WorkerThread("Ubee Sensor Event Manager", this);
        handler.start();
        registered = true;
        // Registration runs on the worker, and passing its handler makes onSensorChanged run on
        // that thread too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // stop() may already have run before this task starts.
                if (!registered) {
                    return;
                }
                if(accelerometer != null) {
                    sensorManager.registerListener(SensorCollector.this, accelerometer,
                            SensorManager.SENSOR_DELAY_FASTEST, handler.getHandler());
                }
                if(magnetometer != null) {
                    sensorManager.registerListener(SensorCollector.this, magnetometer,
                            SensorManager.SENSOR_DELAY_FASTEST, handler.getHandler());
                }
                if(gyroscope != null) {
                    sensorManager.registerListener(SensorCollector.this, gyroscope,
                            SensorManager.SENSOR_DELAY_FASTEST, handler.getHandler());
                }
                if(proximity != null) {
                    sensorManager.registerListener(SensorCollector.this, proximity,
                            SensorManager.SENSOR_DELAY_NORMAL, handler.getHandler());
                }
                // If stop() ran while registration was in progress, everything just registered is
                // removed again, so no sensor stays registered after stop.
                if (!registered) {
                    sensorManager.unregisterListener(SensorCollector.this);
                }
            }
        });
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        if (sensorEvent != null) {
            // Event timestamps are nanoseconds; for example 1,500,000,000 ns gives 1.5 s.
            double timestamp_sec = sensorEvent.timestamp * 1.0 / 1000000000.0;
            // Pooled readings are not cleared on obtain, so any field this event does not set
            // keeps the value from the instance's earlier use.
            SensorReading reading = SensorReading.obtain();
            reading.setSensorType(sensorEvent.sensor.getType());
            reading.setTimestamp(timestamp_sec);


            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    reading.setX(sensorEvent.values[0]);
                    reading.setY(sensorEvent.values[1]);
                    reading.setZ(sensorEvent.values[2]);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    reading.setX(sensorEvent.values[0]);
                    reading.setY(sensorEvent.values[1]);
                    reading.setZ(sensorEvent.values[2]);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    reading.setX(sensorEvent.values[0]);
                    reading.setY(sensorEvent.values[1]);
                    reading.setZ(sensorEvent.values[2]);
                    break;
                case Sensor.TYPE_PROXIMITY:
                    // Proximity carries one value, so only X is set.
                    reading.setX(sensorEvent.values[0]);
                    break;
                default: // ignore
            }

            // Delivered on the worker thread; the reading now belongs to the listener.
            listener.onSensorReading(reading);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int i) {
    }

    /**
     * Runs only while registered, so a second call does nothing. The sensors are unregistered
     * before the thread stops.
     */
    public void stop() {
        if (registered) {
            registered = false;
            if (accelerometer != null) {
                sensorManager.unregisterListener(this, accelerometer);
            }
            if (magnetometer != null) {
                sensorManager.unregisterListener(this, magnetometer);
            }
            if (gyroscope != null) {
                sensorManager.unregisterListener(this, gyroscope);
            }
            if (proximity != null) {
                sensorManager.unregisterListener(this, proximity);
            }
            // handler is null only if stop() runs before any start().
            if(handler != null) {
                handler.stop();
            }
        }
    }

    /**
     * Forwards the error to the engine first, then stops collection.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if(errorHandler != null) {
            errorHandler.uncaughtException(t, e);
        }
        stop();
    }
}
