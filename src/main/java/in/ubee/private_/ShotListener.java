package in.ubee.private_;

/**
 * Told of each step the sensors detect while tracking.
 */
public interface ShotListener {
    void onMotionDetected(Sample sample);
}
