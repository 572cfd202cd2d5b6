/*
 * Holds decoded segments (Trace) and access-point records (WifiRecord) and converts between them
 * and a CSLogProto message. fromProto decodes every segment and access point in message order, and
 * toProto encodes both lists back in insertion order, so a round trip keeps the order. An empty
 * message gives an empty bundle.
 */
package in.ubee.private_;

import in.ubee.private_.AccessPointProto.ApRecordBuilder;
import in.ubee.private_.CrowdSourcingMessages.CSLogProto;
import in.ubee.private_.CrowdSourcingMessages.CSSegmentProto;

import java.util.ArrayList;
import java.util.List;

public class ConfigBundle {

    private final List<Trace> primaryItems = new ArrayList<>();
    private final List<WifiRecord> secondaryItems = new ArrayList<>();

    public static ConfigBundle fromProto(CSLogProto proto) {
        ConfigBundle ret = new ConfigBundle();
        for (CSSegmentProto trace : proto.getSegmentsList()) {
            ret.addPrimaryItem(Trace.fromProto(trace));
        }
        for (ApRecordBuilder traces : proto.getAccessPointsList()) {
            ret.addSecondaryItem(WifiRecord.fromProto(traces));
        }
        return ret;
    }

    /**
     * Encodes from the current lists on each call, so items added afterwards appear only in
     * messages built later.
     */
    public CSLogProto toProto() {
        List<CSSegmentProto> traces = new ArrayList<>();
        for (Trace trace : primaryItems) {
            traces.add(trace.toProto());
        }
        List<ApRecordBuilder> wifiTraces = new ArrayList<>();
        for (WifiRecord trace : secondaryItems) {
            wifiTraces.add(trace.toProto());
        }
        return CSLogProto.newBuilder()
                .addAllSegments(traces)
                .addAllAccessPoints(wifiTraces)
                .build();
    }

    public void addPrimaryItem(Trace trace) {
        primaryItems.add(trace);
    }

    public void addSecondaryItem(WifiRecord trace) {
        secondaryItems.add(trace);
    }

    /**
     * Returns the backing list itself, not a copy, so a caller's changes change this bundle.
     */
    public List<WifiRecord> getSecondaryItems() {
        return secondaryItems;
    }

}
