package in.ubee.private_;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple rate limiter that allows only one thread in a critical region, and sets a cooldown
 * interval which must elapse before another thread can enter.
 *
 * <p>This class is thread-safe.
 * @hide
 */
public final class RateLimiter {

    long intervalMillis;

    long lastRunTime;

    AtomicBoolean running;

    /**
     * Creates a new rate limiter with the specified cooldown interval. Threads will be allowed to
     * run only after at least intervalMillis milliseconds have elapsed. Interval will be re-applied
     * after each {@link #markExecuted markExecuted()} call.
     */
    public RateLimiter(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        running = new AtomicBoolean(false);
    }

    /**
     * Tries to acquire the next available slot. The slot is acquired when this method returns
     * 'true'; on 'true' return the calling thread must call {@link #markExecuted markExecuted()} to
     * release the slot and apply the cooldown interval.
     * @return 'true' if the calling thread can proceed with execution; 'false' otherwise
     */
    public boolean tryAcquire() {
        // Only one thread at a time gets past this check.
        if (!running.compareAndSet(false, true)) {
            return false;
        }

        // Strictly greater than the interval. On first use lastRunTime is 0, so any positive
        // interval shorter than the current epoch time passes.
        if (System.currentTimeMillis() - lastRunTime > intervalMillis) {
            return true;
        } else {
            // The slot is released again when the cooldown has not yet elapsed.
            running.set(false);
            return false;
        }
    }

    /**
     * To be called when the caller thread has completed successfully and releases the slot it has
     * received via {@link #tryAcquire tryAcquire()}. A successful run will refresh the time
     * interval.
     */
    public void markExecuted() {
        // The cooldown is measured from when the run finished, not from when it was acquired. The
        // time is stored before the slot is released, so the next tryAcquire sees it.
        lastRunTime = System.currentTimeMillis();
        running.set(false);
    }
}
