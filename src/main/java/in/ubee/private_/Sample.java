/*
 * Holds one step record for crowdsourcing: its type, start time, duration, acceleration peaks and
 * average, magnetometer mean, and an optional heading. It converts to and from StepInfoProto and
 * turns into a heading vector weighted by how the device was carried.
 */
package in.ubee.private_;

public class Sample {
    private final CrowdSourcingMessages.StepType type;
    private final double start;
    private final double length;
    private final double min;
    private final double max;
    private final double high;
    private final double low;
    private double heading;
    private boolean hasHeadingValue;

    public Sample(CrowdSourcingMessages.StepType type, double direction, double start, double duration, double maxPeak, double minPeak, double avg, double mag) {
        this(type, start, duration, maxPeak, minPeak, avg, mag);
        heading = direction;
        hasHeadingValue = true;
    }

    /**
     * high stores the average and low the magnetometer mean; toProto writes each back to the same
     * proto field it came from.
     */
    public Sample(CrowdSourcingMessages.StepType type, double start, double duration, double maxPeak, double minPeak, double avg, double mag) {
        this.type = type;
        this.length = duration;
        this.start = start;
        hasHeadingValue = false;
        max = maxPeak;
        min = minPeak;
        high = avg;
        low = mag;
    }

    /**
     * The heading flag follows proto.hasDirection, so a proto without a direction still has none
     * after a round trip through toProto.
     */
    public static Sample fromProto(CrowdSourcingMessages.StepInfoProto proto) {
        Sample stepInfo = new Sample(proto.getStepType(), proto.getDirection(), proto.getBegin(), proto.getDuration(), proto.getAccMaxPeak(), proto.getAccMinPeak(), proto.getAccAvg(), proto.getMagnetometerMean());
        if (!proto.hasDirection()) {
            stepInfo.hasHeadingValue = false;
        }
        return stepInfo;
    }

    public CrowdSourcingMessages.StepInfoProto toProto() {
        CrowdSourcingMessages.StepInfoProto.Builder builder = CrowdSourcingMessages.StepInfoProto.newBuilder().setAccAvg(high).setAccMaxPeak(max).setAccMinPeak(min).setBegin(start).setDuration(length).setMagnetometerMean(low).setStepType(type);
        if (hasHeadingValue) {
            builder.setDirection(heading);
        }
        return builder.build();
    }

    /**
     * SIDE_POCKET counts fully and unlisted types not at all. For HAND with min 8, max 12 and
     * average 10, the weight is 0.88 * 2 / 4 = 0.44.
     */
    public double getWeight() {
        double weight;
        switch (type) {
            case SIDE_POCKET:
                weight = 1.;
                break;

            case HAND:
                // Scaled by where the average acceleration lies between the min and max peaks
                double horizontalError = 0.88;
                double degradedError = horizontalError * (high - min) / (max - min);
                weight = degradedError;
                break;

            default:
                weight = 0.;
                break;
        }
        return weight;
    }

    /**
     * Uses heading even when hasHeading is false. A Sample from the seven-argument constructor has
     * heading 0, so its vector lies along x. A weight of 0.44 at heading π/2 gives about (0,
     * 0.44).
     */
    public Vector2 getVector() {
        double weight = getWeight();
        return Vector2.of(weight * Math.cos(heading), weight * Math.sin(heading));
    }

    public boolean hasHeading() {
        return hasHeadingValue;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return start + length;
    }
}
