package in.ubee.private_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Uses an A* star algorithm to find the shortest path between two nodes in a directed graph
 *
 * @param <T> The type of object this graph contains
 */
public class PathFinder<T> {
    /**
     * All nodes the graph was built from; start and goal nodes outside this list, or not one edge
     * away from it, are rejected.
     */
    private final List<GraphNode<T>> nodes;
    /**
     * Search state per node, kept across findPath calls so later goals can reuse work done for
     * earlier ones; cleared only by reset.
     */
    private final HashMap<GraphNode<T>, SearchState<T>> states;
    private CostEstimator<T> estimator;
    private PriorityQueue<SearchState<T>> openQueue;
    private LinkedList<GraphNode<T>> visited;

    /**
     * Create a new PathFinder
     *
     * @param graph The graph to search
     */
    public PathFinder(final ItemList<T> graph) {
        nodes = graph.getItems();
        openQueue = new PriorityQueue<>();
        visited = new LinkedList<>();

        states = new HashMap<>();
    }

    /**
     * Re-scores every open state against the new goal, because a new goal makes the old estimates
     * useless.
     */
    private void updateHeuristics(final GraphNode<T> goalState) {
        // A PriorityQueue does not reorder when its elements change, so the states are re-added to
        // a new queue after their keys change.
        final PriorityQueue<SearchState<T>> newQueue = new PriorityQueue<>();
        for (final SearchState<T> state : openQueue) {
            state.cost.setTotal(estimator.estimate(state.getNode(), goalState));
            // Priority key is path cost so far plus the estimate, e.g. 4 travelled plus an
            // estimate of 6 gives 10.
            state.cost.setLowest(state.cost.getHighest() + state.cost.getTotal());
            newQueue.add(state);
        }
        openQueue = newQueue;
    }

    /**
     * Set up a search
     *
     * @param start     The initial state
     * @param estimator a CostEstimator for the specific object type
     */
    public void start(final GraphNode<T> start, final CostEstimator<T> estimator) {
        // Open queue and visited list start empty, but states keeps entries from earlier searches
        // until reset is called.
        openQueue = new PriorityQueue<>();
        visited = new LinkedList<>();

        // An unknown start leaves the queue empty, so a later search polls nothing and finds no
        // path unless the goal kept a parent chain from an earlier search.
        if (isReachable(start, nodes)) {
            final SearchState<T> startState = new SearchState<>(start);
            startState.cost.clear();

            openQueue.add(startState);
            states.put(start, startState);
        }

        // The estimator is stored after the check, so it is set even when the start node is
        // rejected.
        this.estimator = estimator;
    }

    /**
     * Free resources used by this PathFinder
     */
    public void reset() {
        // visited is null only after an earlier reset, so a second reset in a row leaves states
        // untouched.
        if (visited != null) {
            states.clear();
        }

        openQueue = null;
        visited = null;
    }

