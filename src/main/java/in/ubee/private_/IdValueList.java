package in.ubee.private_;

import java.util.ArrayList;
import java.util.List;

/**
 * List of parallel lists (values list and keys list). Values are always added as a couple.
 * <p/>
 * Used to stored a couple value/key that will be recycled easily when the same value already exists.
 *
 * @param <E> Values type
 */
public class IdValueList<E> {
    /**
     * ids and values stay parallel: index i of one pairs with index i of the other, since add
     * always appends to both.
     */
    private ArrayList<Long> ids;
    private ArrayList<E> values;

    public IdValueList() {
            ids = new ArrayList<>();
            values = new ArrayList<>();
    }

        /**
         * Add a key with the associated value.
         *
         * @param k Key of the value
         * @param v The value
         */
    public void add(long k, E v) {
            ids.add(k);
            values.add(v);
    }

        /**
         * @return {@link IdValueList#ids}
         */
    public List<Long> getIds() {
        // Returns the live backing list; changing it directly breaks the pairing with values.
        return ids;
    }

        /**
         * @return {@link IdValueList#values}
         */
    public List<E> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // Checks ids only, relying on both lists always having the same size.
        return ids.size() == 0;
    }

    @Override
    public String toString() {
            return "IdAndValueList{" +
                    "mIdList=" + ids +
                    ", mValueList=" + values +
                    '}';
        }
    }
