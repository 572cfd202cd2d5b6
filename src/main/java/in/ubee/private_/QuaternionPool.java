package in.ubee.private_;

/**
 * An object pool to store quaternions to prevent object creation.
 */
final class QuaternionPool {

  /** The pool. */
  private static volatile ObjectPool<Quaternion> pool = null;

  /**
   * Return the quaternion pool. Will create a pool if one does not exists.
   *
   * @return the pool
   */
  static ObjectPool<Quaternion> getPool() {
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
      // Holds up to 50 quaternions.
      pool = new ObjectPool<Quaternion>(new Factory<Quaternion>() {
        @Override
        public Quaternion create() {
          return createQuaternion();
        }

        /**
         * Creates a quaternion.
         *
         * @return the quaternion
         */
        public Quaternion createQuaternion() {
          return new Quaternion();
        }
      }, 50);
    }
  }

}
