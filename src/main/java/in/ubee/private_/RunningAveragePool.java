/*
 * Lazily creates one process-wide ObjectPool of RunningAverage instances.
 */
package in.ubee.private_;

final class RunningAveragePool {
    private static volatile ObjectPool<RunningAverage> pool = null;

    /**
     * Double-checked creation: the volatile read skips the lock once the pool exists, and initPool
     * re-checks under the lock so only one pool is built.
     */
    static ObjectPool<RunningAverage> obtainPool() {
        if (pool == null) {
            initPool();
        }
        return pool;
    }

    static synchronized void initPool() {
        if (pool == null) {
            // The factory makes fresh instances; 200 is passed to ObjectPool as given.
            pool = new ObjectPool<>(new Factory<RunningAverage>() {
                @Override
                public RunningAverage create() {
                    return new RunningAverage();
                }
            }, 200);
        }
    }
}
