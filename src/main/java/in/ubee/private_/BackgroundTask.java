/*
 * Runs doWork on a background thread through ThreadUtils, and lets subclasses post results through
 * a Handler on the main looper. stop does not interrupt the work: it sets a flag that doWork can
 * read through isStopped, then calls onStop.
 */
package in.ubee.private_;

import android.os.Handler;
import android.os.Looper;

/**
 * Abstracts the creation of a background task that reports to main thread.
 * @hide
 */
public abstract class BackgroundTask {

    /**
     * Volatile, so a flag written by stop on one thread is seen by doWork on the worker thread.
     */
    private volatile boolean started, stopped;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void execute() {
        started = true;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        });
    }

    public final void stop() {
        stopped = true;
        onStop();
    }

    public abstract void doWork();

    protected void onStop() {
        // to be overridden
    }

    public boolean isStopped() {
        return stopped;
    }

    protected void postToMain(Runnable block) {
        mainHandler.post(block);
    }
}
