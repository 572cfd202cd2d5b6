/*
 * Splits a stream of acceleration magnitudes into windows using three-state hysteresis around
 * gravity. update subtracts 9.81 and moves between NEUTRAL, POSITIVE and NEGATIVE as the offset
 * crosses the entry or exit bands. Each closed Window goes to the sink. Samples between
 * transitions are added to the open window, which also takes the filter and smoothed values fed in
 * while it is open.
 */
package in.ubee.private_;

public class HysteresisTracker {
    private double highThreshold;
    private double hysteresis;
    private double gravity;
    private State state;
    private final WindowSink sink;
    private Window pending;

    public HysteresisTracker(WindowSink sink) {
        // High threshold assumes SI units (m/s^2)
        highThreshold = 1.1;
        hysteresis = .3;

        this.sink = sink;
        gravity = 9.81;
        state = State.NEUTRAL;
        pending = null;
    }

    public double getGravity() {
        return gravity;
    }

    private void changeState(State newState) {
        if (pending != null && sink != null) {
            pending.clearState();
            sink.accept(pending);
        }
        pending = null;
        state = newState;
    }

    /**
     * The first value of a new window seeds its sign: the offset itself if it lies outside ±1.4,
     * else 0. NEUTRAL windows therefore carry sign 0, and POSITIVE or NEGATIVE ones start at their
     * first reading past the entry band.
     */
    private void accumulate(double timestamp, double value) {
        if (pending == null) {
            double relative = value;
            if (-highThreshold - hysteresis < value && value < highThreshold + hysteresis)
                relative = 0.0;
            pending = Window.obtain(relative);
        }
        pending.add(timestamp, value);
    }

    /**
     * Entry needs an offset magnitude of at least 1.4 (1.1 + 0.3) and exit happens below 0.8. A
     * reading of 10.5 (offset 0.69) leaves POSITIVE, but 10.8 (offset 0.99) stays in it. After a
     * transition the same sample is re-run in the new state so it opens the next window. At most
     * two transitions happen per call, for example POSITIVE to NEUTRAL to NEGATIVE.
     */
    public void update(double timestamp, double value) {
        double relative = value - gravity;
        switch (state) {
            case POSITIVE:
                if (relative < highThreshold - hysteresis) {
                    changeState(State.NEUTRAL);
                    update(timestamp, value); // Recursive pass
                } else {
                    accumulate(timestamp, relative);
                }
                break;
            case NEUTRAL:
                if (relative <= -highThreshold - hysteresis) {
                    changeState(State.NEGATIVE);
                    update(timestamp, value); // Recursive pass
                } else if (relative >= highThreshold + hysteresis) {
                    changeState(State.POSITIVE);
                    update(timestamp, value); // Recursive pass
                } else {
                    accumulate(timestamp, relative);
                }
                break;
            case NEGATIVE:
                if (relative > -highThreshold + hysteresis) {
                    changeState(State.NEUTRAL);
                    update(timestamp, value); // Recursive pass
                } else {
                    accumulate(timestamp, relative);
                }
                break;

        }
    }

    public void feedFilter(double x, double y) {
        if (pending != null)
            pending.feedFilter(x, y);
    }

    public void feedSmoothed(double value) {
        if (pending != null)
            pending.feedSmoothed(value);
    }

    public enum State {
        POSITIVE, NEUTRAL, NEGATIVE
    }
}
