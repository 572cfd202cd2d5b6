/*
 * Pooled accumulator for one hysteresis window. It tracks the span of timestamps, the peak value
 * in its sign's direction, and the sum and count of values, along with a covariance filter and a
 * running average fed alongside. obtain takes a window from WindowPool and resets it; release
 * recycles both helpers and offers the window back.
 */
package in.ubee.private_;

public class Window {
    double min;
    double max;
    double sign;
    double sum;
    int count;
    boolean flag;
    CovarianceAccumulator filter;
    RunningAverage smoother;

    public void release() {
        filter.recycle();
        smoother.recycle();
        WindowPool.getPool().offer(this);
    }

    public static Window obtain(double sign) {
        Window w = WindowPool.getPool().poll();
        w.reset(sign);
        return w;
    }

    public void reset(double sign) {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        this.sign = sign;
        sum = 0.0;
        count = 0;
        flag = false;
        filter = CovarianceAccumulator.obtain();
        smoother = RunningAverage.obtain();
    }

    /**
     * A sign of 0 stays 0; a positive sign rises to the largest value and a negative one falls to
     * the smallest. Before any add, getRange is negative infinity.
     */
    public void add(double timestamp, double value) {
        min = Math.min(timestamp, min);
        max = Math.max(timestamp, max);
        if (sign > 0)
            sign = Math.max(sign, value);
        else if (sign < 0)
            sign = Math.min(sign, value);
        sum += value;
        count++;
    }

    public void feedFilter(double x, double y) {
        filter.add(x, y);
    }

    public void feedSmoothed(double value) {
        smoother.add(value);
    }

    public void clearState() {
    }

    public double getRange() {
        return max - min;
    }

    public boolean hasNegativeSign() {
        return sign < 0.0;
    }
}
