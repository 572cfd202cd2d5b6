/*
 * Callbacks each motion handler receives from ShotTracker, plus WindowSink's window callback.
 */
package in.ubee.private_;

public interface MotionListener extends WindowSink {

    void onTick(double ts);

    void onTablePoint(double x, double y);

    void onSample(double ts, Vector3 v);

    void onLinearAcceleration(Vector3 value);
}
