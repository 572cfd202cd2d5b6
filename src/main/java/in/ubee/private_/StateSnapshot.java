/*
 * Pairs a Position with a timestamp. copy builds a new snapshot around a Position constructed from
 * the current one, while setVector keeps the reference it is given.
 */
package in.ubee.private_;

public class StateSnapshot {
    private Position vector;
    private double timestamp;

    StateSnapshot(Position primaryVector, double timestamp) {
        setVector(primaryVector);
        setTimestamp(timestamp);
    }

    public Position getVector() {
        return vector;
    }

    public void setVector(Position vector) {
        this.vector = vector;
    }

    public StateSnapshot copy() {
        return new StateSnapshot(new Position(vector), getTimestamp());
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }
}
