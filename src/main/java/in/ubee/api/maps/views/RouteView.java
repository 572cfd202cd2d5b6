/*
 * Finds and draws a route over a navigation graph of MapNode items. traceRoute snaps the start and
 * end points to the nearest node on each one's floor, runs PathFinder with a straight-line
 * distance plus a fixed cost per floor change, and stores the node list in start-to-goal order.
 * onDraw strokes only the nodes on the floor of the current RetailMap and sizes itself to the
 * FloorMap. The bounds reported to the map container follow the route's part on that floor. setMap
 * and setGraph must both have been called before a route can be traced or drawn.
 */
package in.ubee.api.maps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import in.ubee.models.FloorMap;
import in.ubee.models.RetailMap;
import in.ubee.private_.CostEstimator;
import in.ubee.private_.GraphNode;
import in.ubee.private_.ItemList;
import in.ubee.private_.MapElement;
import in.ubee.private_.MapNode;
import in.ubee.private_.PathFinder;
import in.ubee.resources.ui.views.ScaleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Traces a route over the navigation graph with PathFinder (A*): from the graph node nearest to
 * the start, on the start's floor, to the node nearest to the end, on the end's floor. Draws the
 * part of the route that lies on the floor shown, in map coordinates (it zooms with the map).
 * traceRoute and updateUserPosition return how many graph nodes the route still has (1 when the
 * start and the end share their nearest node), or 0 when no route was found.
 */
class RouteView extends View implements MapElement, ScaleListener {

    /**
     * Width on screen; setScale divides it by the map's zoom so the canvas stroke stays this wide.
     */
    private static final float LINE_WIDTH_PX = 6f;
    /** Moving between floors costs as much as this distance on the map. */
    private static final float FLOOR_CHANGE_COST = 100f;

    private static final CostEstimator<MapNode> DISTANCE = new CostEstimator<MapNode>() {
        @Override
        public double estimate(GraphNode<MapNode> itemA, GraphNode<MapNode> itemB) {
            MapNode a = itemA.getValue(), b = itemB.getValue();
            double dx = a.getPositionX() - b.getPositionX(), dy = a.getPositionY() - b.getPositionY();
            // Euclidean distance plus a fixed charge per floor: from (0,0) on floor 1 to (3,4) on
            // floor 2 the estimate is 5 + 100 = 105.
            return Math.sqrt(dx * dx + dy * dy) + FLOOR_CHANGE_COST * Math.abs(a.getFloor() - b.getFloor());
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RetailMap retailMap;
    private FloorMap floorMap;
    private ItemList<MapNode> graph;
    private List<GraphNode<MapNode>> route;
    private PointF goal;
    private RetailMap goalMap;
    private float scale = 1f;

    RouteView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(LINE_WIDTH_PX);
    }

    public void setMap(RetailMap retailMap, FloorMap floorMap) {
        this.retailMap = retailMap;
        this.floorMap = floorMap;
        requestLayout();
        invalidate();
    }

    public void setGraph(ItemList<MapNode> graph) {
        this.graph = graph;
    }

    public boolean isRouteAvailable() {
        return graph != null && !graph.getItems().isEmpty();
    }

    public void setRouteColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int traceRoute(PointF start, RetailMap startMap, PointF end, RetailMap endMap) {
        clearRoute();
        // Any earlier route is cleared first, so a failed trace leaves nothing drawn.
        if (!isRouteAvailable() || start == null || end == null || startMap == null || endMap == null) {
            return 0;
        }
        // Returns null when the graph has no node on that floor, which ends the trace with 0.
        GraphNode<MapNode> from = nearest(start, startMap.getFloor());
        GraphNode<MapNode> to = nearest(end, endMap.getFloor());
        if (from == null || to == null) {
            return 0;
        }
        List<GraphNode<MapNode>> path;
        // Two points snapped to the same node make a one-node route of size 1, without running the
        // search.
        if (from == to) {
            path = new ArrayList<GraphNode<MapNode>>(Collections.singletonList(from));
        } else {
            PathFinder<MapNode> finder = new PathFinder<MapNode>(graph);
            finder.start(from, DISTANCE);
            path = finder.findPath(to);
            if (path == null || path.isEmpty()) {
                return 0;
            }
            // PathFinder lists the goal first.
            Collections.reverse(path);
        }
        // After the reversal the goal is the last node, which onDraw uses for the end dot.
        route = path;
        goal = end;
        goalMap = endMap;
        invalidate();
        return route.size();
    }

    /** Traces the route again from the user's new position to the same goal. */
    public int updateUserPosition(PointF position, RetailMap positionMap) {
        if (route == null || goal == null) {
            return 0;
        }
        // The goal is copied into locals because traceRoute starts with clearRoute, which nulls
        // goal and goalMap.
        PointF target = goal;
        RetailMap targetMap = goalMap;
        return traceRoute(position, positionMap, target, targetMap);
    }

    public void clearRoute() {
        route = null;
        goal = null;
        goalMap = null;
        invalidate();
    }

    private GraphNode<MapNode> nearest(PointF point, int floor) {
        GraphNode<MapNode> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (GraphNode<MapNode> node : graph.getItems()) {
            MapNode value = node.getValue();
            if (value.getFloor() != floor) {
                continue;
            }
            double dx = value.getPositionX() - point.x, dy = value.getPositionY() - point.y;
            // Squared distance is enough for comparing, and the strict less-than keeps the first
            // of equally near nodes.
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = node;
            }
        }
        return best;
    }

