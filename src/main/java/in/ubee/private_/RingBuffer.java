/*
 * Holds up to capacity elements in first-in, first-out order in a fixed array, where head is the
 * slot of the oldest element and count is the number stored.
 */
package in.ubee.private_;

public class RingBuffer<T> {

    static final String TAG = LogTags.tag(RingBuffer.class);

    protected Object[] buffer;
    protected int head;
    protected int count;

    public RingBuffer(int capacity) {
        buffer = new Object[capacity];
        head = 0;
        count = 0;
    }

    public synchronized boolean offer(T element) {
        if (count >= buffer.length) {
            return false;
        }
        // The slot after the newest element wraps around the array: with capacity 4, head 3 and
        // count 2, the element goes to index 1.
        buffer[(head + count) % buffer.length] = element;
        count++;
        return true;
    }

    @SuppressWarnings("unchecked")
    public synchronized T poll() {
        if (count == 0) {
            return null;
        }
        T result = (T) buffer[head];
        head = (head + 1) % buffer.length;
        count--;
        return result;
    }

    public int size() {
        return count;
    }
}