    /**
     * Finds the shortest path in the graph to the goal state
     *
     * @param goalState the node to find
     * @return the shortest path
     */
    public ArrayList<GraphNode<T>> findPath(final GraphNode<T> goalState) {
        final ArrayList<GraphNode<T>> path;
        if (isReachable(goalState, nodes)) {
            // Depth 0 checks whether the goal itself was already reached by an earlier search,
            // so its stored parent chain can be reused.
            final GraphNode<T> node = findWithin(goalState, visited, 0);
            if (node == null) {
                updateHeuristics(goalState);
                path = search(goalState);
            } else {
                path = buildPath(node);
            }
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Checks if the given node is reachable in the list
     *
     * @param node     The node to find
     * @param nodeList The list of nodes to search
     * @return True if it was found within the list
     */
    public boolean isReachable(final GraphNode<T> node, final List<GraphNode<T>> nodeList) {
        // Depth 1 accepts a listed node or a node one edge away from one, so the walk always ends.
        return findWithin(node, nodeList, 1) != null;
    }

    /**
     * Finds the node in our a list of nodes
     *
     * @param node      The node to find
     * @param nodeList  The list to search for it
     * @param maxEdgeDepth The maximum depth in edges to traverse in case we cannot find our node
     * @return The matching node, or null if not found
     */
    public GraphNode<T> findWithin(final GraphNode<T> node, final List<GraphNode<T>> nodeList, final long maxEdgeDepth) {
        GraphNode<T> matched = null;
        // Uses equals on the list, which for GraphNode is identity because it does not override
        // equals.
        if (!nodeList.contains(node)) {
            // Depth counts down by one per edge followed; zero stops the walk, so depth 1 looks at
            // direct neighbours only.
            if (maxEdgeDepth != 0) {
                for (final WeightedItem<T> edge : node.getEdges()) {
                    matched = findWithin(edge.getItem(), nodeList, maxEdgeDepth - 1);
                    if (matched != null) {
                        break;
                    }
                }
            }
        } else {
            matched = node;
        }
        return matched;
    }

    private ArrayList<GraphNode<T>> search(final GraphNode<T> goalState) {
        SearchState<T> node = null;
        while (!openQueue.isEmpty()) {
            node = openQueue.poll();
            // Closing marks the node as final, so later edges into it are skipped.
            node.cost.close();

            // Compared by identity, so the goal must be the same instance held in the graph.
            if (node.getNode() == goalState) {
                break;
            }

            for (final WeightedItem<T> next : node.getNode().getEdges()) {
                SearchState<T> successor = states.get(next.getItem());
                if (successor == null) {
                    successor = new SearchState<>(next.getItem());
                    states.put(next.getItem(), successor);
                } else if (successor.cost.isClosed()) {
                    continue;
                }

                final double candidateValue = node.cost.getHighest() + next.getWeight();
                // The first time a state is seen it is marked and given its estimate once; later
                // visits only check whether the new path is cheaper.
                if (!successor.cost.isStale()) {
                    successor.cost.markStale();
                    successor.cost.setTotal(estimator.estimate(successor.getNode(), goalState));
                } else if (candidateValue < successor.cost.getHighest()) {
                    // A cheaper path was found, so the state is taken out and added again to put
                    // it back in order. Removal matches this exact state instance.
                    removeFromOpen(successor);
                } else {
                    continue;
                }

                // Records the cost so far and the predecessor node that buildPath follows back.
                successor.cost.setHighest(candidateValue);
                successor.cost.setLowest(successor.cost.getHighest() + successor.cost.getTotal());
                successor.cost.setItem(node.getNode());

                openQueue.add(successor);
                visited.add(next.getItem());
            }
        }

        // With an empty queue the loop never runs and the goal's stored chain is used if it has
        // one; otherwise the last node polled must be the goal, or there is no path.
        if (node != null ? node.getNode() != goalState : !states.containsKey(goalState)) {
            return null;
        }
        return buildPath(goalState);
    }

    private void removeFromOpen(final SearchState<T> state) {
        for (final Iterator<SearchState<T>> it = openQueue.iterator(); it.hasNext(); ) {
            if (it.next() == state) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Follows predecessor links from the goal back to a node with no predecessor, so the list runs
     * goal first, start last.
     */
    private ArrayList<GraphNode<T>> buildPath(final GraphNode<T> goalState) {
        final ArrayList<GraphNode<T>> path = new ArrayList<>();
        path.add(goalState);
        // Every node on the chain must have an entry in states, or the loop fails on a null state.
        for (SearchState<T> prev = states.get(goalState); prev.cost.getItem() != null; prev = states.get(prev.cost.getItem())) {
            path.add(prev.cost.getItem());
        }

        return path;
    }

    private static class SearchState<T> implements Comparable {
        private final GraphNode<T> node;
        private final RangeTracker<T> cost;
        private final RangeTracker<T> guess;

        /**
         * Compares this state to another
         *
         * @param other Another state
         * @return A negative integer, zero, or a positive integer as this state's cost is less than, equal to, or
         * greater than the other
         */
        @Override
        public int compareTo(final Object other) {
            // Raw Comparable, so comparing with anything that is not a SearchState throws
            // ClassCastException.
            return compareCost((SearchState) other);
        }

        /**
         * Creates a new state for the A* algorithm
         *
         * @param node the graph node to associate with this state
         */
        public SearchState(final GraphNode<T> node) {
            this.node = node;
            cost = new RangeTracker<>();
            guess = new RangeTracker<>();
        }

        /**
         * Get the containing graph node
         *
         * @return The node for this state
         */
        public GraphNode<T> getNode() {
            return node;
        }

        /**
         * Compares the cost of this state to another
         *
         * @return the sign of the cost difference
         */
        public int compareCost(final SearchState<T> other) {
            // Only the sign is kept, so differences below 1 still order correctly instead of being
            // cut to zero by the int cast.
            return (int) Math.signum(
                    cost.getLowest() - other.cost.getLowest()
            );
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (cost == null ? 0 : cost.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof SearchState)) {
                return false;
            }
            final SearchState other = (SearchState) obj;
            if (cost == null) {
                if (other.cost != null) {
                    return false;
                }
            } else if (Math.signum(cost.getLowest() - other.cost.getLowest()) != 0) {
                return false;
            }
            return true;
        }
    }
}
