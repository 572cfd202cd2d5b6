/*
 * Receives finished windows; HysteresisTracker hands each closed Window here.
 */
package in.ubee.private_;

public interface WindowSink {
    void accept(Window window);
}
