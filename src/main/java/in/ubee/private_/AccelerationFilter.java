package in.ubee.private_;

/**
 * A low-pass filter that computes the device acceleration from its reception values.
 * 
 */
public class AccelerationFilter {

    /*
     * The low-pass filter:
     * 1. Estimate a base line W = (X, Y, Z), which is varied slowly with the new sample:
     * W(t + dt) = (1 - alpha) * W(t) + alpha * V, where V is the instant acceleration value.
     * W varies more slowly when dt decreases and vice versa.
     * 2. Compute the magnitude of W and its change since the last update.
     */

    private static double lastChange;

    private float x;
    private float y;
    private float z;
    private double magnitude;
    private long timestamp;

    public void update(float nx, float ny, float nz, long timestamp) {
        double oldMagnitude = Math.sqrt(x*x + y*y + z*z);
        // Calculate alpha
        final float beta = 23.0f;
        float deltaTime = timestamp - this.timestamp;
        // alpha = dt / (dt + 23). For example, dt = 23 gives 0.5, and a long gap approaches 1. The
        // first update measures dt from timestamp 0, so it takes nearly the raw sample.
        float alpha = (1 - 1 / (1 + deltaTime / beta));
        // Compute the value of the filter
        x = (1 - alpha) * x + alpha * nx;
        y = (1 - alpha) * y + alpha * ny;
        z = (1 - alpha) * z + alpha * nz;

        magnitude = Math.sqrt(x*x + y*y + z*z);
        // The change is measured from the magnitude recomputed from the previous filtered
        // components.
        lastChange = magnitude - oldMagnitude;
        this.timestamp = timestamp;
    }

    /**
     * Gets the last computed change to the overall magnitude of acceleration.
     * @return the difference between the current and last calculated acceleration.
     */
    public static double getLastChange() {
        return lastChange;
    }

    /**
     * Gets the magnitude of the currently filtered acceleration.
     *
     * @return absolute acceleration
     */
    public double getMagnitude() {
        return magnitude;
    }

    /**
     * Gets the filtered Z component.
     *
     * @return filtered Z reading
     */
    public float getZ() {
        return z;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
