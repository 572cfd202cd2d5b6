/*
 * Mutable holder for one sensor sample: type, timestamp in seconds, and up to three axis values.
 * Instances are reused through SensorReadingPool rather than allocated per event.
 */
package in.ubee.private_;

public class SensorReading {
    private float x;
    private float y;
    private float z;
    private double timestamp;
    private int sensorType;

    /**
     * Package-private so that only the pool factory creates instances.
     */
    SensorReading() {
        // no public instantiation
    }

    /**
     * Returns a pooled instance without resetting it; callers must set every field they rely on.
     */
    public static SensorReading obtain() {
        return SensorReadingPool.obtainPool().poll();
    }

    /**
     * Hands the instance back to the pool; it must not be used afterwards.
     */
    public void recycle() {
        SensorReadingPool.obtainPool().offer(this);
    }

    public Vector3 toVector() {
        return Vector3.of(x, y, z);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }
}
