package in.ubee.private_;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import in.ubee.private_.AppInfoMessage.AppInfo;
import in.ubee.private_.AppInfoMessage.AppInfoOrBuilder;
import in.ubee.private_.OperatingSystemMessage.OperatingSystem;
import in.ubee.private_.UserIdTypeMessage.UserIdType;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserDataMessage {

    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return UserDataMessage.descriptor;
    }

    private static final Descriptors.Descriptor internal_static_messages_UserData_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_messages_UserData_fieldAccessorTable;
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n\u000fuser_data.proto\u0012\bmessages\u001a\u000eapp_info.proto\u001a" +
                        "\u0016operating_system.proto\u001a\u0012user_id_type.proto\"\u00fd\u0001\n" +
                        "\bUserData\u0012\u000e\n\u0006app_id\u0018\u0001 \u0001(\t\u0012\u0016\n\u000eadvertisi" +
                        "ng_id\u0018\u0003 \u0001(\t\u0012%\n\u0007id_type\u0018\u0007 \u0001(\u000e2" +
                        "\u0014.messages.UserIdType\u0012*\n\u0007os_type\u0018\u0004 \u0001(\u000e2" +
                        "\u0019.messages.OperatingSystem\u0012\u0012\n\nsession_id\u0018\u0005 \u0001(" +
                        "\u0003\u0012)\n\u000einstalled_apps\u0018\u0006 \u0003(\u000b2\u0011." +
                        "messages.AppInfo\u0012\u0013\n\u000bsdk_version\u0018\b \u0001(" +
                        "\t\u0012\u0010\n\bsdk_code\u0018\t \u0001(\u0005\u0012\u0010\n\buser_mac\u0018\u0002 \u0001(" +
                        "\tB#\n\u0010in.ubee.messagesB\u000fUserDataMessage"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

            public ExtensionRegistry assignDescriptors(
                    Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        AppInfoMessage.getDescriptor(), OperatingSystemMessage.getDescriptor(), UserIdTypeMessage.getDescriptor(),
                }, assigner);
        internal_static_messages_UserData_descriptor = getDescriptor()
                .getMessageTypes().get(0);
        internal_static_messages_UserData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                internal_static_messages_UserData_descriptor,
                new String[]{"AppId", "AdvertisingId",
                        "IdType", "OsType", "SessionId", "InstalledApps",
                        "SdkVersion", "SdkCode", "UserMac",});

        AppInfoMessage.getDescriptor();
        OperatingSystemMessage.getDescriptor();
        UserIdTypeMessage.getDescriptor();
    }

    public static final class UserData extends
            GeneratedMessage implements
            UserDataOrBuilder {

        private UserData(Builder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private UserData(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final UserData defaultInstance;

        public static UserData getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public UserData getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private UserData(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;

            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields_ = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields_,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 10: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000001;
                            appId_ = bs;
                            break;
                        }
                        case 18: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000080;
                            userMac_ = bs;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000002;
                            advertisingId_ = bs;
                            break;
                        }
                        case 32: {
                            int rawValue = input.readEnum();
                            OperatingSystem value = OperatingSystem.valueOf(rawValue);
                            if (value == null) {
                                unknownFields_.mergeVarintField(4, rawValue);
                            } else {
                                bitField0_ |= 0x00000008;
                                osType_ = value;
                            }
                            break;
                        }
                        case 40:
                            bitField0_ |= 0x00000010;
                            sessionId_ = input.readInt64();
                            break;
                        case 50:
                            if ((mutable_bitField0_ & 0x00000020) != 0x00000020) {
                                installedApps_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000020;
                            }
                            installedApps_.add(input.readMessage(AppInfo.PARSER,
                                    extensionRegistry));
                            break;
                        case 56: {
                            int rawValue = input.readEnum();
                            UserIdType value = UserIdType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields_.mergeVarintField(7, rawValue);
                            } else {
                                bitField0_ |= 0x00000004;
                                idType_ = value;
                            }
                            break;
                        }
                        case 66: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000020;
                            sdkVersion_ = bs;
                            break;
                        }
                        case 72:
                            bitField0_ |= 0x00000040;
                            sdkCode_ = input.readInt32();
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x00000020) == 0x00000020) {
                    installedApps_ = Collections.unmodifiableList(installedApps_);
                }
                this.unknownFields = unknownFields_.build();
                makeExtensionsImmutable();
            }
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return internal_static_messages_UserData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            UserData.class, UserData.Builder.class);
        }

        public static Parser<UserData> PARSER = new AbstractParser<UserData>() {
            public UserData parsePartialFrom(CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new UserData(input, extensionRegistry);
            }
        };

        @Override
        public Parser<UserData> getParserForType() {
            return PARSER;
        }

        private int bitField0_;
        private Object appId_;

        public boolean hasAppId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public ByteString getAppId() {
            Object ref = appId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                appId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private Object advertisingId_;

        public boolean hasAdvertisingId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public ByteString getAdvertisingId() {
            Object ref = advertisingId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                advertisingId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private UserIdType idType_;

        public boolean hasIdType() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public UserIdType getIdType() {
            return idType_;
        }

        private OperatingSystem osType_;

        public boolean hasOsType() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public OperatingSystem getOsType() {
            return osType_;
        }

        private long sessionId_;

        public boolean hasSessionId() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public long getSessionId() {
            return sessionId_;
        }

        private List<AppInfo> installedApps_;

        public boolean hasSdkVersion() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        private Object sdkVersion_;

        public ByteString getSdkVersion() {
            Object ref = sdkVersion_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                sdkVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private int sdkCode_;

        public boolean hasSdkCode() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public int getSdkCode() {
            return sdkCode_;
        }

        private Object userMac_;

        public boolean hasUserMac() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public ByteString getUserMac() {
            Object ref = userMac_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                userMac_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            appId_ = "";
            advertisingId_ = "";
            idType_ = UserIdType.ANDROID_AID;
            osType_ = OperatingSystem.ANDROID;
            sessionId_ = 0L;
            installedApps_ = Collections.emptyList();
            sdkVersion_ = "";
            sdkCode_ = 0;
            userMac_ = "";
        }

        private byte memoizedIsInitialized;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getAppId());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeBytes(2, getUserMac());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(3, getAdvertisingId());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeEnum(4, osType_.getNumber());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeInt64(5, sessionId_);
            }
            for (int i = 0; i < installedApps_.size(); i++) {
                output.writeMessage(6, installedApps_.get(i));
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeEnum(7, idType_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(8, getSdkVersion());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt32(9, sdkCode_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeBytesSize(1, getAppId());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeBytesSize(2, getUserMac());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(3, getAdvertisingId());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeEnumSize(4, osType_.getNumber());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeInt64Size(5, sessionId_);
            }
            for (int i = 0; i < installedApps_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(6, installedApps_.get(i));
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeEnumSize(7, idType_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeBytesSize(8, getSdkVersion());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeInt32Size(9, sdkCode_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(UserData prototype) {
            return newBuilder().mergeFromUserData(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }


        public static final class Builder extends
                com.google.protobuf.GeneratedMessage.Builder<
                        Builder>
                implements UserDataOrBuilder {

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_messages_UserData_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                UserData.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                    getInstalledAppsFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                appId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                advertisingId_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                idType_ = UserIdType.ANDROID_AID;
                bitField0_ = (bitField0_ & ~0x00000004);
                osType_ = OperatingSystem.ANDROID;
                bitField0_ = (bitField0_ & ~0x00000008);
                sessionId_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000010);
                if (installedAppsBuilder_ == null) {
                    installedApps_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000020);
                } else {
                    installedAppsBuilder_.clear();
                }
                sdkVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000040);
                sdkCode_ = 0;
                bitField0_ = (bitField0_ & ~0x00000080);
                userMac_ = "";
                bitField0_ = (bitField0_ & ~0x00000100);
                return this;
            }

            public Builder clone() {
                return create().mergeFromUserData(
                        buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return UserDataMessage.internal_static_messages_UserData_descriptor;
            }

            public UserData getDefaultInstanceForType() {
                return UserData.getDefaultInstance();
            }

            public UserData build() {
                UserData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public UserData buildPartial() {
                UserData result = new UserData(
                        this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.appId_ = appId_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.advertisingId_ = advertisingId_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.idType_ = idType_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.osType_ = osType_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.sessionId_ = sessionId_;
                if (installedAppsBuilder_ == null) {
                    if (((bitField0_ & 0x00000020) == 0x00000020)) {
                        installedApps_ = Collections.unmodifiableList(installedApps_);
                        bitField0_ = (bitField0_ & ~0x00000020);
                    }
                    result.installedApps_ = installedApps_;
                } else {
                    result.installedApps_ = installedAppsBuilder_.build();
                }
                // The repeated field has no presence bit in the message, so the later bits shift down by one.
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.sdkVersion_ = sdkVersion_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.sdkCode_ = sdkCode_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.userMac_ = userMac_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof UserData) {
                    return mergeFromUserData((UserData) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFromUserData(UserData other) {
                if (other == UserData.getDefaultInstance()) return this;
                if (other.hasAppId()) {
                    bitField0_ |= 0x00000001;
                    appId_ = other.appId_;
                    onChanged();
                }
                if (other.hasAdvertisingId()) {
                    bitField0_ |= 0x00000002;
                    advertisingId_ = other.advertisingId_;
                    onChanged();
                }
                if (other.hasIdType()) {
                    setIdType(other.getIdType());
                }
                if (other.hasOsType()) {
                    setOsType(other.getOsType());
                }
                if (other.hasSessionId()) {
                    setSessionId(other.getSessionId());
                }
                if (installedAppsBuilder_ == null) {
                    if (!other.installedApps_.isEmpty()) {
                        if (installedApps_.isEmpty()) {
                            installedApps_ = other.installedApps_;
                            bitField0_ = (bitField0_ & ~0x00000020);
                        } else {
                            ensureInstalledAppsIsMutable();
                            installedApps_.addAll(other.installedApps_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.installedApps_.isEmpty()) {
                        if (installedAppsBuilder_.isEmpty()) {
                            installedAppsBuilder_.dispose();
                            installedAppsBuilder_ = null;
                            installedApps_ = other.installedApps_;
                            bitField0_ = (bitField0_ & ~0x00000020);
                            installedAppsBuilder_ =
                                    com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                                            getInstalledAppsFieldBuilder() : null;
                        } else {
                            installedAppsBuilder_.addAllMessages(other.installedApps_);
                        }
                    }
                }
                if (other.hasSdkVersion()) {
                    bitField0_ |= 0x00000040;
                    sdkVersion_ = other.sdkVersion_;
                    onChanged();
                }
                if (other.hasSdkCode()) {
                    setSdkCode(other.getSdkCode());
                }
                if (other.hasUserMac()) {
                    bitField0_ |= 0x00000100;
                    userMac_ = other.userMac_;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                UserData parsedMessage = null;
                try {
                    parsedMessage = UserData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UserData) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFromUserData(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private Object appId_ = "";

            public Builder setAppId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                appId_ = value;
                onChanged();
                return this;
            }

            private Object advertisingId_ = "";

            public Builder setAdvertisingId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                advertisingId_ = value;
                onChanged();
                return this;
            }

            private UserIdType idType_ = UserIdType.ANDROID_AID;

            public Builder setIdType(UserIdType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                idType_ = value;
                onChanged();
                return this;
            }

            private OperatingSystem osType_ = OperatingSystem.ANDROID;

            public Builder setOsType(OperatingSystem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                osType_ = value;
                onChanged();
                return this;
            }

            private long sessionId_;

            public Builder setSessionId(long value) {
                bitField0_ |= 0x00000010;
                sessionId_ = value;
                onChanged();
                return this;
            }

            private List<AppInfo> installedApps_ = Collections.emptyList();

            private void ensureInstalledAppsIsMutable() {
                if (!((bitField0_ & 0x00000020) == 0x00000020)) {
                    installedApps_ = new ArrayList<>(installedApps_);
                    bitField0_ |= 0x00000020;
                }
            }

            private RepeatedFieldBuilder<
                    AppInfo, AppInfo.Builder, AppInfoOrBuilder> installedAppsBuilder_;

            public Builder addAllInstalledApps(Iterable<? extends AppInfo> values) {
                if (installedAppsBuilder_ == null) {
                    ensureInstalledAppsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, installedApps_);
                    onChanged();
                } else {
                    installedAppsBuilder_.addAllMessages(values);
                }
                return this;
            }

            private RepeatedFieldBuilder<
                    AppInfo, AppInfo.Builder, AppInfoOrBuilder> getInstalledAppsFieldBuilder() {
                if (installedAppsBuilder_ == null) {
                    installedAppsBuilder_ = new RepeatedFieldBuilder<>(installedApps_, ((bitField0_ & 0x00000020) == 0x00000020), getParentForChildren(), isClean());
                    installedApps_ = null;
                }
                return installedAppsBuilder_;
            }

            private Object sdkVersion_ = "";

            public Builder setSdkVersion(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                sdkVersion_ = value;
                onChanged();
                return this;
            }

            private int sdkCode_;

            public Builder setSdkCode(int value) {
                bitField0_ |= 0x00000080;
                sdkCode_ = value;
                onChanged();
                return this;
            }

            private Object userMac_ = "";
        }

        static {
            defaultInstance = new UserData(true);
            defaultInstance.initFields();
        }
    }

    public interface UserDataOrBuilder extends
            MessageOrBuilder {
    }
}
