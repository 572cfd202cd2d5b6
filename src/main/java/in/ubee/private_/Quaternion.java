package in.ubee.private_;

import java.util.Locale;

/**
 * Represents an orientation using a quaternion.
 */
public class Quaternion implements Cloneable {

  /** The w. */
  private double w;

  /** The x. */
  private double x;

  /** The y. */
  private double y;

  /** The z. */
  private double z;

  /**
   * Clone.
   *
   * @return the object
   * @throws CloneNotSupportedException
   *         the clone not supported exception
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Returns a pooled instance from create(), not one made by Object.clone.
    return this.copy();
  }

  /**
   * Creates the quaternion.
   */
  protected Quaternion() {
    // Starts as the identity rotation.
    this(1.0, 0.0, 0.0, 0.0);
  }

  /**
   * Creates the quaternion.
   *
   * @param w
   *        the w
   * @param x
   *        the x
   * @param y
   *        the y
   * @param z
   *        the z
   */
  protected Quaternion(double w, double x, double y, double z) {
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Gets the identity quaternion (1, 0, 0, 0) from the pool.
   *
   * @return the identity
   */
  public static Quaternion identity() {
    Quaternion result = QuaternionPool.getPool().poll();
    result.set(1.0, 0.0, 0.0, 0.0);
    return result;
  }

  /**
   * Gets a new quaternion with the given values.
   *
   * @param w
   *        the w value
   * @param x
   *        the x value
   * @param y
   *        the y value
   * @param z
   *        the z value
   * @return the quaternion
   */
  public static Quaternion create(double w, double x, double y, double z) {
    Quaternion result = QuaternionPool.getPool().poll();
    result.set(w, x, y, z);
    return result;
  }

  /**
   * Gets a new quaternion with the given values.
   *
   * @param w
   *        the w value
   * @param vector
   *        the vector part
   * @return the quaternion
   */
  public static Quaternion fromScalarVector(double w, Vector3 vector) {
    Quaternion result = QuaternionPool.getPool().poll();
    result.setScalarVector(w, vector);
    return result;
  }

  /**
   * Recycles this quaternion and places it back into the pool.
   */
  public void recycle() {
    set(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
    // Set to NaN first, so a recycled quaternion that is used by mistake produces NaN results.
    QuaternionPool.getPool().offer(this);
  }

  /**
   * Sets the quaternion to the given values.
   *
   * @param w
   *        the new w
   * @param x
   *        the new x
   * @param y
   *        the new y
   * @param z
   *        the new z
   */
  protected void set(double w, double x, double y, double z) {
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Sets the quaternion to the given values.
   *
   * @param w
   *        the new w
   * @param vector
   *        the vector part
   */
  protected void setScalarVector(double w, Vector3 vector) {
    this.w = w;
    this.x = vector.x;
    this.y = vector.y;
    this.z = vector.z;
  }

  /**
   * Gets a new quaternion from an orthonormal rotation matrix.
   *
   * @param matrix
   *        the matrix
   * @return the quaternion
   */
  public static Quaternion fromMatrix(double[] matrix) {
    // Compute the four possible scaling values of the quaternion.
    double q0 = matrix[0] + matrix[4] + matrix[8];
    // Each value equals 4 times one squared component minus 1 (w, x, y, z in that order) for a
    // unit rotation matrix.
    double q1 = matrix[0] - matrix[4] - matrix[8];
    double q2 = -matrix[0] + matrix[4] - matrix[8];
    double q3 = -matrix[0] - matrix[4] + matrix[8];

    // Find the largest value and its index to determine which combination will have the best
    // precision.
    int index = 0;
    double max = q0;
    // Dividing by the largest component keeps 4 * component far from zero.
    if (max < q1) {
      index = 1;
      max = q1;
    }
    if (max < q2) {
      index = 2;
      max = q2;
    }
    if (max < q3) {
      index = 3;
      max = q3;
    }

    double x;
    double y;
    double z;
    double w;

    switch (index) {
      case 0:
        // For the identity matrix q0 is 3, giving w = sqrt(4)/2 = 1, and x, y, z become 0.
        w = Math.sqrt(1.0 + q0) / 2.0;
        x = (matrix[5] - matrix[7]) / (4.0 * w);
        y = (matrix[6] - matrix[2]) / (4.0 * w);
        z = (matrix[1] - matrix[3]) / (4.0 * w);
        break;
      case 1:
        x = Math.sqrt(1.0 + q1) / 2.0;
        w = (matrix[5] - matrix[7]) / (4.0 * x);
        y = (matrix[1] + matrix[3]) / (4.0 * x);
        z = (matrix[2] + matrix[6]) / (4.0 * x);
        break;
      case 2:
        y = Math.sqrt(1.0 + q2) / 2.0;
        w = (matrix[6] - matrix[2]) / (4.0 * y);
        x = (matrix[1] + matrix[3]) / (4.0 * y);
        z = (matrix[5] + matrix[7]) / (4.0 * y);
        break;
      default:
        z = Math.sqrt(1.0 + q3) / 2.0;
        w = (matrix[1] - matrix[3]) / (4.0 * z);
        x = (matrix[2] + matrix[6]) / (4.0 * z);
        y = (matrix[5] + matrix[7]) / (4.0 * z);
        break;
    }

    return create(w, x, y, z);
  }

  /**
   * Gets a new quaternion from an axis-angle representation.
   *
   * @param axis
   *        the axis
   * @param angle
   *        the angle (in radians)
   * @return the quaternion
   */
  public static Quaternion fromAxisAngle(Vector3 axis, double angle) {
    final double axisLength = axis.length();
    // A zero axis or zero angle gives the identity instead of dividing by zero.
    if ((axisLength == 0) || (angle == 0)) {
      return create(1.0, 0.0, 0.0, 0.0);
    }

    // Normalize axis and scale it with the sine value of half the angle.
    Vector3 vector = axis.scaled(Math.sin(angle / 2.0) / axisLength);
    // The pooled temporary vector is recycled after its values are copied into the result.
    Quaternion result = Quaternion.fromScalarVector(Math.cos(angle / 2.0), vector);
    vector.recycle();
    return result;
  }

  /**
   * From rotation vector.
   *
   * @param x
   *        the x
   * @param y
   *        the y
   * @param z
   *        the z
   * @return the quaternion
   */
  public static Quaternion fromRotationVector(double x, double y, double z) {
    // The vector's length is the angle in radians and its direction is the axis; for (0, 0, pi)
    // the result is a half turn about z.
    double angle = Math.sqrt(x * x + y * y + z * z);
    Vector3 axis = Vector3.of(x, y, z);
    Quaternion result = fromAxisAngle(axis, angle);
    axis.recycle();
    return result;
  }

  /**
   * Gets the equivalent orthonormal rotation matrix.
   *
   * @return the matrix
   */
  public double[] toMatrix() {

    // Assumes a unit quaternion; the array comes from the Matrix3 pool and the caller must release
    // it.
    return Matrix3.makeMatrix(1 - (2 * y * y) - (2 * z * z), (2 * x * y) + (2 * z * w), (2 * x * z)
        - (2 * y * w), (2 * x * y) - (2 * z * w), 1 - (2 * x * x) - (2 * z * z), (2 * y * z)
        + (2 * x * w), (2 * x * z) + (2 * y * w), (2 * y * z) - (2 * x * w), 1 - (2 * x * x)
        - (2 * y * y));
  }

  /**
   * Gets the y axis of the rotation of the quaternion.
   *
   * @return the y axis
   */
  public Vector3 getYAxis() {

    // Equals the second row of toMatrix() without allocating the whole matrix; the vector is
    // pooled.
    return Vector3.of((x * 2 * y) - (z * 2 * w), 1 - (x * 2 * x) - (z * 2 * z), (y * 2 * z)
        + (x * 2 * w));
  }

  /**
   * Gets the z axis of the rotation of the quaternion
   *
   * @return the z axis
   */
  public Vector3 getZAxis() {
    // Equals the third row of toMatrix().
    return Vector3.of((x * 2 * z) + (y * 2 * w), (y * 2 * z) - (x * 2 * w), 1 - (x * 2 * x)
        - (y * 2 * y));
  }

  /**
   * Gets the vector part (x, y, z) of the quaternion.
   *
   * @return the vector
   */
  public Vector3 getVector() {
    return Vector3.of(x, y, z);
  }

  /**
   * Gets the norm of the quaternion.
   *
   * @return the norm
   */
  public double norm() {
    return Math.sqrt(w * w + x * x + y * y + z * z);
  }

  /**
   * Gets the angle of the quaternion.
   *
   * @return the angle (in radians)
   */
  public double angle() {
    double norm = norm();
    // Dividing by the norm lets a quaternion that is not unit still give a valid acos input.
    return 2.0 * Math.acos(w / norm);
  }

  /**
   * Gets the quaternion raised to the given power.
   *
   * @param power
   *        the power
   * @return the quaternion
   */
  public Quaternion pow(double power) {
    double theta = angle() / 2.0;
    Vector3 v = getVector();
    // A vector part of zero stays zero, so with the identity the result only scales the scalar
    // part.
    v.normalizeInPlace();
    double normPow = Math.pow(norm(), power);
    Vector3 part1 = v.scaled(Math.sin(power * theta) * normPow);
    Quaternion result = Quaternion.fromScalarVector(Math.cos(power * theta) * normPow, part1);
    v.recycle();
    part1.recycle();
    return result;
  }

  /**
   * Multiplies the current quaternion with the provided quaternion
   *
   * @param q
   *        the q
   * @return the quaternion
   */
  public Quaternion multiply(Quaternion q) {
    Vector3 v1 = getVector();
    Vector3 v2 = q.getVector();
    Vector3 v3 = v2.scaled(this.w);
    Vector3 v4 = v1.scaled(q.w);
    Vector3 v5 = v1.cross(v2);
    Vector3 v6 = v3.plus(v4);
    Vector3 v7 = v6.plus(v5);
    // Hamilton product: scalar w1*w2 - v1.v2, vector w1*v2 + w2*v1 + v1 x v2. The order matters:
    // a.multiply(b) differs from b.multiply(a).
    Quaternion result = Quaternion.fromScalarVector(this.w * q.w - v1.dot(v2), v7);

    // All seven temporaries go back to the pool; only the result is kept by the caller.
    v1.recycle();
    v2.recycle();
    v3.recycle();
    v4.recycle();
    v5.recycle();
    v6.recycle();
    v7.recycle();

    return result;
  }

  /**
   * Gets the conjugate of this quaternion (returned in a new instance without modifying this one).
   *
   * @return the conjugate
   */
  public Quaternion conjugate() {
    // For a unit quaternion the conjugate is the inverse rotation.
    return create(w, -x, -y, -z);
  }

  /**
   * Returns a copy (new instance) of this quaternion.
   * <p>
   * After copying remember to call {@link #recycle} on the quaternion when it is no longer in use.
   *
   * @return the copy
   */
  public Quaternion copy() {
    return Quaternion.create(w, x, y, z);
  }

  /**
   * Return this quaternion as string.
   * 
   * @return the string
   */
  @Override
  public String toString() {
    // Locale.US keeps the decimal point as a dot whatever the device locale is.
    return String.format(Locale.US, "(%10.6f,%10.6f,%10.6f,%10.6f)", w, x, y, z);
  }
}
