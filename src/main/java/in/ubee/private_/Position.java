package in.ubee.private_;

/**
 * The Class Position.
 */
public class Position {

  private float offsetX;
  private float offsetY;
  private int count;
  private double altitude;
  private double accuracy;

  /**
   * Copy constructor: all five fields are copied, so later shifts on the copy do not touch the
   * source.
   */
  public Position(Position position) {
    this(position.getOffsetX(), position.getOffsetY(), position.getCount(), position.getAltitude(),
        position.getAccuracy());
  }

  /**
   * Instantiates a new position.
   *
   * @param offsetX
   *        the offset x
   * @param offsetY
   *        the offset y
   * @param count
   *        the count
   */
  public Position(float offsetX, float offsetY, int count) {
    // Altitude and accuracy start at 0.0 when not given.
    this(offsetX, offsetY, count, 0.0, 0.0);
  }

  /**
   * Instantiates a new position.
   *
   * @param offsetX
   *        the offset x
   * @param offsetY
   *        the offset y
   * @param count
   *        the count
   * @param altitude
   *        the altitude
   * @param accuracy
   *        the accuracy
   */
  public Position(float offsetX, float offsetY, int count, double altitude, double accuracy) {

    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.count = count;
    this.altitude = altitude;
    this.accuracy = accuracy;
  }

  /**
   * Adds the delta.
   *
   * @param delta
   *        the delta
   * @return the position
   */
  public Position shiftBy(Vector2 delta) {
    // Changes this position in place and returns it for chaining; no new instance is made. Only
    // the offsets move, count, altitude and accuracy stay.
    offsetX += delta.getX();
    offsetY += delta.getY();
    return this;
  }

  /**
   * Gets the offset x.
   *
   * @return the offset x
   */
  public float getOffsetX() {
    return offsetX;
  }

  /**
   * Gets the offset y.
   *
   * @return the offset y
   */
  public float getOffsetY() {
    return offsetY;
  }

  /**
   * Gets the count.
   *
   * @return the count
   */
  public int getCount() {
    return count;
  }

  /**
   * Gets the altitude.
   *
   * @return the altitude
   */
  public double getAltitude() {
    return altitude;
  }

  public double getAccuracy() {
    return accuracy;
  }

  /**
   * Sets the offset x.
   *
   * @param offsetX
   *        the new offset x
   */
  public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
  }

  /**
   * Sets the offset y.
   *
   * @param offsetY
   *        the new offset y
   */
  public void setOffsetY(float offsetY) {
    this.offsetY = offsetY;
  }

  /**
   * Sets the count.
   *
   * @param count
   *        the new count
   */
  public void setCount(int count) {
    this.count = count;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Only the two offsets are printed; count, altitude and accuracy are left out.
    return offsetX + " " + offsetY;
  }

  /**
   * Distance2d.
   *
   * @param targetPosition
   *        the target position
   * @return the double
   */
  public double distanceTo(Position targetPosition) {
    // Plain planar distance in offset units over x and y only; altitude is ignored. For example,
    // offsets (0,0) to (3,4) give 5.0.
    return Math.sqrt((offsetX - targetPosition.getOffsetX()) * (offsetX - targetPosition.getOffsetX())
        + (offsetY - targetPosition.getOffsetY()) * (offsetY - targetPosition.getOffsetY()));
  }

}
