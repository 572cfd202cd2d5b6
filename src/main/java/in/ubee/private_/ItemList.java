/*
 * Holds a list of graph nodes but iterates over the values they wrap rather than the nodes. The
 * list passed to the constructor is kept by reference, and the iterator's remove deletes the node
 * from that backing list.
 */
package in.ubee.private_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemList<T> implements Serializable, Iterable<T> {

	private List<GraphNode<T>> items;

	public ItemList() {
		items = new ArrayList<GraphNode<T>>();
	}

	public ItemList(List<GraphNode<T>> rawList) {
		items = rawList;
	}

	public List<GraphNode<T>> getItems() {
		return items;
	}

	@Override
	public Iterator<T> iterator() {
		return new ItemIterator();
	}


	class ItemIterator implements Iterator<T> {

		private final Iterator<GraphNode<T>> delegate = items.iterator();

		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}

		@Override
		public T next() {
			return delegate.next().getValue();
		}

		@Override
		public void remove() {
			delegate.remove();
		}
	}

}
