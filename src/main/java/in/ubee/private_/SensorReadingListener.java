/*
 * Receives each sensor sample produced by the collector, on the collector's worker thread.
 */
package in.ubee.private_;

public interface SensorReadingListener {
    void onSensorReading(SensorReading reading);
}
