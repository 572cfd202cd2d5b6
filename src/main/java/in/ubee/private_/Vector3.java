package in.ubee.private_;

import java.util.Locale;

/**
 * Vector containing 3 double values [x,y,z].
 */
public class Vector3 implements Cloneable {

  /** The x. */
  protected double x;

  /** The y. */
  protected double y;

  /** The z. */
  protected double z;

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
   * Instantiates a new vector and resets it.
   */
  protected Vector3() {
    set(0.0, 0.0, 0.0);
  }

  /**
   * Obtains an instance from the vector pool using the given parameters.
   * <p/>
   * After using remember to call {@link #recycle} on the vector when it is no longer in use.
   *
   * @param a
   *        the x
   * @param b
   *        the y
   * @param c
   *        the z
   * @return the vector
   */
  public static Vector3 of(double a, double b, double c) {
    // The instance is not fresh; set() overwrites whatever values it held.
    Vector3 result = PoolHolder.getPool().poll();
    result.set(a, b, c);
    return result;
  }

  /**
   * Recycles this vector and places it back into the pool.
   */
  public void recycle() {
    set(Double.NaN, Double.NaN, Double.NaN);
    // Set to NaN before pooling so a vector used after recycle shows up as NaN.
    PoolHolder.getPool().offer(this);
  }

  /**
   * Sets the x, y and z values of this vector.
   *
   * @param a
   *        the new x
   * @param b
   *        the new y
   * @param c
   *        the new z
   */
  protected void set(double a, double b, double c) {
    this.x = a;
    this.y = b;
    this.z = c;
  }

  /**
   * Copies all attributes (x, y, z) of the given vector into this vector.
   *
   * @param v
   *        the v
   */
  protected void copyFrom(Vector3 v) {
    this.x = v.x;
    this.y = v.y;
    this.z = v.z;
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
   * Returns the z value of this vector.
   *
   * @return the z
   */
  public double getZ() {
    return this.z;
  }

  /**
   * Returns the addition of this vector and the given vector.
   *
   * @param other
   *        the other vector
   * @return the vector
   */
  public Vector3 plus(Vector3 other) {
    return Vector3.of(this.x + other.x, this.y + other.y, this.z + other.z);
  }

  /**
   * Returns the difference between both vectors.
   *
   * @param other
   *        the other vector
   * @return the vector3
   */
  public Vector3 minus(Vector3 other) {
    return Vector3.of(this.x - other.x, this.y - other.y, this.z - other.z);
  }

  /**
   * Returns the cross product of this vector and the given vector.
   *
   * @param other
   *        the other vector
   * @return the vector
   */
  public Vector3 cross(Vector3 other) {
    // Right-handed cross product: x cross y gives z.
    return Vector3.of((this.y * other.z) - (this.z * other.y), (this.z * other.x)
        - (this.x * other.z), (this.x * other.y) - (this.y * other.x));
  }

  /**
   * Returns the scalar multiplication of this vector and the given value.
   *
   * @param multiplier
   *        the multiplier
   * @return the vector
   */
  public Vector3 scaled(double multiplier) {
    return Vector3.of(this.x * multiplier, this.y * multiplier, this.z * multiplier);
  }

  /**
   * Returns the dot product of this vector and the given vector.
   *
   * @param other
   *        the other vector
   * @return the double
   */
  public double dot(Vector3 other) {
    return (this.x * other.x) + (this.y * other.y) + (this.z * other.z);
  }

  /**
   * Returns the length (magnitude) of this vector.
   *
   * @return the length
   */
  public double length() {
    return Math.sqrt((this.x * this.x) + (this.y * this.y) + (this.z * this.z));
  }

  /**
   * Returns a scaled (new instance) vector of the same direction with length 1.
   * <p>
   * If this vector is 0.0 then this vector itself is returned.
   *
   * @return the after normalization
   */
  public Vector3 normalized() {
    double length = this.length();
    if (length != 0.0) {
      return Vector3.of(this.x / length, this.y / length, this.z / length);
    }
    // For a zero vector this instance itself is returned, so callers that recycle the result
    // recycle this vector too.
    return this;
  }

  /**
   * Normalizes this vector in place.
   */
  void normalizeInPlace() {
    // A temporary normalized copy is used, then copied back and recycled; a zero vector is its
    // own result and stays in use.
    Vector3 tmp = this.normalized();
    this.copyFrom(tmp);
    if (tmp != this) {
      tmp.recycle();
    }
  }

  /**
   * Projects this vector onto another vector.
   *
   * @param other
   *        the other
   * @return the vector3
   */
  public Vector3 project(Vector3 other) {
    double len2 = other.dot(other);
    // Projecting onto a zero vector returns that same vector, not a new one.
    return (len2 != 0.0) ? other.scaled(this.dot(other) / len2) : other;
  }

  /**
   * Gets the angle between this vector and the passed in vector.
   *
   * @param other
   *        the vector to calculate the angle to
   * @return the angle to the provided vector
   */
  public double angleTo(Vector3 other) {
    // acos(a.b / |a||b|) -- the dot product of two unit vectors
    // is the cosine of the angle between them.
    double denominator = this.length() * other.length();
    // A zero-length vector gives NaN here; NaN fails both range checks and acos returns NaN.
    double dot = this.dot(other) / denominator;
    // Clamping handles rounding just past +-1, which would otherwise make acos return NaN.
    if (dot > 1.0) {
      return 0.0;
    } else if (dot < -1.0) {
      return Math.PI;
    }
    return Math.acos(dot);
  }

  /**
   * Returns a copy (new instance) of this vector.
   * <p>
   * After copying remember to call {@link #recycle} on the vector when it is no longer in use.
   *
   * @return the copy
   */
  public Vector3 copy() {
    return Vector3.of(this.x, this.y, this.z);
  }

  /**
   * Return this vector as string.
   *
   * @return the string
   */
  @Override
  public String toString() {
    return String.format(Locale.US, "(%10.6f,%10.6f,%10.6f)", x, y, z);
  }

}
