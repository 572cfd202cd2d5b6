package in.ubee.private_;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread safe countdown trigger.
 *
 * @hide
 */
public abstract class CountdownTrigger {

    /**
     * onComplete fires once, on exactly the call that reaches zero. setCount must be called first,
     * or pendingCount is null.
     */
    public void countDown() {
        if (pendingCount.decrementAndGet() == 0) {
            onComplete();
        }
    }

    /**
     * To be called with item/work count that will trigger onComplete.
     */
    public void setCount(int count) {
        // Replaces the counter, so countdowns still in progress on the old counter are lost.
        pendingCount = new AtomicInteger(count);
    }

    protected abstract void onComplete();

    private AtomicInteger pendingCount;
}
