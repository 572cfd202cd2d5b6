/*
 * Parses an SVG element tree into a tree of hit-test shapes and finds the id of a shape under a
 * point. parse combines each element's transform with its parent's matrix, picks PathShape,
 * EllipseShape or this base class by tag name, and recurses into the children. findElement walks
 * that tree and gives a matching descendant precedence over its ancestor.
 */
package in.ubee.private_;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Shape {

    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;
    protected String id;
    protected List<Shape> children = new ArrayList<>();

    public Shape(SvgElement element) {
        this.id = element.getAttributes().get("id");
        minX = minY = 0;
        // Min above max makes the box empty, so a plain Shape, such as a group, never contains a
        // point itself.
        maxX = maxY = -1;
    }

    public boolean containsPoint(PointF point) {
        return (minX <= point.x && maxX >= point.x && minY <= point.y && maxY >= point.y);
    }

    public static Shape parse(SvgElement el) throws PositioningException {
        return parse(el, new Matrix());
    }

    public static Shape parse(SvgElement el, Matrix ctm) throws PositioningException {
        // The matrix is copied so an element's transform reaches only its own subtree, not its
        // siblings.
        Matrix ctmMatrix = new Matrix(ctm);
        if (el.getAttributes().get("transform") != null) {
            // preConcat applies the element's own transform to its local coordinates before the
            // parent's matrix.
            ctmMatrix.preConcat(SvgPathParser.parseTransform(el.getAttributes().get("transform")));
        }

        Shape shape ;
        shape = new Shape(el);
        if (el.getTagName().equals("rect")
                || el.getTagName().equals("polygon")
                || el.getTagName().equals("path")) {
            shape = new PathShape(el, ctmMatrix);
        } else if (el.getTagName().equals("circle") || el.getTagName().equals("ellipse")) {
            shape = new EllipseShape(el, ctmMatrix);
        }

        for (SvgElement child : el.getChildren()) {
            shape.children.add(parse(child, ctmMatrix));
        }

        return shape;
    }

    public String findElement(PointF point, Pattern includePattern, Pattern excludePattern) {
        String uuid = null;
        // An excluded id hides the whole subtree, children included.
        if (id != null && excludePattern.matcher(id).matches()) {
            return null;
        }
        for (Shape child : children) {
            // Once a child returns an id, later children are skipped, so the first match in
            // document order wins.
            uuid = uuid != null ? uuid : child.findElement(point, includePattern, excludePattern);
        }
        if (uuid == null && id != null
                && includePattern.matcher(id).matches() && containsPoint(point)) {
            uuid = id;
        }
        return uuid;
    }

    @Override
    public String toString() {
        return id + " (" + minX + "," + minY + ")-(" + maxX + "," + maxY + ")";
    }

    public void transformPoint(PointF point, Matrix ctm) {
        float[] coords = {point.x, point.y};
        ctm.mapPoints(coords);
        point.set(coords[0], coords[1]);
    }
}
