package in.ubee.private_;

import java.io.Serializable;

/**
 * Pairs a graph node with a weight; the node is fixed and the weight is set only at construction.
 */
public class WeightedItem<T> implements Serializable {

	private final GraphNode<T> item;
	private double weight;

	public WeightedItem(GraphNode<T> item, double weight) {
		this.item = item;
		this.weight = weight;
	}

	/**
	 * Weight of given node.
	 *
	 * @return the weight
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * Weighted node
	 * @return the node in which the weight has been applied
	 */
	public GraphNode<T> getItem() {
		return item;
	}
}
