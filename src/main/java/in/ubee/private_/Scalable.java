/*
 * Supplies one total scale value, which TimedTween reads on each advance.
 */
package in.ubee.private_;

public interface Scalable {

    float getTotalScaled();

}
