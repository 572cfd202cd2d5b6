/*
 * Creates the shared Window pool lazily, using double-checked locking on a volatile field so
 * concurrent first callers build only one pool. The factory makes bare Windows, which obtain then
 * resets.
 */
package in.ubee.private_;

final class WindowPool {
    private static volatile ObjectPool<Window> pool = null;

    static ObjectPool<Window> getPool() {
        if (pool == null)
            initPool();
        return pool;
    }

    static synchronized void initPool() {
        if (pool == null)
            pool = new ObjectPool<>(new Factory<Window>() {
                @Override
                public Window create() {
                    return newWindow();
                }

                public Window newWindow() {
                    return new Window();
                }
            }, 200);
    }
}
