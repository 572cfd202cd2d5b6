/*
 * Particle filter that estimates a position on one floor map. A fix resets or reweights about 1000
 * particles by their distance to it, where lower weight means a better match, and move then
 * resamples. Resampling keeps the best 50 particles, merges them per map-scaled grid cell, and
 * respawns a proportional share of particles in a golden-angle disk around each cell mean. Motion
 * deltas shift every particle with a random scale and rotation, and a step between incompatible
 * cells of the rendered bitmap gives that particle infinite weight. The estimate is the mean of
 * the particles within 1.2 times the lowest weight.
 */
package in.ubee.private_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

class ParticleFilter implements LocationFilter {
    /**
     * Multiplied by π this gives the golden angle, about 2.40 radians, which spreads successive
     * particles evenly.
     */
    private static final double GOLDEN_ANGLE_FACTOR = 3.0 - Math.sqrt(5.0);
    /**
     * After the first resample this holds an ArrayList rather than a Vector.
     */
    private List<Particle> particles = new Vector<Particle>();
    private final Comparator<Particle> weightComparator = new WeightComparator();
    private final SvgBitmapRenderer grid;
    /**
     * Null until computeEstimate runs on a non-empty particle list.
     */
    private Position estimate;
    private MapState mapState;

    /**
     * Orders particles by grid cell, column first and then row, with indices truncated from
     * offsets over cellSize; with center (0,0) and cellSize 10, (15,3) and (12,9) share cell
     * (1,0), and (5,30) in (0,3) sorts before them.
     */
    private static class AngularComparator implements Serializable,
                                                      Comparator {
        private Particle center;
        private float cellSize;

        @Override
        public int compare(Object obj0, Object obj1) {
            return compareByAngle((Particle) obj0, (Particle) obj1);
        }

        public AngularComparator(final Particle center, final float cellSize) {
            this.center = center;
            this.cellSize = cellSize;
        }

        public int compareByAngle(Particle o1, Particle o2) {
            int cmp = -1;
            int o1x =
                    (int) ((o1.getPosition().getOffsetX() - center.getPosition()
                                                                  .getOffsetX()) / cellSize);
            int o1y =
                    (int) ((o1.getPosition().getOffsetY() - center.getPosition()
                                                                  .getOffsetY()) / cellSize);
            int o2x =
                    (int) ((o2.getPosition().getOffsetX() - center.getPosition()
                                                                  .getOffsetX()) / cellSize);
            int o2y =
                    (int) ((o2.getPosition().getOffsetY() - center.getPosition()
                                                                  .getOffsetY()) / cellSize);

            if (o1x == o2x && o1y == o2y) {
                cmp = 0;
            } else if (o1x == o2x) {
                cmp = o1y < o2y ? -1 : 1;
            } else {
                cmp = o1x < o2x ? -1 : 1;
            }
            return cmp;
        }
    }

    static class WeightComparator implements Serializable, Comparator {
        @Override
        public int compare(final Object obj0, final Object obj1) {
            return compareByWeight((Particle) obj0, (Particle) obj1);
        }

        public int compareByWeight(Particle p1, Particle p2) {
            // Ascending weight, so infinite weights sort last.
            if (p1.getWeight() != p2.getWeight()) {
                return p1.getWeight() < p2.getWeight() ? -1 : 1;
            }
            return 0;
        }

    }

    public ParticleFilter(MapState mapState, SvgBitmapRenderer grid) {
        this.grid = grid;
        this.mapState = mapState;
    }

    /**
     * Creates specified number of particles distributed uniformly in the radius
     * from center. Uses the golden angle.
     *
     * @param center
     *         center of the disk
     * @param radius
     *         radius of the sampling disk
     * @param k
     *         number of particles
     *
     * @return number of created particles
     */
    public int spawnParticles(Position center, double radius, int k,
            List<Particle> particles) {
        int originalSize = particles.size();
        // Using √(p/k) for the radius keeps the density uniform over the disk, and p = 0 lands on
        // the center; with k = 4 and radius 2 the radii are 0, 1, 1.41 and 1.73, while k = 0 adds
        // nothing.
        for (double p = 0; p < k; p++) {
            double r = radius * Math.sqrt(p / k) * 1.0;
            double theta = p * Math.PI * GOLDEN_ANGLE_FACTOR;
            float x =
                    (float) (center.getOffsetX() + r * Math.cos(theta));
            float y =
                    (float) (center.getOffsetY() + r * Math.sin(theta));
            int floor = center.getCount();

            Position position = new Position(x, y, floor);
            Particle particle = new Particle(position, 0);
            particles.add(particle);
        }
        return particles.size() - originalSize;
    }

