/*
 * Lazily builds one shared pool of up to 50 Vector3 objects. The null check is repeated inside the
 * synchronized initPool, and volatile makes the finished pool visible to other threads.
 */
package in.ubee.private_;

final class PoolHolder {

    static volatile ObjectPool<Vector3> pool = null;

    static ObjectPool<Vector3> getPool() {
        if (pool == null) {
            initPool();
        }
        return pool;
    }

    static synchronized void initPool() {
        if (pool == null) {
            pool = new ObjectPool<>(new Factory<Vector3>() {
                @Override
                public Vector3 create() {
                    return new Vector3();
                }
            }, 50);
        }
    }
}
