/*
 * Lazily creates one shared Vector2 pool whose factory makes zeroed vectors; getPool reads it
 * without locking and calls ensurePool only while no pool exists yet.
 */
package in.ubee.private_;

/**
 * An object pool to store vectors to prevent creation of vectors.
 */
final class Vector2Pool {

  private static volatile ObjectPool<Vector2> pool = null;

  static ObjectPool<Vector2> getPool() {
    if (pool == null) {
      ensurePool();
    }

    return pool;
  }

  static synchronized void ensurePool() {
    // Rechecked under the lock so that two threads racing past the null test in getPool build only
    // one pool.
    if (pool == null) {
      pool = new ObjectPool<Vector2>(new Factory<Vector2>() {
        public Vector2 createVector2() {
          return new Vector2();
        }

        @Override
        public Vector2 create() {
          return createVector2();
        }
      }, 300);
    }
  }

}