    @Override
    public void reset(Position origin, double radius) {
        particles.clear();
        // The radius is capped at 15 m in map units, and each weight starts as the distance to the
        // origin, so the center particle gets 0.
        radius = Math.min(radius, 15.0 * mapState.getMapScale());
        spawnParticles(origin, radius, 1000, particles);
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).setWeight(
                    origin.distanceTo(particles.get(i).getPosition()));
        }
        computeEstimate();
    }

    @Override
    public void move(Position newOrigin) {
        // Weights are reset when no particle is valid or the fix is far from all of them.
        boolean reset = true;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Particle particle : particles) {
            // reset stays true only if every particle has infinite weight, which includes an empty
            // list.
            reset = particle.getWeight() != Double.POSITIVE_INFINITY
                    ? false
                    : reset;
            bestDistance = Math.min(bestDistance,
                    particle.getPosition().distanceTo(newOrigin));
        }
        // A fix more than 10 m in map units from every particle also restarts the weights.
        reset = reset || bestDistance > mapState.scaleToMap(10.0);
        for (Particle particle : particles) {
            if (reset) {
                particle.setWeight(particle.getPosition()
                                           .distanceTo(newOrigin));
            } else {
                // Blends old weight and new distance at 0.7/0.3; for example, weight 4 and
                // distance 10 give 5.8.
                particle.setWeight(0.7 * particle.getWeight() + 0.3
                        * particle.getPosition().distanceTo(newOrigin));
            }
        }
        particles = resample(1000);
        computeEstimate();
    }

    private List<Particle> resample(int N) {
        // This also assigns the particles field as a side effect, before move stores the returned
        // list.
        particles = topParticles(particles, 50);
        int originalSize = particles.size();
        List<Integer> particleCounts = new ArrayList<Integer>();
        particles = clusterParticles(particles, particleCounts);
        List<Particle> resampled = new ArrayList<Particle>();
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.get(i);
            // The integer share per cell; a cell with 3 of 50 survivors and N = 1000 gets 60, and
            // rounding down can leave the total below N.
            int count = particleCounts.get(i) * N / originalSize;
            // (count+1)/4 is integer division, so 60 gives √15 ≈ 3.87 m scaled, and counts below 3
            // spawn exactly on the cell mean.
            double avgDistance = mapState.scaleToMap(Math.sqrt((count + 1) / 4));
            spawnParticles(particle.getPosition(), avgDistance, count,
                    resampled);
        }
        return resampled;
    }

    private List<Particle> clusterParticles(List<Particle> particles,
            List<Integer> particleCounts) {
        // An empty list is returned unchanged and particleCounts stays empty.
        if (particles.size() > 0) {
            float step = (float) mapState.scaleToMap(1.0);
            // The cell origin is a copy of the first particle moved to the minimum x and y, so
            // cell indices are non-negative; its level, altitude and accuracy go onto every merged
            // particle.
            Particle originParticle = particles.get(0).copy();
            Position origin = originParticle.getPosition();
            origin.setOffsetX(Float.MAX_VALUE);
            origin.setOffsetY(Float.MAX_VALUE);
            for (Particle particle : particles) {
                origin.setOffsetX(Math.min(origin.getOffsetX(),
                        particle.getPosition().getOffsetX()));
                origin.setOffsetY(Math.min(origin.getOffsetY(),
                        particle.getPosition().getOffsetY()));
            }
            // Particles in the same grid cell become one averaged particle.
            Comparator cmp = new AngularComparator(originParticle, step);
            Collections.sort(particles, cmp);
            float sumx = 0;
            float sumy = 0;
            int count = 0;

            int zlevel = origin.getCount();
            double altitude = origin.getAltitude();
            double accuracy = origin.getAccuracy();
            List<Particle> resampled = new ArrayList<Particle>();
            // Walks the sorted list backwards, emitting a mean whenever the cell changes;
            // particleCounts stays index-aligned with the output.
            for (int i = particles.size() - 1; i >= 0; i--) {
                sumx += particles.get(i).getPosition().getOffsetX();
                sumy += particles.get(i).getPosition().getOffsetY();
                count++;
                if (i == 0 || cmp.compare(particles.get(i),
                        particles.get(i - 1)) != 0) {
                    Position position =
                            new Position(sumx / count, sumy / count, zlevel,
                                    altitude, accuracy);
                    resampled.add(new Particle(position, 0));
                    particleCounts.add(count);
                    sumx = sumy = 0;
                    count = 0;
                }
            }
            particles = resampled;
        }
        return particles;
    }

    @Override
    public void applyMotion(Vector2 delta) {
        List<Particle> partNew = new Vector<Particle>();
        for (Particle particle : particles) {
            Position loc = new Position(particle.getPosition());
            // Each particle gets a jittered copy that keeps its weight, so infinite weights stay
            // infinite.
            Particle particleNew = new Particle(loc.shiftBy(jitterMotion(delta)), particle.getWeight());
            int cellA = grid.getPixelAt(particle.getPosition()
                                            .getOffsetX(),
                    particle.getPosition().getOffsetY());
            int cellB =
                    grid.getPixelAt(particleNew.getPosition().getOffsetX(),
                            particleNew.getPosition().getOffsetY());
            partNew.add(particleNew);
            if (!areCompatible(cellA, cellB)) {
                particleNew.setWeight(Double.POSITIVE_INFINITY);
            }
        }
        setParticles(partNew);
        computeEstimate();
    }

    private Vector2 jitterMotion(Vector2 delta) {
        Vector2 ret = delta.copy();
        // Scale 0.8 to 1.2 and rotation within ±π/10.
        ret.multiplyInPlace(0.8 + Math.random() * 0.4);
        ret.rotate(Math.random() * Math.PI / 5 - Math.PI / 10);
        return ret;
    }

    private boolean areCompatible(int cellA, int cellB) {
        // Two zero pixels are never compatible; otherwise equal pixels or a default-colored pixel
        // on either side are.
        if (cellA == 0 && cellB == 0) {
            return false;
        }
        return cellA == cellB || cellA == SvgBitmapRenderer.defaultColor || cellB == SvgBitmapRenderer.defaultColor;
    }

    public List<Particle> topParticles(List<Particle> particles, int limit) {
        // Sorts the caller's list in place and returns a view of at most limit items; removals go
        // through the view into the backing list.
        sortParticles(particles);
        List<Particle> top =
                particles.subList(0, Math.min(limit, particles.size()));
        // Trailing infinite-weight particles are dropped, but index 0 is always kept.
        for (int i = top.size() - 1; i > 0
                && top.get(i).getWeight() == Double.POSITIVE_INFINITY; i--) {
            top.remove(i);
        }
        return top;
    }

    public void sortParticles(List<Particle> particles) {
        Collections.sort(particles, weightComparator);
    }

    private void computeEstimate() {
        Position accum;
        // An empty list leaves the previous estimate in place.
        if (particles.size() == 0) {
            return;
        }
        sortParticles(particles);
        accum =
                new Position(0, 0, particles.get(0).getPosition().getCount(), 0,
                        particles.get(0).getPosition().getAccuracy());
        int count = 0;
        // Averages the particles with weight up to 1.2 times the best, e.g. up to 6 when the best
        // is 5; the best itself always qualifies, so count is at least 1.
        while (count < particles.size()
                && particles.get(count).getWeight() <= 1.2 * particles.get(0)
                .getWeight()) {
            float v1 = accum.getOffsetX();
            accum.setOffsetX(particles.get(count).getPosition().getOffsetX() + v1);
            float v2 = accum.getOffsetY();
            accum.setOffsetY(particles.get(count).getPosition().getOffsetY() + v2);
            count++;
        }
        accum.setOffsetX(accum.getOffsetX() / count);
        accum.setOffsetY(accum.getOffsetY() / count);
        estimate = accum;
    }

    public void setParticles(List<Particle> particles) {
        this.particles = particles;
    }

    @Override
    public Position getEstimate() {
        return estimate;
    }

    @Override
    public MapState getMapState() {
        return mapState;
    }

    @Override
    public void setMapState(MapState mapState) {
        this.mapState = mapState;
    }

}
