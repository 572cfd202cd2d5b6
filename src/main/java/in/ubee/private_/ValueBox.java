/*
 * Mutable holder for one value, so a final reference can still carry a changing value.
 */
package in.ubee.private_;

public class ValueBox<T> {

    private T value;

    public ValueBox() {
    }

    public ValueBox(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
