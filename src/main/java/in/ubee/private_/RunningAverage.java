/*
 * Accumulates a sum and a sample count to give a mean, with instances reused through
 * RunningAveragePool. Merging adds another average's sum and count, so the result is the mean over
 * both sample sets.
 */
package in.ubee.private_;

public class RunningAverage {
    private double sum;
    private int count;

    RunningAverage() {
        reset();
    }

    /**
     * Returns this instance to the shared pool; the caller must not use it afterwards.
     */
    public void recycle() {
        RunningAveragePool.obtainPool().offer(this);
    }

    /**
     * Reset is needed because recycled instances still hold their previous sum and count.
     */
    public static RunningAverage obtain() {
        RunningAverage item = RunningAveragePool.obtainPool().poll();
        item.reset();
        return item;
    }

    //region reset

    public void reset() {
        sum = 0;
        count = 0;
    }

    //endregion

    //region running functions

    public void add(double sample) {
        sum += sample;
        count++;
    }

    public void merge(RunningAverage other) {
        sum += other.sum;
        count += other.count;
    }

    public double average() {
        // With no samples this is 0.0/0 and gives NaN.
        return sum / count;
    }

    //endregion
}
