/*
 * Holds one value of a directed graph plus its outgoing weighted edges, which callers append to
 * and read through the live list.
 */
package in.ubee.private_;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a node in a directed graph
 *
 * @param <T> The type of object this graph contains
 */
public class GraphNode<T> implements Serializable {
    private T value;
    private ArrayList<WeightedItem<T>> edges;

    public GraphNode() {
        edges = new ArrayList<>();
    }

    public GraphNode(T value) {
        this.value = value;
        edges = new ArrayList<>();
    }

    public ArrayList<WeightedItem<T>> getEdges() {
        return edges;
    }

    public void addEdge(final WeightedItem<T> edge) {
        edges.add(edge);
    }

    /**
     * Removes only the first edge whose target is this same instance (identity, not equals);
     * breaking right after the removal keeps the for-each iterator from advancing over the
     * modified list.
     */
    public void removeEdgeTo(final GraphNode<T> node) {
        for (final WeightedItem<T> edge : edges) {
            if (edge.getItem() == node) {
                edges.remove(edge);
                break;
            }
        }
    }

    public T getValue() {
        return value;
    }
}
