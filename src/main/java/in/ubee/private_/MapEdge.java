/*
 * JSON-mapped edge record holding a weight and the index, within the node list, of the node it
 * points to.
 */
package in.ubee.private_;

import in.ubee.models.util.JsonModel;

public class MapEdge extends JsonModel {

    @SuppressWarnings("unused")
    @JsonField(key = "w")
    private int weight;

    @SuppressWarnings("unused")
    @JsonField(key = "n")
    private int nodeIndex;

    public int getWeight() {
        return weight;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

}