    @Override
    public boolean setScale(float scaleFactor) {
        // Ignores non-positive factors and repeated factors, so a zoom gesture does not redraw
        // when the scale stays the same.
        if (scaleFactor > 0 && scaleFactor != scale) {
            scale = scaleFactor;
            // The line keeps its width on screen while the map zooms.
            paint.setStrokeWidth(LINE_WIDTH_PX / scale);
            invalidate();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (floorMap != null) {
            // Measured at the floor map's size, so the path's map coordinates line up with the
            // floor image beneath it.
            setMeasuredDimension((int) floorMap.getWidth(), (int) floorMap.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (route == null || retailMap == null) {
            return;
        }
        Path path = new Path();
        boolean drawing = false;
        for (GraphNode<MapNode> node : route) {
            MapNode value = node.getValue();
            // A node on another floor breaks the line, and the next node on this floor starts a
            // new segment with moveTo, so floor changes leave gaps instead of straight jumps.
            if (value.getFloor() != retailMap.getFloor()) {
                drawing = false;
                continue;
            }
            if (drawing) {
                path.lineTo(value.getPositionX(), value.getPositionY());
            } else {
                path.moveTo(value.getPositionX(), value.getPositionY());
                drawing = true;
            }
        }
        canvas.drawPath(path, paint);
        GraphNode<MapNode> last = route.get(route.size() - 1);
        if (last.getValue().getFloor() == retailMap.getFloor()) {
            Paint dot = new Paint(paint);
            dot.setStyle(Paint.Style.FILL);
            // The end dot scales with the stroke: at zoom 2 the stroke is 3 and the radius 4.5 map
            // units.
            canvas.drawCircle(last.getValue().getPositionX(), last.getValue().getPositionY(), paint.getStrokeWidth() * 1.5f, dot);
        }
    }

    /** The bounds of the route's part on this floor, or the floor's when there is none. */
    private float[] bounds() {
        // The sentinels stay crossed (minX greater than maxX) unless at least one route node lies
        // on this floor.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (route != null && retailMap != null) {
            for (GraphNode<MapNode> node : route) {
                MapNode value = node.getValue();
                if (value.getFloor() == retailMap.getFloor()) {
                    minX = Math.min(minX, value.getPositionX());
                    minY = Math.min(minY, value.getPositionY());
                    maxX = Math.max(maxX, value.getPositionX());
                    maxY = Math.max(maxY, value.getPositionY());
                }
            }
        }
        if (minX > maxX) {
            if (floorMap == null) {
                return new float[]{0, 0, 0, 0};
            }
            // Falls back to the floor's own area as x, y, width and height.
            return new float[]{floorMap.getTranslationX(), floorMap.getTranslationY(), floorMap.getFloorWidth(), floorMap.getFloorHeight()};
        }
        // Returned as x, y, width and height; a single node on this floor gives width and height
        // 0.
        return new float[]{minX, minY, maxX - minX, maxY - minY};
    }

    @Override
    public float getRealX() {
        return bounds()[0];
    }

    @Override
    public float getRealY() {
        return bounds()[1];
    }

    @Override
    public float getRealWidth() {
        return bounds()[2];
    }

    @Override
    public float getRealHeight() {
        return bounds()[3];
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean isZoomable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return route != null;
    }
}
