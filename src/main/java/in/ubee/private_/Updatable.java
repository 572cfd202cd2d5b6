/*
 * Declares a one-method contract whose single method takes no arguments and returns nothing.
 */
package in.ubee.private_;

public interface Updatable {
    void update();
}
