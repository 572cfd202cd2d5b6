/*
 * Gives a position on the map, an anchored flag and x and y offsets.
 */
package in.ubee.private_;

public interface MapPlacement {

    float getYOnMap();

    float getXOnMap();

    boolean isAnchored();

    float getXOffset();

    float getYOffset();
}
