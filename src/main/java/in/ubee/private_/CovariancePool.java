package in.ubee.private_;

/**
 * Pool that contains covariance accumulators to prevent object creation.
 */
final class CovariancePool {

  /** The pool. */
  private static volatile ObjectPool<CovarianceAccumulator> pool = null;

  /**
   * Return the covariance pool. Will create a pool if one does not exists.
   *
   * @return the pool
   */
  static ObjectPool<CovarianceAccumulator> getPool() {
    // The unsynchronized null check skips the lock once the pool exists; ensurePool checks again
    // under the lock so only one pool is created.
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
      pool = new ObjectPool<CovarianceAccumulator>(new Factory<CovarianceAccumulator>() {
        /**
         * Create accumulator.
         *
         * @return the covariance accumulator
         */
        public CovarianceAccumulator createAccumulator() {
          return new CovarianceAccumulator();
        }

        @Override
        public CovarianceAccumulator create() {
          return createAccumulator();
        }
      }, 200);
    }
  }

}
