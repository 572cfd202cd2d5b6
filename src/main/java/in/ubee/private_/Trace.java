package in.ubee.private_;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a sequence of FootprintProtos.
 * 
 */
public class Trace {

    private final LinkedList<TraceSegment> segments;

    private final String sessionId;
    private boolean segmentOpen;
    private float startOffset;
    private float endOffset;


    public Trace(String sessionId) {
        this.segments = new LinkedList<TraceSegment>();
        this.sessionId = sessionId;
        this.segmentOpen = true;
        // NaN marks an unset offset, and hasStartOffset and hasEndOffset test for it.
        this.startOffset = Float.NaN;
        this.endOffset = Float.NaN;
    }

    public Trace(String sessionId, float startOffset, float endOffset) {
        this(sessionId);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }


    /**
     * Converts a protocol buffer into a Trace object.
     *
     * @param proto protobuf representing a trace
     * @return generated object
     */
    public static Trace fromProto(CrowdSourcingMessages.CSSegmentProto proto) {
        Trace ret = new Trace(proto.getRetailId());
        // The latitude and longitude fields carry the start and end offsets. They are read only
        // when both are present, mirroring toProto.
        if(proto.hasLatitude() && proto.hasLongitude()) {
            ret.setStartOffset(proto.getLatitude());
            ret.setEndOffset(proto.getLongitude());
        }
        for(CrowdSourcingMessages.FootprintProto fp : proto.getFootprintsList()) {
            ret.addSegment(TraceSegment.fromProto(fp));
        }
        return ret;
    }

    /**
     * Converts this Trace into a protocol buffer message object.
     *
     * @return protobuf version of this Trace
     */
    public CrowdSourcingMessages.CSSegmentProto toProto() {
        List<CrowdSourcingMessages.FootprintProto> protoSegments = new ArrayList<CrowdSourcingMessages.FootprintProto>();
        for(TraceSegment segment : segments) {
            protoSegments.add(segment.toProto());
        }
        
        CrowdSourcingMessages.CSSegmentProto.Builder builder = CrowdSourcingMessages.CSSegmentProto.newBuilder()
                .addAllFootprints(protoSegments)
                .setRetailId(sessionId);
        // Offsets are written only as a pair, so a trace with just one of them set round-trips
        // with neither.
        if(hasStartOffset() && hasEndOffset()) {
            builder.setLatitude(startOffset).setLongitude(endOffset);
        }
        return builder.build();
    }


    /**
     * Starts a new segment using a WifiScan as the logical origin.
     * While the trace is open, the last segment is reset to the new origin instead.
     *
     * @param wifi scan to be used as segment origin
     */
    public void addAnchorPoint(WifiScan wifi) {
        // An open trace has received no samples since its last anchor, so a newer scan replaces
        // the origin of the last segment instead of adding another.
        if(segmentOpen) {
            if(segments.isEmpty()) {
                // Create a first segment
                segments.add(new TraceSegment(wifi));
            }
            else {
                // Reuse the last segment with the new origin
                segments.getLast().reset(wifi);
            }
        }
        else {
            // Two empty segments in a row reopen the trace
            if(!segments.isEmpty() && segments.getLast().isEmpty()) {
                segmentOpen = true;
            }
            segments.add(new TraceSegment(wifi));
        }
    }

    /**
     * Appends a segment to the end of the trace.
     * A segment containing no samples is equivalent to a new anchor point.
     *
     * @param segment segment to append
     */
    public void addSegment(TraceSegment segment) {
        // The trace stays open only when both the new and the previous segment are empty. Any
        // sample-bearing segment closes it.
        segmentOpen = segment.isEmpty() && (!segments.isEmpty()) && segments.getLast().isEmpty();
        segments.add(segment);
    }

    /**
     * Adds a sample to the last segment of this trace, if any segment exists.
     *
     * @param sample to add to the trace
     */
    public void addSample(Sample sample) {
        // Samples arriving before the first anchor point are dropped.
        if(!segments.isEmpty()) {
            segmentOpen = false;
            segments.getLast().addSample(sample);
        }
    }


    /**
     * Gets the list of segments held by this object. The current open segment, if any, is the last segment in the list.
     *
     * @return list of all known segments
     */
    public LinkedList<TraceSegment> getSegments() {
        // This returns the live list; changes made by the caller affect the trace.
        return this.segments;
    }

    /**
     * Gets the identifier associated to the session under which this segment was captured.
     *
     * @return id of the session to which this segment belongs
     */
    public String getSessionId() {
        return this.sessionId;
    }

    public boolean hasStartOffset() {
        return !Float.isNaN(startOffset);
    }

    public void setStartOffset(float offset) {
        this.startOffset = offset;
    }

    public boolean hasEndOffset() {
        return !Float.isNaN(endOffset);
    }

    public void setEndOffset(float offset) {
        this.endOffset = offset;
    }
}
