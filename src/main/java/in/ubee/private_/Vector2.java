package in.ubee.private_;

import java.util.Locale;

/**
 * Vector containing 2 double values [x,y].
 */
public class Vector2 implements Cloneable {

  /** The x. */
  private double x;

  /** The y. */
  private double y;

  /**
   * Clone the vector.
   *
   * @return the object
   * @throws CloneNotSupportedException
   *         the clone not supported exception
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return this.copy();
  }

  /**
   * Instantiates a new vector using the given x and y parameters.
   *
   * @param a
   *        the x
   * @param b
   *        the y
   */
  public Vector2(double a, double b) {
    // Creates a new instance outside the pool.
    this.set(a, b);
  }

  /**
   * Instantiates a new vector and resets it.
   */
  protected Vector2() {
    set(0.0, 0.0);
  }

  /**
   * Obtain an instance.
   *
   * @param a
   *        the x
   * @param b
   *        the y
   * @return the vector2
   */
  public static Vector2 of(double a, double b) {
    // Pooled instance that the caller should recycle when done.
    Vector2 result = Vector2Pool.getPool().poll();
    result.set(a, b);
    return result;
  }

  /**
   * Recycles this vector and places it back into the pool.
   */
  public void recycle() {
    set(Double.NaN, Double.NaN);
    // Set to NaN before pooling so use after recycle shows up as NaN.
    Vector2Pool.getPool().offer(this);
  }

  /**
   * Sets the x and y values of this vector.
   *
   * @param a
   *        the new x
   * @param b
   *        the new y
   */
  public void set(double a, double b) {
    this.x = a;
    this.y = b;
  }

  /**
   * Sets the y value of this vector.
   *
   * @param b
   *        the new y
   */
  public void setY(double b) {
    this.y = b;
  }

  /**
   * Creates a new {@link LocationProto.LocationProtoBuilder} object with the properties of this
   * vector.
   * 
   * @return x,y proto
   */
  public LocationProto.LocationProtoBuilder toProto() {
    // The z of the proto is left unset.
    LocationProto.LocationProtoBuilder proto = LocationProto.LocationProtoBuilder.newBuilder()
        .setX(x).setY(y).build();
    return proto;
  }

  /**
   * Returns the x value of this vector.
   *
   * @return the x
   */
  public double getX() {
    return this.x;
  }

  /**
   * Returns the y value of this vector.
   *
   * @return the y
   */
  public double getY() {
    return this.y;
  }

  /**
   * Returns the sum of this vector and the given vector.
   *
   * @param other
   *        the other vector
   * @return the vector2
   */
  public Vector2 plus(Vector2 other) {
    return Vector2.of(this.x + other.x, this.y + other.y);
  }

  /**
   * Returns the difference between this vector and the given vector.
   *
   * @param other
   *        the other vector
   * @return the  vector2
   */
  public Vector2 minus(Vector2 other) {
    return Vector2.of(this.x - other.x, this.y - other.y);
  }

  /**
   * Returns the scalar multiplication of this vector and the given value.
   *
   * @param multiplier
   *        the multiplier
   * @return the vector
   */
  public Vector2 scaled(double multiplier) {
    // The scaled, plus and minus results come from the pool; this vector is not changed.
    return Vector2.of(this.x * multiplier, this.y * multiplier);
  }

  /**
   * Multiplies this vector by the given scalar value and returns this.
   *
   * @param multiplier
   *        the multiplier
   * @return the vector2
   */
  public Vector2 multiplyInPlace(double multiplier) {
    // Mutates and returns this vector; no pooled object is made.
    this.x *= multiplier;
    this.y *= multiplier;
    return this;
  }

  /**
   * Divide in place.
   *
   * @param divisor
   *        the divisor
   * @return the vector2
   */
  public Vector2 divideInPlace(double divisor) {
    // A divisor of 0 gives infinities or NaN.
    this.x /= divisor;
    this.y /= divisor;
    return this;
  }

  /**
   * Returns the dot product of this vector and the given vector.
   *
   * @param other
   *        the other vector
   * @return the double
   */
  public double dot(Vector2 other) {
    return (this.x * other.x) + (this.y * other.y);
  }

  /**
   * Returns the length (magnitude) of this vector.
   *
   * @return the length
   */
  public double length() {
    return Math.sqrt(this.x * this.x + this.y * this.y);
  }

  /**
   * Returns a scaled (new instance) vector of the same direction with length 1.
   * <p>
   * If this vector is 0.0 then this vector itself is returned.
   *
   * @return the vector2
   */
  public Vector2 normalized() {
    double length = this.length();
    if (length != 0.0) {
      return Vector2.of(this.x / length, this.y / length);
    }
    // Returns this instance, not a copy, so recycling the result also recycles the original.
    return this;
  }

  /**
   * Gets the angle of this vector using atan2(y,x).
   *
   * @return the angle
   */
  public double getAngle() {
    return Math.atan2(this.y, this.x);
  }

  /**
   * Gets the bearing of this vector using atan2(x,y).
   *
   * @return the bearing
   */
  public double getBearing() {
    // The arguments are swapped relative to getAngle, so angle 0 points along +y and grows
    // clockwise; (1,0) gives pi/2.
    return Math.atan2(this.x, this.y);
  }

  /**
   * Rotates the vector by the given amount of radians.
   *
   * @param radians
   *        the radians
   */
  public void rotate(double radians) {
    // Rotates counter-clockwise in place; the temporaries keep the old x in use when y is
    // computed.
    double cos = Math.cos(radians);
    double sin = Math.sin(radians);
    double tmpX = (this.x * cos) - (this.y * sin);
    double tmpY = (this.x * sin) + (this.y * cos);
    this.x = tmpX;
    this.y = tmpY;
  }

  /**
   * Returns a copy (new instance) of this vector.
   * <p>
   * After copying remember to call {@link #recycle} on the vector when it is no longer in use.
   *
   * @return the copy
   */
  public Vector2 copy() {
    return Vector2.of(this.x, this.y);
  }

  /**
   * Return this vector as string.
   *
   * @return the string
   */
  @Override
  public String toString() {
    return String.format(Locale.US, "(%10.6f,%10.6f)", x, y);
  }

}
