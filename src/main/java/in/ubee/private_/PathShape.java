/*
 * Turns an SVG rect, polygon or path element into a list of outline points and tests whether a
 * point lies inside that outline. The constructor parses the element in its own coordinates, maps
 * each point through the current transform, then derives the bounding box from the mapped points.
 * containsPoint rejects by that box and then runs an even-odd crossing test that treats all points
 * as one closed polygon. Rounded rectangles and paths become points by sampling each contour with
 * PathMeasure.
 */
package in.ubee.private_;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PathShape extends Shape {

    private List<PointF> points = new ArrayList<>();

    public PathShape(SvgElement element, Matrix ctm) throws PositioningException {
        super(element);

            if (element.getTagName().equals("rect")) {
                parseRect(element);
            } else if (element.getTagName().equals("polygon")) {
                parsePolygon(element);
            } else if (element.getTagName().equals("path")) {
                parsePath(element);
            }

            // Points are mapped before computeBounds runs, so the box describes the same
            // transformed points that containsPoint tests.
            for (PointF point : points) {
                transformPoint(point, ctm);
            }
            computeBounds(element);

    }

    private void computeBounds(SvgElement element) {
        // With no points, min stays above max, so the inherited box test rejects every point.
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (PointF point : points) {
            minX = Math.min(point.x, minX);
            minY = Math.min(point.y, minY);
            maxX = Math.max(point.x, maxX);
            maxY = Math.max(point.y, maxY);
        }
    }

    private void parsePath(SvgElement element) {
        points = sampleToPoints(SvgPathParser.parsePath(element.getAttributes().get("d")));
    }

    private void parsePolygon(SvgElement element) throws PositioningException {
        String pointsStr = element.getAttributes().get("points");
        // Commas and spaces both separate numbers and are not returned as tokens, so "0,0 10,0
        // 10,10" yields three points.
        StringTokenizer tokenizer = new StringTokenizer(pointsStr, ", ", false);

        while (tokenizer.hasMoreTokens()) {
            String xStr = tokenizer.nextToken();
            // A trailing x with no y, as in "0,0 10", fails here.
            if (!tokenizer.hasMoreTokens()) {
                throw new PositioningException("a polygon should have an even number of coordinates");
            }
            String yStr = tokenizer.nextToken();
            points.add(new PointF(Float.parseFloat(xStr), Float.parseFloat(yStr)));
        }
    }

    private void parseRect(SvgElement element) throws PositioningException {
            validateRect(element);

            float x = Float.parseFloat(element.getAttributes().get("x"));
            float y = Float.parseFloat(element.getAttributes().get("y"));
            float width = Float.parseFloat(element.getAttributes().get("width"));
            float height = Float.parseFloat(element.getAttributes().get("height"));

            // Without corner radii the outline is the four corners in order, starting at (x, y)
            // and running along the width first.
            if (element.getAttributes().get("rx") == null && element.getAttributes().get("ry") == null) {
                points.add(new PointF(x, y));
                points.add(new PointF(x + width, y));
                points.add(new PointF(x + width, y + height));
                points.add(new PointF(x, y + height));
            } else {
                float rx = element.getAttributes().get("rx") == null
                        ? Float.parseFloat(element.getAttributes().get("ry"))
                        : Float.parseFloat(element.getAttributes().get("rx"));
                float ry = element.getAttributes().get("ry") == null
                        ? Float.parseFloat(element.getAttributes().get("rx"))
                        : Float.parseFloat(element.getAttributes().get("ry"));

                // The rounded outline starts at (x + rx, y) and alternates straight edges with
                // quarter arcs using large-arc flag 0 and sweep flag 1. Example: x 0, y 0, width
                // 10, height 6 and rx 2 start the path with "M 2.0 0.0 L 8.0 0.0 A 2.0 2.0 0 0 1
                // 10.0 2.0".
                StringBuilder path = new StringBuilder("");
                path.append("M ").append((x + rx) + " ").append(y + " ")
                        .append("L ").append((x + width - rx) + " ").append(y + " ")
                        .append("A ").append((rx) + " ").append((ry) + " ").append("0 0 1 ")
                                .append((x + width) + " ").append((y + ry) + " ")
                        .append("L ").append((x + width) + " ").append((y + height - ry) + " ")
                        .append("A ").append((rx) + " ").append((ry) + " ").append("0 0 1 ")
                                .append((width + x - rx) + " ").append((y + height) + " ")
                        .append("L ").append((x + rx) + " ").append((y + height) + " ")
                        .append("A ").append((rx) + " ").append((ry) + " ").append("0 0 1 ")
                                .append((x) + " ").append((height + y - ry) + " ")
                        .append("L ").append((x) + " ").append((y + ry) + " ")
                        .append("A ").append((rx) + " ").append((ry) + " ").append("0 0 1 ")
                        .append((rx + x) + " ").append((y) + " ");

                points = sampleToPoints(SvgPathParser.parsePath(path.toString()));
            }

    }

    private void validateRect(SvgElement element) {
            if (element.getAttributes().get("x") == null) {
                throw new PositioningException("a rect element should have a 'x' parameter");
            }
            if (element.getAttributes().get("y") == null) {
                throw new PositioningException("a rect element should have a 'y' parameter");
            }
            if (element.getAttributes().get("width") == null) {
                throw new PositioningException("a rect element should have a 'width' parameter");
            }
            if (element.getAttributes().get("height") == null) {
                throw new PositioningException("a rect element should have a 'height' parameter");
            }
    }

    private List<PointF> sampleToPoints(Path path) {

        List<PointF> points = new ArrayList<>();

        PathMeasure measure = new PathMeasure(path, false);
        do {
        // About 300 samples per contour whatever its length; a zero-length contour gives no points.
        float interval = measure.getLength() / 300;
        if (interval <= 0) {
            // In a do-while, continue jumps to the nextContour test, so a zero-length contour is
            // skipped without ending the loop.
            continue;

        }
        float distance = 0;
        float point[] = {0, 0};
        // Example: a contour of length 600 gives interval 2 and samples at 0, 2 and so on up to
        // 600, about 301 points, which are appended after those of earlier contours.
        while (distance <= measure.getLength()) {
            measure.getPosTan(distance, point, null);
            points.add(new PointF(point[0], point[1]));
            distance += interval;
        }
        } while (measure.nextContour());
        return points;
    }

    @Override
    public boolean containsPoint(PointF point) {
        boolean cross = false;
        if (super.containsPoint(point)) {
            // j trails i and starts at the last point, so each pair is one edge and the last pair
            // closes the outline.
            for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                // A point on an edge returns true at once, whatever the crossing parity would say.
                if (isOnSegment(points.get(j), points.get(i), point)) {
                    return true;
                }
                // An edge counts only if one end has a y strictly greater than the point's and the
                // other has a y at or below it, so a vertex at that y is counted once. Both
                // branches orient the edge from its lower-y end, so a negative cross product means
                // the edge passes on the smaller-x side of the point.
                if (points.get(i).y > point.y && points.get(j).y <= point.y) {
                    if (cross(subtract(points.get(i), points.get(j)),
                            subtract(point, points.get(j))) < 0) {
                        cross = !cross;
                    }
                } else if (points.get(j).y > point.y && points.get(i).y <= point.y) {
                    if (cross(subtract(points.get(j), points.get(i)),
                            subtract(point, points.get(i))) < 0) {
                        cross = !cross;
                    }
                }
            }
            // Example: for the square (0,0), (10,0), (10,10), (0,10) and the point (5,5), only the
            // edge at x 0 gives a negative cross product, -50, so parity flips once and the point
            // is inside.
            return cross;
        }
        return false;
    }

    private boolean isOnSegment(PointF a, PointF b, PointF point) {
        // Collinearity is a near-zero cross product; the box test keeps the point between the
        // endpoints.
        return Math.abs(cross(subtract(point, a), subtract(b, a))) < 1e-8
                && point.x >= Math.min(a.x, b.x) && point.x <= Math.max(a.x, b.x)
                && point.y >= Math.min(a.y, b.y) && point.y <= Math.max(a.y, b.y);
    }

    private PointF subtract(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

    private double cross(PointF a, PointF b) {
        // Products are taken in double so the near-zero test sees less float rounding.
        return (double) a.x * b.y - (double) a.y * b.x;
    }
}
