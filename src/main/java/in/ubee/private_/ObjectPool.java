/*
 * Reuses objects through a bounded FIFO. poll returns a stored object, or, when none is left,
 * makes a new one with the factory and counts it. offer gives an object back and returns false
 * once capacity is reached.
 */
package in.ubee.private_;

public class ObjectPool<T> extends RingBuffer<T> {

    private static final String TAG2 = LogTags.tag(ObjectPool.class);

    private final Factory<T> factory;

    private int createdCount;

    public ObjectPool(Factory<T> factory, int capacity) {
        super(capacity);
        this.factory = factory;
        this.createdCount = 0;
    }

    @Override
    public synchronized T poll() {
        T result = super.poll();
        if (result == null) {
            result = factory.create();
            createdCount++;
        }
        return result;
    }

    @Override
    public synchronized boolean offer(T element) {
        return super.offer(element);
    }

}
