package in.ubee.private_;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a sequence of FootprintProtos related to the same anchor point.
 * 
 */
public class TraceSegment {

    private WifiScan origin;
    private Vector2 centroid;
    private List<Sample> samples;


    /**
     * The samples list is set by reset, so construction and reset leave the same state.
     */
    public TraceSegment(WifiScan origin) {
        reset(origin);
    }

    /**
     * Clears the existing samples and replaces the origin of the segment with a new WifiScan instance.
     * The current TraceSegment instance is then ready to store new samples.
     *
     * @param origin anchor point for segment
     */
    public void reset(WifiScan origin) {
        this.origin = origin;
        centroid = null;
        samples = new ArrayList<Sample>(); 
    }



    public TraceSegment(WifiScan origin, Iterable<Sample> samples) {
        // Initialize segment
        this(origin);

        // Add samples in order
        for(Sample sample : samples) {
            this.addSample(sample);
        }
    }

    /**
     * Converts a protocol buffer into a sample segment object.
     *
     * @param proto protobuf representing a trace segment
     * @return generated object
     */
    public static TraceSegment fromProto(CrowdSourcingMessages.FootprintProto proto) {
        // Unwrap samples
        List<Sample> protoSamples = new ArrayList<Sample>();
        for(CrowdSourcingMessages.StepInfoProto info : proto.getStepInfosList()) {
            protoSamples.add(Sample.fromProto(info));
        }

        return new TraceSegment(WifiScan.fromProto(proto.getWifiScan()), protoSamples);
    }

    /**
     * Converts this segment into a protocol buffer message object.
     *
     * @return generated protobuf
     */
    public CrowdSourcingMessages.FootprintProto toProto() {
        // Unwrap samples
        List<CrowdSourcingMessages.StepInfoProto> protoInfos = new ArrayList<CrowdSourcingMessages.StepInfoProto>();
        for(Sample sample : samples) {
            protoInfos.add(sample.toProto());
        }

        return CrowdSourcingMessages.FootprintProto.newBuilder()
                    .setDisplacement(getCentroid().toProto())
                    .setWifiScan(origin.toProto())
                    .addAllStepInfos(protoInfos)
                    .build();
    }


    /**
     * Adds the info contained in the specified Sample to this segment.
     *
     * @param sample to add
     */
    public void addSample(Sample sample) {
        Vector2 pos = sample.getVector();
        if(centroid == null) {
            // The first sample's vector is held directly; each later sum makes a new vector and
            // recycles the two inputs. For example, after (1,0) and then (2,1) the centroid is
            // (3,1), the sum of the positions rather than their mean.
            centroid = pos;
        }
        else {
            Vector2 old = centroid;
            centroid = centroid.plus(pos);
            // Input vectors are recycled after summing, so callers must not reuse a sample's
            // position after adding it.
            old.recycle();
            pos.recycle();
        }
        samples.add(sample);
    }


    /**
     * Gets the Samples stored by this segment.
     *
     * @return sample list
     */
    public List<Sample> getSamples() {
        return this.samples;
    }

    /**
     * Gets the accumulated position of the segment's samples.
     * @return offset from the segment origin
     */
    public Vector2 getCentroid() {
        if(centroid == null) {
            // An empty segment reports a zero centroid, and that zero vector is cached for later
            // calls.
            centroid = Vector2.of(0d, 0d);
        }
        return centroid;
    }

    /**
     * Detects if this segment has Samples or not.
     *
     * @return true iff no samples have been added
     */
    public boolean isEmpty() {
        return samples.size() == 0;
    }

    public WifiScan getOrigin() {
        return this.origin;
    }
}
