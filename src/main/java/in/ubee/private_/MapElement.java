/*
 * Reports an element's real position and size and its drag, zoom and visibility flags.
 */
package in.ubee.private_;

public interface MapElement {
    float getRealHeight();

    float getRealWidth();

    float getRealX();

    float getRealY();

    boolean isDraggable();

    boolean isZoomable();

    boolean isVisible();
}
