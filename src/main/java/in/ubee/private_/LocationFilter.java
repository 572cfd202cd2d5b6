/*
 * Estimator contract: reset around an origin and radius, corrected by fixes through move, shifted
 * by motion deltas.
 */
package in.ubee.private_;

public interface LocationFilter {

    public Position getEstimate();

    public void setMapState(MapState mapState);

    public void move(Position newOrigin);

    public void reset(Position origin, double radius);

    public void applyMotion(Vector2 delta);

    public MapState getMapState();
}
