/*
 * Lazily creates one process-wide ObjectPool of SensorReading instances.
 */
package in.ubee.private_;

final class SensorReadingPool {
    private static volatile ObjectPool<SensorReading> pool = null;

    /**
     * Double-checked creation: volatile read first, then initPool re-checks under its lock so only
     * one pool is built.
     */
    static ObjectPool<SensorReading> obtainPool() {
        if (pool == null) {
            initPool();
        }
        return pool;
    }

    static synchronized void initPool() {
        if (pool == null) {
            // The factory makes fresh readings; 500 is passed to ObjectPool as given.
            pool = new ObjectPool<>(new Factory<SensorReading>() {
                @Override
                public SensorReading create() {
                    return new SensorReading();
                }
            }, 500);
        }
    }
}
