/*
 * Builds the hit-test geometry of an SVG circle or ellipse. The constructor checks the required
 * attributes, reads the centre and radii, and maps them through the current transform into
 * document coordinates. It then sets the bounding box inherited from Shape, and containsPoint uses
 * that box as a quick reject before applying the ellipse equation.
 */
package in.ubee.private_;

import android.graphics.Matrix;
import android.graphics.PointF;

public class EllipseShape extends Shape {

    private final PointF center;
    private final PointF radius;

    public EllipseShape(SvgElement element, Matrix ctm) throws PositioningException {
        super(element);
        // Runs first so that a missing cx, cy or radius fails with a named PositioningException
        // before any attribute is parsed.
        validateAttributes(element);

            center = new PointF(Float.parseFloat(element.getAttributes().get("cx")),
                    Float.parseFloat(element.getAttributes().get("cy")));
            float radiusX;
            float radiusY;
            if (element.getTagName().equals("circle")) {
                radiusX = radiusY = Float.parseFloat(element.getAttributes().get("r"));
            } else if (element.getTagName().equals("ellipse")) {
                // A missing radius takes the value of the other one
                radiusX = element.getAttributes().get("rx") == null
                        ? Float.parseFloat(element.getAttributes().get("ry"))
                        : Float.parseFloat(element.getAttributes().get("rx"));
                radiusY = element.getAttributes().get("ry") == null
                        ? Float.parseFloat(element.getAttributes().get("rx"))
                        : Float.parseFloat(element.getAttributes().get("ry"));
            } else {
                throw new PositioningException("");
            }
            radius = new PointF(radiusX, radiusY);

            transformPoint(center, ctm);
            // Each radius axis is mapped as a vector, so translation does not move it; the radii are
            // the half-sizes of the transformed ellipse's box, so a rotation keeps them non-zero.
            float[] axes = {radiusX, 0, 0, radiusY};
            ctm.mapVectors(axes);
            // Example: a 90 degree rotation of rx 2 and ry 1 gives axes {0, 2, -1, 0}, so the
            // radii become hypot(0, -1) = 1 and hypot(2, 0) = 2.
            radius.set((float) Math.hypot(axes[0], axes[2]), (float) Math.hypot(axes[1], axes[3]));

            // Example: centre (10, 5) with both radii 3 gives x from 7 to 13 and y from 2 to 8.
            this.minX = center.x - radius.x;
            this.maxX = center.x + radius.x;
            this.minY = center.y - radius.y;
            this.maxY = center.y + radius.y;

    }

    private void validateAttributes(SvgElement element) {
            if (element.getAttributes().get("cx") == null
                    || element.getAttributes().get("cy") == null) {
                throw new PositioningException(
                        element.getTagName() + " element should have cx and cy parameters.");
            }
            if (element.getTagName().equals("circle") && element.getAttributes().get("r") == null) {
                throw new PositioningException("a circle should have a 'r' parameter.");
            }
            if (element.getTagName().equals("ellipse")) {
                if (element.getAttributes().get("rx") == null && element.getAttributes().get("ry") == null) {
                    throw new PositioningException("an ellipse should have rx or ry parameters.");
                }
            }
    }

    @Override
    public boolean containsPoint(PointF point) {
        if (super.containsPoint(point)) {
            // The point is tested against an axis-aligned ellipse with the stored radii, and a sum
            // equal to 1 counts as inside. Example: centre (0, 0), radii (2, 1) and point (1, 0.5)
            // give 0.25 + 0.25 = 0.5, so the point is contained.
            return ((point.x - center.x) * (point.x - center.x)) / (radius.x * radius.x)
             + ((point.y - center.y) * (point.y - center.y)) / (radius.y * radius.y) <= 1.0f;
        }
        return false;
    }


}
