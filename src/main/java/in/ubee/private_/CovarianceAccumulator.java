package in.ubee.private_;

/**
 * The Class CovarianceAccumulator.
 */
public class CovarianceAccumulator {

  /** The sum x. */
  private double sumX;

  /** The sum x x. */
  private double sumXX;

  /** The sum y. */
  private double sumY;

  /** The sum y y. */
  private double sumYY;

  /** The sum xy. */
  private double sumXY;

  /** The count. */
  private int count;

  /**
   * Instantiates a new covariance accumulator.
   */
  protected CovarianceAccumulator() {
    // Fields start at zero already; the call keeps the construction state equal to what obtain()
    // gives.
    reset();
  }

  /**
   * Recycle the covariance accumulator.
   */
  public void recycle() {
    // After recycle the caller must not keep using this instance, because obtain() may hand it out
    // again.
    CovariancePool.getPool().offer(this);
  }

  /**
   * Obtain a covariance accumulator from the pool.
   *
   * @return the covariance accumulator
   */
  public static CovarianceAccumulator obtain() {
    CovarianceAccumulator result = CovariancePool.getPool().poll();
    // Pooled instances keep old sums, so the reset is required before reuse.
    result.reset();
    return result;
  }

  /**
   * Reset the accumulator to a 0 state.
   */
  public void reset() {
    sumX = 0.0;
    sumXX = 0.0;
    sumY = 0.0;
    sumYY = 0.0;
    sumXY = 0.0;
    count = 0;
  }

  /**
   * Add a new data point. Updates the accumulator to take the data point into account.
   *
   * @param x
   *        the x value of the new data point
   * @param y
   *        the y value of the new data point
   */
  public void add(double x, double y) {
    sumX += x;
    sumXX += x * x;
    sumY += y;
    sumYY += y * y;
    sumXY += x * y;
    count++;
  }

  /**
   * Merge the data into the current accumulator.
   *
   * @param accumulator
   *        the covariance accumulator
   */
  public void merge(CovarianceAccumulator accumulator) {
    sumX += accumulator.sumX;
    sumXX += accumulator.sumXX;
    sumY += accumulator.sumY;
    sumYY += accumulator.sumYY;
    sumXY += accumulator.sumXY;
    // Merging adds raw sums, so merging A into B gives the same result as adding all of A's points
    // to B; the argument is not changed.
    count += accumulator.count;
  }

  /**
   * Gets the mean of the data described by this accumulator.
   *
   * @return the mean
   */
  public Vector2 getMean() {
    // With count 0 both means are NaN (0.0/0.0).
    return Vector2.of(sumX / count, sumY / count);
  }

  /**
   * Gets the covariance matrix of the data described by this accumulator.
   *
   * @return the covariance matrix
   */
  public double[] covarianceMatrix() {
    // Path of least cancellation:
    // sigma_xx = sumXX - (2 * sumX * mean_X - count * mean_X^2)
    // sigma_xy = sumXY - (sumX * mean_Y + sumY * mean_X - mean_X * mean_Y * count)
    // sigma_yy = sumYY - (2 * sumY * mean_Y - count * mean_Y^2)
    double meanX = sumX / count;
    double meanY = sumY / count;
    // Values are unnormalized sums of squared deviations, not divided by count. For points (0,0)
    // and (2,0): meanX is 1, sigmaXX is 4 - 4 + 2 = 2.
    double sigmaXX = sumXX - sumX * 2 * meanX + meanX * meanX * count;
    double sigmaXY = sumXY - sumX * meanY - sumY * meanX + meanX * meanY * count;
    double sigmaYY = sumYY - sumY * 2 * meanY + meanY * meanY * count;

    // Returned as a row-major 2x2 array [xx, xy, yx, yy], the layout eigenvalues() and
    // principalDirection() index into.
    return new double[] { sigmaXX, sigmaXY, sigmaXY, sigmaYY };
  }

  /**
   * Gets the eigenvalues of the given 2x2 matrix.
   *
   * @param m
   *        the matrix
   * @return the eigenvalues
   */
  static double[] eigenvalues(double[] m) {
    // Eigen decomposition of the 2x2 symmetric matrix [a b | b c]
    // consists of two eigenvalues and two eigen vectors.
    double tr = 0.5 * (m[0] + m[3]);
    // The general 2x2 determinant is used, so m[1] and m[2] need not be equal.
    double det = m[0] * m[3] - m[1] * m[2];
    double discriminant = tr * tr - det;
    // A tiny negative discriminant from rounding gives NaN for both eigenvalues.
    double radical = Math.sqrt(discriminant);
    // Returned in ascending order, so the last element is the larger one.
    return new double[] { tr - radical, tr + radical };
  }

  /**
   * Gets the principal direction.
   *
   * @param m
   *        the matrix
   * @param eigenvalue
   *        the eigenvalue
   * @return the principal direction
   */
  static Vector2 principalDirection(double[] m, double eigenvalue) {
    // Find any eigenvector for the dominant eigenvalue, by finding the
    // vector v such that (m - eigenvalue * I) * v = 0.
    double m1 = m[0] - eigenvalue;
    double m2 = m[1];
    double m3 = m[2];
    double m4 = m[3] - eigenvalue;
    // Uses the row with the larger norm, which keeps precision when one row is close to zero.
    if (m4 * m4 + m3 * m3 > m1 * m1 + m2 * m2) {
      m1 = m3;
      m2 = m4;
    }
    // If x is in the set of zeros of the linear operator, then so is cross(x).
    double cX = m2;
    // Rotating the row vector by 90 degrees yields a vector orthogonal to it, which lies in the
    // null space of the 2x2 operator.
    double cY = -m1;

    // A zero matrix row gives a zero vector, which normalized() returns unchanged.
    return new Vector2(cX, cY).normalized();
  }

  /**
   * Gets the principal axis.
   *
   * @return the principal axis
   */
  public Vector2 principalAxis() {
    double[] matrix = covarianceMatrix();
    double[] roots = eigenvalues(matrix);
    // Taking the last root selects the largest eigenvalue, the direction of greatest spread.
    double eigenvalue = roots[roots.length - 1];
    return principalDirection(matrix, eigenvalue);
  }

}
