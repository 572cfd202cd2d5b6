/*
 * Creates the shared executors and a main-thread Handler when the class loads, and offers ways to
 * run work on them. Background work goes to an unbounded pool, image work to a small capped pool,
 * and delayed work to a single scheduler thread. UI work is posted to the main looper.
 * runInBackground and runOnUiThread run the task inline when the caller is already on a suitable
 * thread.
 */
package in.ubee.private_;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    private static ThreadPoolExecutor backgroundExecutor;
    private static ThreadPoolExecutor imageExecutor;
    private static ScheduledExecutorService scheduledExecutor;

    // background handler
    private static WorkerThread thread;

    // main handler
    private static Handler mainHandler;

    static {
        // Runs once, when the class is first used, so every method sees the executors ready.
        initialize();
    }

    public static void submitToBackground(Runnable runnable) {
        // submit wraps the task in a Future that is discarded, so an exception the task throws is
        // kept there and not reported.
        backgroundExecutor.submit(runnable);
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return submitToPool(callable, false);
    }

    public static <T> Future<T> submitToPool(Callable<T> callable, boolean isForImage) {
        return isForImage ? imageExecutor.submit(callable) : backgroundExecutor.submit(callable);
    }

    public static void runInBackground(Runnable runnable) {
        // Only UI-thread callers are handed off; any other thread, pooled or not, runs the task
        // itself, synchronously.
        if (Preconditions.isOnUiThread()) {
            submitToBackground(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (!Preconditions.isOnUiThread()) {
            postDelayed(runnable, 0, TimeUnit.MILLISECONDS);
        } else {
            runnable.run();
        }
    }

    public static void postToUiThread(Runnable runnable) {
        postDelayed(runnable, 0, TimeUnit.MILLISECONDS);
    }

    public static void postDelayed(Runnable runnable, long delay, TimeUnit unit) {
        if (unit != TimeUnit.MILLISECONDS) {
            delay = unit.toMillis(delay);
        }

        // A zero or negative delay, after conversion to milliseconds, posts the task without
        // delay.
        if (delay > 0) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            mainHandler.post(runnable);
        }
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(runnable, delay, unit);
    }

    static void initialize() {

        // With zero core threads and a SynchronousQueue, each submit hands the task to an idle
        // thread or starts a new one; idle threads exit after 60 seconds.
        backgroundExecutor = new ThreadPoolExecutor(
                0,                       // core pool size
                Integer.MAX_VALUE,       // maximum pool size
                60L,                     // keep alive time
                TimeUnit.SECONDS,        // keep alive time unit
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("InLocoMedia"));

        // A single thread, so scheduled tasks run one after another and never overlap.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

        // Keeps two core threads, and the queue accepts a task only while it holds at most one.
        // After that, extra threads are added up to six, and beyond six the reject handler queues
        // the task anyway. Threads above two exit as soon as they find the queue empty.
        imageExecutor = new ThreadPoolExecutor(
                2,                       // core pool size
                6,                       // maximum pool size
                0L,                      // keep alive time
                TimeUnit.SECONDS,        // keep alive time unit
                new LimitedQueue<Runnable>(),
                new NamedThreadFactory("InLocoMedia ImageLoader Thread"),
                new BlockingRejectHandler());

        thread = new WorkerThread("InLocoMedia");
        thread.start();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    static class LimitedQueue<T> extends LinkedBlockingQueue<T> {

        @Override
        public boolean offer(T t) {
            // Accepts only while the size is 0 or 1, which caps offer at two queued tasks.
            return size() <= 1 && super.offer(t);
        }
    }

    static class BlockingRejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            try {
                // put does not go through the overridden offer, so the task joins the queue past
                // the two-task cap.
                threadPoolExecutor.getQueue().put(runnable);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the task is then not queued.
                Thread.currentThread().interrupt();
            }
        }
    }

}
