package in.ubee.private_;

/**
 * Smooths a vector using a simple low pass filter.
 */
public class VectorSmoother {

  /** The time constant. */
  private final double timeConstant;

  /** The last time. */
  private double lastTime;

  /** The smoothed. */
  private final Vector3 smoothed;

  /**
   * Creates the vector smoother.
   *
   * @param timeConstant
   *        the time constant
   */
  public VectorSmoother(double timeConstant) {
    this.timeConstant = timeConstant;
    lastTime = 0.0;
    smoothed = Vector3.of(0.0, 0.0, 0.0);
  }

  /**
   * Adds the measurement.
   *
   * @param vector
   *        the vector
   * @param time
   *        the time
   */
  public void update(Vector3 vector, double time) {
    // The first update measures dt from time 0.0.
    double dt = time - lastTime;
    lastTime = time;
    // The weight goes to the new value: a large dt relative to the time constant follows the new
    // input, and a small dt keeps the old value. For example, a time constant of 1 and dt 1 give
    // alpha 0.5.
    double alpha = (dt) / (timeConstant + dt);
    smoothed.x = ((1 - alpha) * smoothed.x) + ((alpha) * vector.x);
    smoothed.y = ((1 - alpha) * smoothed.y) + ((alpha) * vector.y);
    smoothed.z = ((1 - alpha) * smoothed.z) + ((alpha) * vector.z);
  }

  /**
   * Gets the smoothed value.
   *
   * @return the smoothed value
   */
  public Vector3 getSmoothed() {
    // Returns the internal instance, so callers see later updates and must not recycle it.
    return smoothed;
  }

}
