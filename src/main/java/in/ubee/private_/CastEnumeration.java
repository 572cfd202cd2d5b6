/*
 * Presents an Enumeration of a subtype as an Enumeration of its supertype by forwarding each call
 * without copying; the U extends T bound makes every element a T.
 */
package in.ubee.private_;

import java.util.Enumeration;

public class CastEnumeration<T, U extends T> implements Enumeration<T> {

    private final Enumeration<U> enumeration;

    public CastEnumeration(Enumeration<U> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasMoreElements() {
        return enumeration.hasMoreElements();
    }

    @Override
    public T nextElement() {
        return enumeration.nextElement();
    }
}
