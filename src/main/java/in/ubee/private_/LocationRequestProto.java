package in.ubee.private_;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import in.ubee.private_.ApMeasureProto.ApMeasure;
import in.ubee.private_.ApMeasureProto.ApMeasureOrBuilder;
import in.ubee.private_.LocationPointProto.LocationPoint;
import in.ubee.private_.LocationPointProto.LocationPointOrBuilder;
import in.ubee.private_.LocationProto.LocationProtoBuilder;
import in.ubee.private_.LocationProto.VectorOrBuilder;
import in.ubee.private_.UserDataMessage.UserData;
import in.ubee.private_.UserDataMessage.UserDataOrBuilder;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationRequestProto {

    private static final Descriptor descriptor;
    private static FieldAccessorTable fieldAccessorTable;
    private static FileDescriptor fileDescriptor;

    static {
        // Serialized descriptor of location_request.proto
        String[] descriptorData = {"\n\u0016location_request.proto\u0012\bmessages\u001a\u000fuser_data.proto\u001a\u0010ap_measure.proto\u001a\u0014location_point.proto\u001a\fvector.proto\"±\u0004\n\u000fLocationRequest\u0012%\n\tuser_data\u0018\u0005 \u0001(\u000b2\u0012.messages.UserData\u0012\u000b\n\u0003url\u0018\u000b \u0001(\t\u0012\u0018\n\u0010indoor_timestamp\u0018\n \u0001(\u0003\u0012&\n\tapMeasure\u0018\u0004 \u0003(\u000b2\u0013.messages.ApMeasure\u0012&\n\fmagnetometer\u0018\f \u0001(\u000b2\u0010.messages.Vector\u0012\u0011\n\tretail_id\u0018\u0001 \u0001(\t\u0012\u0019\n\u0011outdoor_timestamp\u0018\r \u0001(\u0003\u0012\u0011\n\tlongitude\u0018\u0002 \u0001(\u0001\u0012\u0010\n\blatitude\u0018\u0003 \u0001(\u0001\u0012\u0014\n\fgps_accuracy\u0018\u0013 \u0001(\u0001\u0012\u001a\n\u0012iso_country_alpha3\u0018\u0012 \u0001(\t\u0012\r\n\u0005state\u0018\u000f \u0001(\t\u0012\f\n\u0004city\u0018\u0010 \u0001(\t\u0012\u0015\n\rneighbourhood\u0018\u0011 \u0001(\t\u0012\u0011\n\ttimestamp\u0018\u000e \u0001(\u0003\u00124\n\u0013local_user_position\u0018\u0006 \u0001(\u000b2\u0017.messages.LocationPoint\u0012>\n\u001dglobal_deadreckoning_position\u0018\u0007 \u0001(\u000b2\u0017.messages.LocationPoint\u0012$\n\u001cdead_reckoning_session_token\u0018\b \u0001(\u0003\u0012\u0018\n\u0010scan_orientation\u0018\t \u0001(\u0001B*\n\u0010in.ubee.messagesB\u0016LocationRequestMessage"};
        InternalDescriptorAssigner assigner = new InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(FileDescriptor root) {
                LocationRequestProto.fileDescriptor = root;
                return null;
            }
        };
        FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[]{UserDataMessage.getDescriptor(), ApMeasureProto.getDescriptor(), LocationPointProto.getDescriptor(), LocationProto.getDescriptor()}, assigner);
        descriptor = (Descriptor) getDescriptor().getMessageTypes().get(0);
        fieldAccessorTable = new FieldAccessorTable(descriptor, new String[]{"UserData", "Url", "IndoorTimestamp", "ApMeasure", "Magnetometer", "RetailId", "OutdoorTimestamp", "Longitude", "Latitude", "GpsAccuracy", "IsoCountryAlpha3", "State", "City", "Neighbourhood", "Timestamp", "LocalUserPosition", "GlobalDeadreckoningPosition", "DeadReckoningSessionToken", "ScanOrientation"});
        UserDataMessage.getDescriptor();
        ApMeasureProto.getDescriptor();
        LocationPointProto.getDescriptor();
        LocationProto.getDescriptor();
    }

    public static FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    public interface LocationRequestOrBuilder extends MessageOrBuilder {
    }

    public static final class LocationRequest extends GeneratedMessage implements LocationRequestOrBuilder {
        public static Parser<LocationRequest> PARSER = new AbstractParser<LocationRequest>() {
            public LocationRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LocationRequest(input, extensionRegistry);
            }
        };
        private static final LocationRequest DEFAULT_INSTANCE = new LocationRequest(true);
        private List<ApMeasure> apMeasure_;
        private int bitField0_;
        private long deadReckoningSessionToken_;
        private double gpsAccuracy_;
        private LocationPoint globalDeadreckoningPosition_;
        private long indoorTimestamp_;
        private LocationPoint localUserPosition_;
        private double longitude_;
        private double latitude_;
        private LocationProtoBuilder magnetometer_;
        private long outdoorTimestamp_;
        private Object retailId_;
        private double scanOrientation_;
        private long timestamp_;
        private UserData userData_;
        private final UnknownFieldSet unknownFields;
        private Object url_;
        private Object isoCountryAlpha3_;
        private Object state_;
        private Object city_;
        private Object neighbourhood_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private LocationRequest(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private LocationRequest(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LocationRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public LocationRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private LocationRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int mutable_bitField0_ = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            initFields();
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    UserData.Builder subBuilder;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.retailId_ = input.readBytes();
                            this.bitField0_ |= 16;
                            break;
                        case 17:
                            this.bitField0_ |= 64;
                            this.longitude_ = input.readDouble();
                            break;
                        case 25:
                            this.bitField0_ |= 128;
                            this.latitude_ = input.readDouble();
                            break;
                        case 34:
                            if ((mutable_bitField0_ & 8) != 8) {
                                this.apMeasure_ = new ArrayList<ApMeasure>();
                                mutable_bitField0_ |= 8;
                            }
                            this.apMeasure_.add(input.readMessage(ApMeasure.PARSER, extensionRegistry));
                            break;
                        case 42:
                            subBuilder = null;
                            if ((this.bitField0_ & 1) == 1) {
                                subBuilder = this.userData_.toBuilder();
                            }
                            this.userData_ = input.readMessage(UserData.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.userData_);
                                this.userData_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 1;
                            break;
                        case 50:
                            LocationPoint.Builder subBuilder2 = null;
                            if ((this.bitField0_ & 16384) == 16384) {
                                subBuilder2 = this.localUserPosition_.toBuilder();
                            }
                            this.localUserPosition_ = input.readMessage(LocationPoint.PARSER, extensionRegistry);
                            if (subBuilder2 != null) {
                                subBuilder2.mergeFrom(this.localUserPosition_);
                                this.localUserPosition_ = subBuilder2.buildPartial();
                            }
                            this.bitField0_ |= 16384;
                            break;
                        case 58:
                            LocationPoint.Builder subBuilder3 = null;
                            if ((this.bitField0_ & 32768) == 32768) {
                                subBuilder3 = this.globalDeadreckoningPosition_.toBuilder();
                            }
                            this.globalDeadreckoningPosition_ = input.readMessage(LocationPoint.PARSER, extensionRegistry);
                            if (subBuilder3 != null) {
                                subBuilder3.mergeFrom(this.globalDeadreckoningPosition_);
                                this.globalDeadreckoningPosition_ = subBuilder3.buildPartial();
                            }
                            this.bitField0_ |= 32768;
                            break;
                        case 64:
                            this.bitField0_ |= 65536;
                            this.deadReckoningSessionToken_ = input.readInt64();
                            break;
                        case 73:
                            this.bitField0_ |= 131072;
                            this.scanOrientation_ = input.readDouble();
                            break;
                        case 80:
                            this.bitField0_ |= 4;
                            this.indoorTimestamp_ = input.readInt64();
                            break;
                        case 90:
                            this.url_ = input.readBytes();
                            this.bitField0_ |= 2;
                            break;
                        case 98:
                            LocationProtoBuilder.Builder subBuilder4 = null;
                            if ((this.bitField0_ & 8) == 8) {
                                subBuilder4 = this.magnetometer_.toBuilder();
                            }
                            this.magnetometer_ = input.readMessage(LocationProtoBuilder.PARSER, extensionRegistry);
                            if (subBuilder4 != null) {
                                subBuilder4.mergeFrom(this.magnetometer_);
                                this.magnetometer_ = subBuilder4.buildPartial();
                            }
                            this.bitField0_ |= 8;
                            break;
                        case 104:
                            this.bitField0_ |= 32;
                            this.outdoorTimestamp_ = input.readInt64();
                            break;
                        case 112:
                            this.bitField0_ |= 8192;
                            this.timestamp_ = input.readInt64();
                            break;
                        case 122:
                            this.state_ = input.readBytes();
                            this.bitField0_ |= 1024;
                            break;
                        case 130:
                            this.city_ = input.readBytes();
                            this.bitField0_ |= 2048;
                            break;
                        case 138:
                            this.neighbourhood_ = input.readBytes();
                            this.bitField0_ |= 4096;
                            break;
                        case 146:
                            this.isoCountryAlpha3_ = input.readBytes();
                            this.bitField0_ |= 512;
                            break;
                        case 153:
                            this.bitField0_ |= 256;
                            this.gpsAccuracy_ = input.readDouble();
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 8) == 8) {
                    this.apMeasure_ = Collections.unmodifiableList(this.apMeasure_);
                }
                this.unknownFields = unknownFields2.build();
                makeExtensionsImmutable();
            }
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return LocationRequestProto.fieldAccessorTable.ensureFieldAccessorsInitialized(LocationRequest.class, Builder.class);
        }

        public Parser<LocationRequest> getParserForType() {
            return PARSER;
        }

        public boolean hasUserData() {
            return (this.bitField0_ & 1) == 1;
        }

        public UserData getUserData() {
            return this.userData_;
        }

        public boolean hasUrl() {
            return (this.bitField0_ & 2) == 2;
        }

        public ByteString getUrl() {
            Object ref = this.url_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.url_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasIndoorTimestamp() {
            return (this.bitField0_ & 4) == 4;
        }

        public long getIndoorTimestamp() {
            return this.indoorTimestamp_;
        }

        public boolean hasMagnetometer() {
            return (this.bitField0_ & 8) == 8;
        }

        public LocationProtoBuilder getMagnetometer() {
            return this.magnetometer_;
        }

        public boolean hasRetailId() {
            return (this.bitField0_ & 16) == 16;
        }

        public ByteString getRetailId() {
            Object ref = this.retailId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.retailId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasOutdoorTimestamp() {
            return (this.bitField0_ & 32) == 32;
        }

        public long getOutdoorTimestamp() {
            return this.outdoorTimestamp_;
        }

        public boolean hasLongitude() {
            return (this.bitField0_ & 64) == 64;
        }

        public double getLongitude() {
            return this.longitude_;
        }

        public boolean hasLatitude() {
            return (this.bitField0_ & 128) == 128;
        }

        public double getLatitude() {
            return this.latitude_;
        }

        public boolean hasGpsAccuracy() {
            return (this.bitField0_ & 256) == 256;
        }

        public double getGpsAccuracy() {
            return this.gpsAccuracy_;
        }

        public boolean hasIsoCountryAlpha3() {
            return (this.bitField0_ & 512) == 512;
        }

        public ByteString getIsoCountryAlpha3() {
            Object ref = this.isoCountryAlpha3_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.isoCountryAlpha3_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasState() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public ByteString getState() {
            Object ref = this.state_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.state_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasCity() {
            return (this.bitField0_ & 2048) == 2048;
        }

        public ByteString getCity() {
            Object ref = this.city_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.city_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasNeighbourhood() {
            return (this.bitField0_ & 4096) == 4096;
        }

        public ByteString getNeighbourhood() {
            Object ref = this.neighbourhood_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.neighbourhood_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 8192) == 8192;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        public boolean hasLocalUserPosition() {
            return (this.bitField0_ & 16384) == 16384;
        }

        public LocationPoint getLocalUserPosition() {
            return this.localUserPosition_;
        }

        public boolean hasGlobalDeadreckoningPosition() {
            return (this.bitField0_ & 32768) == 32768;
        }

        public LocationPoint getGlobalDeadreckoningPosition() {
            return this.globalDeadreckoningPosition_;
        }

        public boolean hasDeadReckoningSessionToken() {
            return (this.bitField0_ & 65536) == 65536;
        }

        public long getDeadReckoningSessionToken() {
            return this.deadReckoningSessionToken_;
        }

        public boolean hasScanOrientation() {
            return (this.bitField0_ & 131072) == 131072;
        }

        public double getScanOrientation() {
            return this.scanOrientation_;
        }

        private void initFields() {
            this.retailId_ = "";
            this.longitude_ = 0.0d;
            this.latitude_ = 0.0d;
            this.apMeasure_ = Collections.emptyList();
            this.userData_ = UserData.getDefaultInstance();
            this.localUserPosition_ = LocationPoint.getDefaultInstance();
            this.globalDeadreckoningPosition_ = LocationPoint.getDefaultInstance();
            this.deadReckoningSessionToken_ = 0L;
            this.scanOrientation_ = 0.0d;
            this.url_ = "";
            this.indoorTimestamp_ = 0L;
            this.magnetometer_ = LocationProtoBuilder.getDefaultInstance();
            this.outdoorTimestamp_ = 0L;
            this.gpsAccuracy_ = 0.0d;
            this.isoCountryAlpha3_ = "";
            this.state_ = "";
            this.city_ = "";
            this.neighbourhood_ = "";
            this.timestamp_ = 0L;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(1, getRetailId());
            }
            if ((this.bitField0_ & 64) == 64) {
                output.writeDouble(2, this.longitude_);
            }
            if ((this.bitField0_ & 128) == 128) {
                output.writeDouble(3, this.latitude_);
            }
            for (int i = 0; i < this.apMeasure_.size(); i++) {
                output.writeMessage(4, this.apMeasure_.get(i));
            }
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(5, this.userData_);
            }
            if ((this.bitField0_ & 16384) == 16384) {
                output.writeMessage(6, this.localUserPosition_);
            }
            if ((this.bitField0_ & 32768) == 32768) {
                output.writeMessage(7, this.globalDeadreckoningPosition_);
            }
            if ((this.bitField0_ & 65536) == 65536) {
                output.writeInt64(8, this.deadReckoningSessionToken_);
            }
            if ((this.bitField0_ & 131072) == 131072) {
                output.writeDouble(9, this.scanOrientation_);
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeInt64(10, this.indoorTimestamp_);
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(11, getUrl());
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeMessage(12, this.magnetometer_);
            }
            if ((this.bitField0_ & 32) == 32) {
                output.writeInt64(13, this.outdoorTimestamp_);
            }
            if ((this.bitField0_ & 8192) == 8192) {
                output.writeInt64(14, this.timestamp_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                output.writeBytes(15, getState());
            }
            if ((this.bitField0_ & 2048) == 2048) {
                output.writeBytes(16, getCity());
            }
            if ((this.bitField0_ & 4096) == 4096) {
                output.writeBytes(17, getNeighbourhood());
            }
            if ((this.bitField0_ & 512) == 512) {
                output.writeBytes(18, getIsoCountryAlpha3());
            }
            if ((this.bitField0_ & 256) == 256) {
                output.writeDouble(19, this.gpsAccuracy_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 16) == 16) {
                size = 0 + CodedOutputStream.computeBytesSize(1, getRetailId());
            }
            if ((this.bitField0_ & 64) == 64) {
                size += CodedOutputStream.computeDoubleSize(2, this.longitude_);
            }
            if ((this.bitField0_ & 128) == 128) {
                size += CodedOutputStream.computeDoubleSize(3, this.latitude_);
            }
            for (int i = 0; i < this.apMeasure_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, this.apMeasure_.get(i));
            }
            if ((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeMessageSize(5, this.userData_);
            }
            if ((this.bitField0_ & 16384) == 16384) {
                size += CodedOutputStream.computeMessageSize(6, this.localUserPosition_);
            }
            if ((this.bitField0_ & 32768) == 32768) {
                size += CodedOutputStream.computeMessageSize(7, this.globalDeadreckoningPosition_);
            }
            if ((this.bitField0_ & 65536) == 65536) {
                size += CodedOutputStream.computeInt64Size(8, this.deadReckoningSessionToken_);
            }
            if ((this.bitField0_ & 131072) == 131072) {
                size += CodedOutputStream.computeDoubleSize(9, this.scanOrientation_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt64Size(10, this.indoorTimestamp_);
            }
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(11, getUrl());
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeMessageSize(12, this.magnetometer_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeInt64Size(13, this.outdoorTimestamp_);
            }
            if ((this.bitField0_ & 8192) == 8192) {
                size += CodedOutputStream.computeInt64Size(14, this.timestamp_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                size += CodedOutputStream.computeBytesSize(15, getState());
            }
            if ((this.bitField0_ & 2048) == 2048) {
                size += CodedOutputStream.computeBytesSize(16, getCity());
            }
            if ((this.bitField0_ & 4096) == 4096) {
                size += CodedOutputStream.computeBytesSize(17, getNeighbourhood());
            }
            if ((this.bitField0_ & 512) == 512) {
                size += CodedOutputStream.computeBytesSize(18, getIsoCountryAlpha3());
            }
            if ((this.bitField0_ & 256) == 256) {
                size += CodedOutputStream.computeDoubleSize(19, this.gpsAccuracy_);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(LocationRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        static {
            DEFAULT_INSTANCE.initFields();
        }

        public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> implements LocationRequestOrBuilder {
            private RepeatedFieldBuilder<ApMeasure, ApMeasure.Builder, ApMeasureOrBuilder> apMeasureBuilder_;
            private List<ApMeasure> apMeasure_;
            private int bitField0_;
            private long deadReckoningSessionToken_;
            private double gpsAccuracy_;
            private SingleFieldBuilder<LocationPoint, LocationPoint.Builder, LocationPointOrBuilder> globalDeadreckoningPositionBuilder_;
            private LocationPoint globalDeadreckoningPosition_;
            private SingleFieldBuilder<LocationPoint, LocationPoint.Builder, LocationPointOrBuilder> localUserPositionBuilder_;
            private LocationPoint localUserPosition_;
            private double longitude_;
            private SingleFieldBuilder<LocationProtoBuilder, LocationProtoBuilder.Builder, VectorOrBuilder> magnetometerBuilder_;
            private LocationProtoBuilder magnetometer_;
            private long outdoorTimestamp_;
            private Object retailId_;
            private double scanOrientation_;
            private long timestamp_;
            private SingleFieldBuilder<UserData, UserData.Builder, UserDataOrBuilder> userDataBuilder_;
            private UserData userData_;
            private Object url_;
            private Object isoCountryAlpha3_;
            private Object state_;
            private Object city_;
            private Object neighbourhood_;
            private long indoorTimestamp_;
            private double latitude_;

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return LocationRequestProto.fieldAccessorTable.ensureFieldAccessorsInitialized(LocationRequest.class, Builder.class);
            }

            private Builder() {
                this.apMeasure_ = Collections.emptyList();
                this.userData_ = UserData.getDefaultInstance();
                this.localUserPosition_ = LocationPoint.getDefaultInstance();
                this.globalDeadreckoningPosition_ = LocationPoint.getDefaultInstance();
                this.url_ = "";
                this.magnetometer_ = LocationProtoBuilder.getDefaultInstance();
                this.retailId_ = "";
                this.isoCountryAlpha3_ = "";
                this.state_ = "";
                this.city_ = "";
                this.neighbourhood_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.apMeasure_ = Collections.emptyList();
                this.userData_ = UserData.getDefaultInstance();
                this.localUserPosition_ = LocationPoint.getDefaultInstance();
                this.globalDeadreckoningPosition_ = LocationPoint.getDefaultInstance();
                this.url_ = "";
                this.magnetometer_ = LocationProtoBuilder.getDefaultInstance();
                this.retailId_ = "";
                this.isoCountryAlpha3_ = "";
                this.state_ = "";
                this.city_ = "";
                this.neighbourhood_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (LocationRequest.alwaysUseFieldBuilders) {
                    getUserDataFieldBuilder();
                    getApMeasureFieldBuilder();
                    getMagnetometerFieldBuilder();
                    getLocalUserPositionFieldBuilder();
                    getGlobalDeadreckoningPositionFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                if (this.userDataBuilder_ == null) {
                    this.userData_ = UserData.getDefaultInstance();
                } else {
                    this.userDataBuilder_.clear();
                }
                this.bitField0_ &= -2;
                this.url_ = "";
                this.bitField0_ &= -3;
                this.indoorTimestamp_ = 0L;
                this.bitField0_ &= -5;
                if (this.apMeasureBuilder_ == null) {
                    this.apMeasure_ = Collections.emptyList();
                    this.bitField0_ &= -9;
                } else {
                    this.apMeasureBuilder_.clear();
                }
                if (this.magnetometerBuilder_ == null) {
                    this.magnetometer_ = LocationProtoBuilder.getDefaultInstance();
                } else {
                    this.magnetometerBuilder_.clear();
                }
                this.bitField0_ &= -17;
                this.retailId_ = "";
                this.bitField0_ &= -33;
                this.outdoorTimestamp_ = 0L;
                this.bitField0_ &= -65;
                this.longitude_ = 0.0d;
                this.bitField0_ &= -129;
                this.latitude_ = 0.0d;
                this.bitField0_ &= -257;
                this.gpsAccuracy_ = 0.0d;
                this.bitField0_ &= -513;
                this.isoCountryAlpha3_ = "";
                this.bitField0_ &= -1025;
                this.state_ = "";
                this.bitField0_ &= -2049;
                this.city_ = "";
                this.bitField0_ &= -4097;
                this.neighbourhood_ = "";
                this.bitField0_ &= -8193;
                this.timestamp_ = 0L;
                this.bitField0_ &= -16385;
                if (this.localUserPositionBuilder_ == null) {
                    this.localUserPosition_ = LocationPoint.getDefaultInstance();
                } else {
                    this.localUserPositionBuilder_.clear();
                }
                this.bitField0_ &= -32769;
                if (this.globalDeadreckoningPositionBuilder_ == null) {
                    this.globalDeadreckoningPosition_ = LocationPoint.getDefaultInstance();
                } else {
                    this.globalDeadreckoningPositionBuilder_.clear();
                }
                this.bitField0_ &= -65537;
                this.deadReckoningSessionToken_ = 0L;
                this.bitField0_ &= -131073;
                this.scanOrientation_ = 0.0d;
                this.bitField0_ &= -262145;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptor getDescriptorForType() {
                return LocationRequestProto.descriptor;
            }

            public LocationRequest getDefaultInstanceForType() {
                return LocationRequest.getDefaultInstance();
            }

            public LocationRequest build() {
                LocationRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            // The message keeps no presence bit for the repeated apMeasure field, so later bits shift down by one.
            public LocationRequest buildPartial() {
                int from_bitField0_ = 1;
                LocationRequest result = new LocationRequest(this);
                int from_bitField0_2 = this.bitField0_;
                if ((from_bitField0_2 & 1) != 1) {
                    from_bitField0_ = 0;
                }
                if (this.userDataBuilder_ == null) {
                    result.userData_ = this.userData_;
                } else {
                    result.userData_ = this.userDataBuilder_.build();
                }
                if ((from_bitField0_2 & 2) == 2) {
                    from_bitField0_ |= 2;
                }
                result.url_ = this.url_;
                if ((from_bitField0_2 & 4) == 4) {
                    from_bitField0_ |= 4;
                }
                result.indoorTimestamp_ = this.indoorTimestamp_;
                if (this.apMeasureBuilder_ == null) {
                    if ((this.bitField0_ & 8) == 8) {
                        this.apMeasure_ = Collections.unmodifiableList(this.apMeasure_);
                        this.bitField0_ &= -9;
                    }
                    result.apMeasure_ = this.apMeasure_;
                } else {
                    result.apMeasure_ = this.apMeasureBuilder_.build();
                }
                if ((from_bitField0_2 & 16) == 16) {
                    from_bitField0_ |= 8;
                }
                if (this.magnetometerBuilder_ == null) {
                    result.magnetometer_ = this.magnetometer_;
                } else {
                    result.magnetometer_ = this.magnetometerBuilder_.build();
                }
                if ((from_bitField0_2 & 32) == 32) {
                    from_bitField0_ |= 16;
                }
                result.retailId_ = this.retailId_;
                if ((from_bitField0_2 & 64) == 64) {
                    from_bitField0_ |= 32;
                }
                result.outdoorTimestamp_ = this.outdoorTimestamp_;
                if ((from_bitField0_2 & 128) == 128) {
                    from_bitField0_ |= 64;
                }
                result.longitude_ = this.longitude_;
                if ((from_bitField0_2 & 256) == 256) {
                    from_bitField0_ |= 128;
                }
                result.latitude_ = this.latitude_;
                if ((from_bitField0_2 & 512) == 512) {
                    from_bitField0_ |= 256;
                }
                result.gpsAccuracy_ = this.gpsAccuracy_;
                if ((from_bitField0_2 & 1024) == 1024) {
                    from_bitField0_ |= 512;
                }
                result.isoCountryAlpha3_ = this.isoCountryAlpha3_;
                if ((from_bitField0_2 & 2048) == 2048) {
                    from_bitField0_ |= 1024;
                }
                result.state_ = this.state_;
                if ((from_bitField0_2 & 4096) == 4096) {
                    from_bitField0_ |= 2048;
                }
                result.city_ = this.city_;
                if ((from_bitField0_2 & 8192) == 8192) {
                    from_bitField0_ |= 4096;
                }
                result.neighbourhood_ = this.neighbourhood_;
                if ((from_bitField0_2 & 16384) == 16384) {
                    from_bitField0_ |= 8192;
                }
                result.timestamp_ = this.timestamp_;
                if ((from_bitField0_2 & 32768) == 32768) {
                    from_bitField0_ |= 16384;
                }
                if (this.localUserPositionBuilder_ == null) {
                    result.localUserPosition_ = this.localUserPosition_;
                } else {
                    result.localUserPosition_ = this.localUserPositionBuilder_.build();
                }
                if ((from_bitField0_2 & 65536) == 65536) {
                    from_bitField0_ |= 32768;
                }
                if (this.globalDeadreckoningPositionBuilder_ == null) {
                    result.globalDeadreckoningPosition_ = this.globalDeadreckoningPosition_;
                } else {
                    result.globalDeadreckoningPosition_ = this.globalDeadreckoningPositionBuilder_.build();
                }
                if ((131072 & from_bitField0_2) == 131072) {
                    from_bitField0_ |= 65536;
                }
                result.deadReckoningSessionToken_ = this.deadReckoningSessionToken_;
                if ((262144 & from_bitField0_2) == 262144) {
                    from_bitField0_ |= 131072;
                }
                result.scanOrientation_ = this.scanOrientation_;
                result.bitField0_ = from_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof LocationRequest) {
                    return mergeFrom((LocationRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(LocationRequest other) {
                RepeatedFieldBuilder repeatedFieldBuilder = null;
                if (other == LocationRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUserData()) {
                    mergeUserData(other.getUserData());
                }
                if (other.hasUrl()) {
                    this.bitField0_ |= 2;
                    this.url_ = other.url_;
                    onChanged();
                }
                if (other.hasIndoorTimestamp()) {
                    setIndoorTimestamp(other.getIndoorTimestamp());
                }
                if (this.apMeasureBuilder_ == null) {
                    if (!other.apMeasure_.isEmpty()) {
                        if (this.apMeasure_.isEmpty()) {
                            this.apMeasure_ = other.apMeasure_;
                            this.bitField0_ &= -9;
                        } else {
                            ensureApMeasureIsMutable();
                            this.apMeasure_.addAll(other.apMeasure_);
                        }
                        onChanged();
                    }
                } else if (!other.apMeasure_.isEmpty()) {
                    if (this.apMeasureBuilder_.isEmpty()) {
                        this.apMeasureBuilder_.dispose();
                        this.apMeasureBuilder_ = null;
                        this.apMeasure_ = other.apMeasure_;
                        this.bitField0_ &= -9;
                        if (LocationRequest.alwaysUseFieldBuilders) {
                            repeatedFieldBuilder = getApMeasureFieldBuilder();
                        }
                        this.apMeasureBuilder_ = repeatedFieldBuilder;
                    } else {
                        this.apMeasureBuilder_.addAllMessages(other.apMeasure_);
                    }
                }
                if (other.hasMagnetometer()) {
                    mergeMagnetometer(other.getMagnetometer());
                }
                if (other.hasRetailId()) {
                    this.bitField0_ |= 32;
                    this.retailId_ = other.retailId_;
                    onChanged();
                }
                if (other.hasOutdoorTimestamp()) {
                    setOutdoorTimestamp(other.getOutdoorTimestamp());
                }
                if (other.hasLongitude()) {
                    setLongitude(other.getLongitude());
                }
                if (other.hasLatitude()) {
                    setLatitude(other.getLatitude());
                }
                if (other.hasGpsAccuracy()) {
                    setGpsAccuracy(other.getGpsAccuracy());
                }
                if (other.hasIsoCountryAlpha3()) {
                    this.bitField0_ |= 1024;
                    this.isoCountryAlpha3_ = other.isoCountryAlpha3_;
                    onChanged();
                }
                if (other.hasState()) {
                    this.bitField0_ |= 2048;
                    this.state_ = other.state_;
                    onChanged();
                }
                if (other.hasCity()) {
                    this.bitField0_ |= 4096;
                    this.city_ = other.city_;
                    onChanged();
                }
                if (other.hasNeighbourhood()) {
                    this.bitField0_ |= 8192;
                    this.neighbourhood_ = other.neighbourhood_;
                    onChanged();
                }
                if (other.hasTimestamp()) {
                    setTimestamp(other.getTimestamp());
                }
                if (other.hasLocalUserPosition()) {
                    mergeLocalUserPosition(other.getLocalUserPosition());
                }
                if (other.hasGlobalDeadreckoningPosition()) {
                    mergeGlobalDeadreckoningPosition(other.getGlobalDeadreckoningPosition());
                }
                if (other.hasDeadReckoningSessionToken()) {
                    setDeadReckoningSessionToken(other.getDeadReckoningSessionToken());
                }
                if (other.hasScanOrientation()) {
                    setScanOrientation(other.getScanOrientation());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                LocationRequest parsedMessage = null;
                try {
                    parsedMessage = LocationRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocationRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public UserData getUserData() {
                if (this.userDataBuilder_ == null) {
                    return this.userData_;
                }
                return this.userDataBuilder_.getMessage();
            }

            public Builder setUserData(UserData value) {
                if (this.userDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.userData_ = value;
                    onChanged();
                } else {
                    this.userDataBuilder_.setMessage(value);
                }
                this.bitField0_ |= 1;
                return this;
            }

            public Builder mergeUserData(UserData value) {
                if (this.userDataBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 1 || this.userData_ == UserData.getDefaultInstance()) {
                        this.userData_ = value;
                    } else {
                        this.userData_ = UserData.newBuilder(this.userData_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.userDataBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 1;
                return this;
            }

            private SingleFieldBuilder<UserData, UserData.Builder, UserDataOrBuilder> getUserDataFieldBuilder() {
                if (this.userDataBuilder_ == null) {
                    this.userDataBuilder_ = new SingleFieldBuilder<UserData, UserData.Builder, UserDataOrBuilder>(getUserData(), getParentForChildren(), isClean());
                    this.userData_ = null;
                }
                return this.userDataBuilder_;
            }

            public Builder setIndoorTimestamp(long value) {
                this.bitField0_ |= 4;
                this.indoorTimestamp_ = value;
                onChanged();
                return this;
            }

            private void ensureApMeasureIsMutable() {
                if ((this.bitField0_ & 8) != 8) {
                    this.apMeasure_ = new ArrayList<ApMeasure>(this.apMeasure_);
                    this.bitField0_ |= 8;
                }
            }

            public Builder addApMeasure(ApMeasure value) {
                if (this.apMeasureBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureApMeasureIsMutable();
                    this.apMeasure_.add(value);
                    onChanged();
                } else {
                    this.apMeasureBuilder_.addMessage(value);
                }
                return this;
            }

            private RepeatedFieldBuilder<ApMeasure, ApMeasure.Builder, ApMeasureOrBuilder> getApMeasureFieldBuilder() {
                if (this.apMeasureBuilder_ == null) {
                    this.apMeasureBuilder_ = new RepeatedFieldBuilder<ApMeasure, ApMeasure.Builder, ApMeasureOrBuilder>(this.apMeasure_, (this.bitField0_ & 8) == 8, getParentForChildren(), isClean());
                    this.apMeasure_ = null;
                }
                return this.apMeasureBuilder_;
            }

            public LocationProtoBuilder getMagnetometer() {
                if (this.magnetometerBuilder_ == null) {
                    return this.magnetometer_;
                }
                return this.magnetometerBuilder_.getMessage();
            }

            public Builder setMagnetometer(LocationProtoBuilder value) {
                if (this.magnetometerBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.magnetometer_ = value;
                    onChanged();
                } else {
                    this.magnetometerBuilder_.setMessage(value);
                }
                this.bitField0_ |= 16;
                return this;
            }

            public Builder mergeMagnetometer(LocationProtoBuilder value) {
                if (this.magnetometerBuilder_ == null) {
                    if ((this.bitField0_ & 16) != 16 || this.magnetometer_ == LocationProtoBuilder.getDefaultInstance()) {
                        this.magnetometer_ = value;
                    } else {
                        this.magnetometer_ = LocationProtoBuilder.newBuilder(this.magnetometer_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.magnetometerBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 16;
                return this;
            }

            private SingleFieldBuilder<LocationProtoBuilder, LocationProtoBuilder.Builder, VectorOrBuilder> getMagnetometerFieldBuilder() {
                if (this.magnetometerBuilder_ == null) {
                    this.magnetometerBuilder_ = new SingleFieldBuilder<LocationProtoBuilder, LocationProtoBuilder.Builder, VectorOrBuilder>(getMagnetometer(), getParentForChildren(), isClean());
                    this.magnetometer_ = null;
                }
                return this.magnetometerBuilder_;
            }

            public Builder setOutdoorTimestamp(long value) {
                this.bitField0_ |= 64;
                this.outdoorTimestamp_ = value;
                onChanged();
                return this;
            }

            public Builder setLongitude(double value) {
                this.bitField0_ |= 128;
                this.longitude_ = value;
                onChanged();
                return this;
            }

            public Builder setLatitude(double value) {
                this.bitField0_ |= 256;
                this.latitude_ = value;
                onChanged();
                return this;
            }

            public Builder setGpsAccuracy(double value) {
                this.bitField0_ |= 512;
                this.gpsAccuracy_ = value;
                onChanged();
                return this;
            }

            public Builder setIsoCountryAlpha3(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1024;
                this.isoCountryAlpha3_ = value;
                onChanged();
                return this;
            }

            public Builder setState(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2048;
                this.state_ = value;
                onChanged();
                return this;
            }

            public Builder setCity(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4096;
                this.city_ = value;
                onChanged();
                return this;
            }

            public Builder setNeighbourhood(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8192;
                this.neighbourhood_ = value;
                onChanged();
                return this;
            }

            public Builder setTimestamp(long value) {
                this.bitField0_ |= 16384;
                this.timestamp_ = value;
                onChanged();
                return this;
            }

            public LocationPoint getLocalUserPosition() {
                if (this.localUserPositionBuilder_ == null) {
                    return this.localUserPosition_;
                }
                return this.localUserPositionBuilder_.getMessage();
            }

            public Builder mergeLocalUserPosition(LocationPoint value) {
                if (this.localUserPositionBuilder_ == null) {
                    if ((this.bitField0_ & 32768) != 32768 || this.localUserPosition_ == LocationPoint.getDefaultInstance()) {
                        this.localUserPosition_ = value;
                    } else {
                        this.localUserPosition_ = LocationPoint.newBuilder(this.localUserPosition_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.localUserPositionBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 32768;
                return this;
            }

            private SingleFieldBuilder<LocationPoint, LocationPoint.Builder, LocationPointOrBuilder> getLocalUserPositionFieldBuilder() {
                if (this.localUserPositionBuilder_ == null) {
                    this.localUserPositionBuilder_ = new SingleFieldBuilder<LocationPoint, LocationPoint.Builder, LocationPointOrBuilder>(getLocalUserPosition(), getParentForChildren(), isClean());
                    this.localUserPosition_ = null;
                }
                return this.localUserPositionBuilder_;
            }

            public LocationPoint getGlobalDeadreckoningPosition() {
                if (this.globalDeadreckoningPositionBuilder_ == null) {
                    return this.globalDeadreckoningPosition_;
                }
                return this.globalDeadreckoningPositionBuilder_.getMessage();
            }

            public Builder mergeGlobalDeadreckoningPosition(LocationPoint value) {
                if (this.globalDeadreckoningPositionBuilder_ == null) {
                    if ((this.bitField0_ & 65536) != 65536 || this.globalDeadreckoningPosition_ == LocationPoint.getDefaultInstance()) {
                        this.globalDeadreckoningPosition_ = value;
                    } else {
                        this.globalDeadreckoningPosition_ = LocationPoint.newBuilder(this.globalDeadreckoningPosition_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.globalDeadreckoningPositionBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 65536;
                return this;
            }

            private SingleFieldBuilder<LocationPoint, LocationPoint.Builder, LocationPointOrBuilder> getGlobalDeadreckoningPositionFieldBuilder() {
                if (this.globalDeadreckoningPositionBuilder_ == null) {
                    this.globalDeadreckoningPositionBuilder_ = new SingleFieldBuilder<LocationPoint, LocationPoint.Builder, LocationPointOrBuilder>(getGlobalDeadreckoningPosition(), getParentForChildren(), isClean());
                    this.globalDeadreckoningPosition_ = null;
                }
                return this.globalDeadreckoningPositionBuilder_;
            }

            public Builder setDeadReckoningSessionToken(long value) {
                this.bitField0_ |= 131072;
                this.deadReckoningSessionToken_ = value;
                onChanged();
                return this;
            }

            public Builder setScanOrientation(double value) {
                this.bitField0_ |= 262144;
                this.scanOrientation_ = value;
                onChanged();
                return this;
            }
        }
    }

}
