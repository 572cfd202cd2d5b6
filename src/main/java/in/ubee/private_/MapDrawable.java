/*
 * Declares no methods, so it works only as a type marker.
 */
package in.ubee.private_;

public interface MapDrawable {
}
