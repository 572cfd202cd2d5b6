/*
 * Base Runnable that calls doWork on run unless cancel came first, and records its creation time
 * and whether a run completed. A per-instance lock keeps overlapping run calls on the same object
 * from doing the work at the same time.
 */
package in.ubee.private_;

import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantLock;

public abstract class CancelableTask implements Runnable {

    private long startTime = SystemClock.elapsedRealtime();
    private boolean pending;
    private boolean finished;
    private boolean cancelled;
    private ReentrantLock lock = new ReentrantLock();

    public abstract void doWork();

    @Override
    public void run() {
        try {
            synchronized (this) {
                // Once pending is set, a later cancel no longer stops the work.
                if (!cancelled) {
                    pending = true;
                }
            }
            lock.lock(); // only one task consumes at a time

            if (pending) {
                doWork();
            }
            synchronized (this) {
                pending = false;
                // Set even when the task was cancelled and doWork was skipped; it stays false if
                // doWork throws.
                finished = true;
            }
        } finally {
            // Unlocks only if lock() was actually reached on this thread.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public synchronized void cancel() {
        this.cancelled = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
