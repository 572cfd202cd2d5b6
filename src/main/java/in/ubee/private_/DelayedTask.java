package in.ubee.private_;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Schedules a delayed task and offers convenience accessors to the operation.
 * By nature is thread safe.
 *
 * @hide
 */
public class DelayedTask implements Runnable {

    private Runnable task;

    private FutureTask<?> future;

    private long delayMillis, scheduledAt;

    private boolean scheduled, ran;

    /**
     * Returns false when a task is already pending or the delay is not positive. The delay is
     * converted to milliseconds.
     */
    public synchronized boolean schedule(@NonNull Runnable task, final long delay, @NonNull final TimeUnit timeUnit) {

        if (scheduled || delay <= 0) {
            // A task is already scheduled or the delay is not positive
            return false;
        }

        this.task = task;

        scheduled = true;
        ran = false;
        scheduledAt = SystemClock.elapsedRealtime();
        delayMillis = timeUnit != TimeUnit.MILLISECONDS ? (timeUnit.toMillis(delay)) : delay;

        // This cast assumes ThreadUtils.schedule returns a FutureTask.
        future = (FutureTask<?>) ThreadUtils.schedule(DelayedTask.this, delayMillis,
                TimeUnit.MILLISECONDS);

        return true;
    }

    /**
     * Clears the timing fields only while nothing is scheduled.
     */
    public synchronized boolean reset() {

        if (!scheduled) {
            delayMillis = 0;
            ran = false;
            scheduledAt = 0;
            return true;
        }

        return false;
    }


    public synchronized boolean cancel() {

        if (scheduled) {

            if (future != null) {
                // An in-flight run is not interrupted; run() sees scheduled set to false and skips
                // the task.
                future.cancel(false);
            }

            scheduled = false;
            delayMillis = 0;
            return true;
        }

        return false;
    }


    /**
     * Not to be called, is public because of the interface requirements.
     */
    @Override
    public void run() {

        final Runnable toRun;
        synchronized (this) {
            // need to parallel co-operate with cancel()
            if (!scheduled) {
                return;
            }
            scheduled = false;
            ran = true;
            toRun = task;
        }

        // The task runs outside the lock, so a long task does not block the other methods.
        if (toRun != null) {
            toRun.run();
        }
    }

    /**
     * Also returns true, without cancelling, when nothing was ever scheduled.
     */
    public synchronized boolean cancelIfNotRan() {
        boolean cancelled = !ran;
        if (cancelled) {
            cancel();
        }
        return cancelled;
    }

    public synchronized boolean isScheduled() {
        return scheduled;
    }

    public synchronized boolean hasRun() {
        return ran;
    }
}
