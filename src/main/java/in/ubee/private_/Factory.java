/*
 * Creates a new object on each call; ObjectPool uses it when empty.
 */
package in.ubee.private_;

public interface Factory<T> {
    T create();
}
