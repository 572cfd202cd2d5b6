package in.ubee.private_;

/**
 * Pool that contains double[] to prevent object creation.
 */
final class Matrix3Pool {

  /** The pool. */
  private static volatile ObjectPool<double[]> pool = null;

  /**
   * Return the pool. Will create a pool if one does not exists.
   *
   * @return the pool
   */
  static ObjectPool<double[]> getPool() {
    // The unsynchronized null check skips the lock once the pool exists; ensurePool checks again
    // under the lock.
    if (pool == null) {
      ensurePool();
    }

    return pool;
  }

  /**
   * Creates and locks the pool to ensure a single pool is created.
   */
  static synchronized void ensurePool() {
    if (pool == null) {
      pool = new ObjectPool<double[]>(new Factory<double[]>() {
        /**
         * Creates a matrix.
         *
         * @return the matrix
         */
        public double[] createMatrix() {
          // Nine entries for a row-major 3x3 matrix.
          return new double[9];
        }

        @Override
        public double[] create() {
          return createMatrix();
        }
      }, 10);
    }
  }

}
