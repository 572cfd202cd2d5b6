/*
 * Moves a value from a scaled source over a short window. start sets a window that lasts steps
 * milliseconds from now. Each advance sets the value to the source's current total scale plus the
 * elapsed milliseconds times startValue/steps, until the window ends.
 */
package in.ubee.private_;

import android.os.SystemClock;

public class TimedTween {
    private final Scalable source;
    private float value;
    private float startValue;
    private float duration;
    private float targetValue;
    private int steps = 80;
    private long startTime, endTime;
    private boolean finished;

    public TimedTween(Scalable source) {
        this.source = source;
        // Starts finished, so advance returns false until start is called.
        this.finished = true;
    }

    public boolean advance() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long now = elapsedRealtime - startTime;
        // startTime moves to the current time on every active advance, so range is the time left
        // and the clamp stops the last step at endTime. For example, steps 80, startValue 4 and 20
        // ms since the last call add 20 × 0.05 = 1.
        long range = (endTime - startTime);
        if (now > range) {
            now = range;
        }
        boolean ret = false;
        if (!finished) {
            if (elapsedRealtime > endTime) {
                finished = true;
            }
            value = (source.getTotalScaled() + (now * (startValue / this.steps)));
            startTime = elapsedRealtime;
            ret = true;
        }
        return ret;
    }

    public void start(float totalScaledX, float totalScaledY, float startX, float startY, float duration, float targetY, int steps) {
        if (steps == -1) {
            steps = 80;
        }
        this.startTime = SystemClock.elapsedRealtime();
        this.endTime = startTime + steps;
        this.finished = false;
        this.steps = steps;
        this.startValue = startX;
        this.targetValue = targetY;
        this.duration = duration;
    }

    public void start(float totalScaled, float startY, float endY) {
        // Maps totalScaled to startValue, startY to duration and endY to targetValue, and sets
        // steps to 80.
        start(-1, -1, totalScaled, totalScaled, startY, endY, -1);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getStartValue() {
        return duration;
    }

    public float getTargetValue() {
        return targetValue;
    }

    public int getDuration() {
        return steps;
    }
}
