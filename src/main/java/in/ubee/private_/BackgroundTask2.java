/*
 * Runs a unit of work through CancelableTask, sending any Throwable from runTask to onError,
 * either now or after a randomized delay.
 */
package in.ubee.private_;

import android.util.Log;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask2 extends CancelableTask{

    static final String TAG = LogTags.tag(BackgroundTask2.class);
    public static int baseDelaySeconds = 20;
    public static int jitterSeconds = 10;

    protected abstract void runTask();

    protected abstract void onError(Throwable error);

    @Override
    public void doWork() {
        try {
            runTask();
        } catch (Throwable error) {
            onError(error);
        }
    }

    protected BackgroundTask2() {
    }

    /**
     * Runs this task now on a background thread.
     */
    public void start(String taskName) {
        // Only a caller on the UI thread gets a pool thread; any other caller runs the task
        // inline.
        ThreadUtils.runInBackground(this);
    }

    public void scheduleRetry(String taskName) {
        // nextInt(jitterSeconds + 1) yields 0 to jitterSeconds inclusive, so the defaults give a
        // delay of 20 to 30 seconds.
        long delay = baseDelaySeconds + new Random().nextInt(jitterSeconds + 1);
        if (DebugMode.isEnabled()) {
            Log.i(TAG, "Scheduling task " + taskName + " in " + delay + " seconds");
        }
        ThreadUtils.schedule(this, delay, TimeUnit.SECONDS);
    }
}
