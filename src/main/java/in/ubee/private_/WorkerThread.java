/*
 * Wraps a HandlerThread and its Handler so work can be posted to one background looper. start
 * creates the thread only once. Every posting method does nothing before start or after stop.
 * runAndWait posts at the front of the queue and blocks the caller until the task has run.
 */
package in.ubee.private_;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class WorkerThread {

    private HandlerThread thread;
    private Handler handler;
    private boolean started;
    private final String name;
    private Thread.UncaughtExceptionHandler uncaughtHandler;

    public WorkerThread(String name, Thread.UncaughtExceptionHandler uncaughtHandler) {
        this.name = name;
        this.uncaughtHandler = uncaughtHandler;
    }

    public WorkerThread(String name) {
        this.name = name;
    }

    public void start() {
        if (!started) {
            thread = new HandlerThread(name);
            thread.start();
            // HandlerThread.getLooper waits until the new thread has prepared its looper, so the
            // Handler is bound to a ready looper.
            handler = new Handler(thread.getLooper());

            if (uncaughtHandler != null) {
                thread.setUncaughtExceptionHandler(uncaughtHandler);
            }
            started = true;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    public void postAtFront(Runnable run) {
        if (started) {
            handler.postAtFrontOfQueue(run);
        }
    }

    public void runAndWait(final Runnable runnable) {
        if (started) {
            if (Looper.myLooper() == handler.getLooper()) {
                // Waiting here would deadlock, because the posted task could run only on this same
                // thread, which would be blocked in await.
                throw new RuntimeException("Calling Handler.execute and wait inside the handler thread");
            } else {
                SyncRunnable syncRunnable = new SyncRunnable() {
                    @Override
                    public void execute() {
                        runnable.run();
                    }
                };
                // Posting at the front makes the task run before any tasks already queued.
                handler.postAtFrontOfQueue(syncRunnable);
                syncRunnable.await();
            }
        }
    }

    public void post(Runnable runnable) {
        if (started) {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayed, TimeUnit timeUnit) {
        if (started) {
            long millis = timeUnit != TimeUnit.MILLISECONDS
                    ? timeUnit.toMillis(delayed)
                    : delayed;

            handler.postDelayed(runnable, millis);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            // quit drops pending messages; because started is reset, a later start builds a new
            // thread.
            thread.quit();
        }
    }
}
