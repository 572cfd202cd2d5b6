package in.ubee.private_;

/**
 * Represents a 3x3 matrix.
 * <p/>
 * Internally the matrix is represented by an array of doubles. These arrays can be pooled to
 * prevent excessive memory allocations. Instances can be obtained using {@link #makeMatrix}. For
 * performance reasons the users of the matrix should take care of returning them to the pool by
 * calling {@link #release}.
 * <p/>
 * The matrix is represented by a sequential array in row major order:
 * <p/>
 * <table><tbody>
 * <tr>
 * <td>0</td>
 * <td>1</td>
 * <td>2</td>
 * </tr>
 * <tr>
 * <td>3</td>
 * <td>4</td>
 * <td>5</td>
 * </tr>
 * <tr>
 * <td>6</td>
 * <td>7</td>
 * <td>8</td>
 * </tr>
 * </tbody></table>
 */
public final class Matrix3 {

  /**
   * Creates a new matrix object given the provided values. If available an existing object is
   * obtained from the pool.
   *
   * @param v0
   *        top left value of the matrix
   * @param v1
   *        top middle value of the matrix
   * @param v2
   *        top right value of the matrix
   * @param v3
   *        middle left value of the matrix
   * @param v4
   *        center value of the matrix
   * @param v5
   *        middle right value of the matrix
   * @param v6
   *        bottom left value of the matrix
   * @param v7
   *        bottom middle value of the matrix
   * @param v8
   *        bottom right value of the matrix
   * @return the double[] (see {@link Matrix3}
   */
  public static double[] makeMatrix(double v0, double v1, double v2, double v3, double v4,
      double v5, double v6, double v7, double v8) {
    // The pooled array keeps old values, so all nine entries are overwritten here.
    double[] result = Matrix3Pool.getPool().poll();
    result[0] = v0;
    result[1] = v1;
    result[2] = v2;
    result[3] = v3;
    result[4] = v4;
    result[5] = v5;
    result[6] = v6;
    result[7] = v7;
    result[8] = v8;
    return result;
  }

  /**
   * Recycles the given matrix and places it back into the pool.
   */
  public static void release(double[] m) {
    // The caller must drop every reference to the array after release, since makeMatrix may reuse
    // it.
    Matrix3Pool.getPool().offer(m);
  }

  /**
   * Transform.
   *
   * @param m
   *        the m
   * @param v
   *        the v
   * @return the vector3
   */
  public static Vector3 transform(double[] m, Vector3 v) {
    // Computes m times v, with v taken as a column vector: each output component is a row of m
    // dotted with v.
    return Vector3.of((v.x * m[0]) + (v.y * m[1]) + (v.z * m[2]), (v.x * m[3]) + (v.y * m[4])
        + (v.z * m[5]), (v.x * m[6]) + (v.y * m[7]) + (v.z * m[8]));
  }

  /**
   * From rows.
   *
   * @param a
   *        the a
   * @param b
   *        the b
   * @param c
   *        the c
   * @return the double[]
   */
  public static double[] fromRows(Vector3 a, Vector3 b, Vector3 c) {
    // Each argument becomes one row, in order. The array comes from the pool and should be
    // released by the caller.
    return makeMatrix(a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z);
  }

}
