/*
 * Gives empty bodies to the five MotionListener callbacks it overrides, for use where a listener
 * is required but no reaction is wanted.
 */
package in.ubee.private_;

public class NoOpSensorListener implements MotionListener {
    @Override
    public void onTablePoint(double timestamp, double gravity) {}

    @Override
    public void onTick(double zComponent) {}

    @Override
    public void onSample(double x, Vector3 y) {}

    @Override
    public void accept(Window window) {}

    @Override
    public void onLinearAcceleration(Vector3 accel) {}
}
