package in.ubee.private_;

import java.io.Serializable;

/**
 * Holds lowest, highest and total values plus flags for one graph node. initialize sets every
 * value to Double.MAX_VALUE, meaning nothing recorded yet, while clear sets them to 0 and marks
 * the tracker stale.
 */
public class RangeTracker<T> implements Serializable {

	/** Lowest range */
	private double lowest;

	/** Highest range */
	private double highest;

	/** Latest total */
	private double total;

	/** The item being (or that has been) tracked  */
	private GraphNode<T> item;

	/** Indicates whether this item is no longer in usage  */
	private boolean stale;

	/** Indicates whether this item is closed forever. No more samples should be accepted  */
	private boolean closed;

	/** Number of times item has been received  */
	private int count;

	public RangeTracker() {
		initialize();
	}

	/**
	 * Indicates that this node should be considerated stale, or no longer up-to-date
	 */
	public void markStale() {
		stale = true;
	}

	/**
	 * Reset totals
	 */
	public void clear() {
		count = 0;
		// clear marks the tracker stale but leaves closed as it is.
		stale = true;
		highest = 0;
		total = 0;
		lowest = 0;
	}

	/**
	 * Sets all initial values
	 */
	public void initialize() {
		// initialize reopens a closed tracker and leaves item unchanged.
		closed = false;
		stale = false;

		count = 0;
		highest = Double.MAX_VALUE;
		total = Double.MAX_VALUE;
		lowest = Double.MAX_VALUE;
	}

	/**
	 * Close and mark as done. Be careful
	 */
	public void close() {
		closed = true;
	}

	public double getLowest() {
		return lowest;
	}

	public void setLowest(double lowest) {
		this.lowest = lowest;
	}

	public double getHighest() {
		return highest;
	}

	public void setHighest(double highest) {
		this.highest = highest;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public GraphNode<T> getItem() {
		return item;
	}

	public void setItem(GraphNode<T> item) {
		this.item = item;
	}

	public boolean isStale() {
		return stale;
	}

	public boolean isClosed() {
		return closed;
	}
}
