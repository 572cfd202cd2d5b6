package in.ubee.private_;

/**
 * One hypothesis of the particle filter: a position on the floor and its weight.
 */
public class Particle {
    private final Position position;
    private double weight;

    public Particle(Position position, double weight) {
        this.position = position;
        this.weight = weight;
    }

    public Position getPosition() {
        return position;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * A particle with a copy of this position, so moving one does not move the other.
     */
    public Particle copy() {
        return new Particle(new Position(position), weight);
    }
}
