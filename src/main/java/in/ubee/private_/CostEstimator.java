package in.ubee.private_;

/**
 * Represents a comparator contract for comparing the weights of a type
 *
 * @param <T> The type of object this graph contains
 */
public interface CostEstimator<T> {
    /**
     * Returns a given estimate of weight from itemA to itemB
     *
     * @param itemA The node to start from
     * @param itemB The node to end with
     * @return The relative cost between the two
     */
    double estimate(final GraphNode<T> itemA, final GraphNode<T> itemB);
}
