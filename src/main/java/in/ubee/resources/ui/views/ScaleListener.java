/*
 * Receives a new zoom factor and returns a boolean result.
 */
package in.ubee.resources.ui.views;

public interface ScaleListener {
   boolean setScale(float scaleFactor);
}
