/*
 * Measures milliseconds since construction on the elapsed-realtime clock, which also counts deep
 * sleep.
 */
package in.ubee.private_;

import android.os.SystemClock;

public class LoadTimer {

    private final long startTime = SystemClock.elapsedRealtime();

    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
