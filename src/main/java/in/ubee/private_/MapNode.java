/*
 * Maps one map node from JSON (position, floor, shape and svg ids, outgoing edges) and turns a
 * list of them into GraphNode wrappers for routing. fromJson reads the "nodes" array, and
 * buildGraph then wraps each node and resolves every edge's index to the wrapper at that position,
 * so the list order from JSON defines the edge targets.
 */
package in.ubee.private_;

import android.annotation.SuppressLint;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.JsonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MapNode extends JsonModel {

    @JsonModel.JsonField(key = "x")
    private float positionX;

    @JsonModel.JsonField(key = "y")
    private float positionY;

    @JsonModel.JsonField(key = "z")
    private int floor;

    @JsonModel.JsonField(key = "s_id")
    private String shapeId;

    @JsonModel.JsonField(key = "svg_id")
    private String svgId;

    @JsonModel.JsonField(key = "e")
    private List<MapEdge> edges;

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getShapeId() {
        return shapeId;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public String getSvgId() {
        return svgId;
    }

    public void setSvgId(String svgId) {
        this.svgId = svgId;
    }

    /**
     * Two passes are needed because every wrapper must exist before an edge can point to one by
     * index. An index outside the list throws IndexOutOfBoundsException, and a node with a null
     * edges list throws NullPointerException. Example: an edge {n: 2, w: 5} on node 0 adds an edge
     * from wrapper 0 to wrapper 2 with weight 5.
     */
    public static List<GraphNode<MapNode>> buildGraph(List<MapNode> models) {

        List<GraphNode<MapNode>> list = new ArrayList<>(models.size());

        for (MapNode node : models) {
            list.add(new GraphNode<>(node));
        }

        // Build graph
        for (GraphNode<MapNode> node : list) {
            MapNode mapNode = node.getValue();

            for (MapEdge edge : mapNode.edges) {
                GraphNode<MapNode> toNode = list.get(edge.getNodeIndex());
                node.addEdge(new WeightedItem<>(toNode, edge.getWeight()));
            }
        }

        return list;
    }

    @SuppressWarnings("unchecked")
    public static List<MapNode> fromJson(JSONObject jsonObject) throws InvalidMappingException {
        return (List<MapNode>) JsonMapper.fillCollectionFromKey(jsonObject, MapNode.class, "nodes", new ArrayList<MapNode>());
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale; the
        // shape id is left out of the text.
        return String.format(Locale.ENGLISH, "x: %f, y: %f, z:%d, svgId:%s", positionX, positionY, floor, svgId);
    }
}
