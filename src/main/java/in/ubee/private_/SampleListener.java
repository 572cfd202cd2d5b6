/*
 * Receives each Sample; LocationEngine implements it to route samples onward.
 */
package in.ubee.private_;

public interface SampleListener {
    void onSample(Sample sample);
}
