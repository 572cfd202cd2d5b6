package in.ubee.private_;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class UserIdTypeMessage {

    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return UserIdTypeMessage.descriptor;
    }

    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n\u0012user_id_type.proto\u0012\bmessages*G" +
                        "\n\nUserIdType\u0012\u000f\n\u000bANDROID_AID\u0010\u0000\u0012\r\n\tAPPLE_IF" +
                        "A\u0010\u0001\u0012\u0019\n\u0015IN_LOCO_SDK_GENERATED\u0010\u0002B%\n\u0010in.ubee." +
                        "messagesB\u0011UserIdTypeMessage"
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
                }, assigner);
    }

    public enum UserIdType
            implements ProtocolMessageEnum {
        ANDROID_AID(0, 0), APPLE_IFA(1, 1), IN_LOCO_SDK_GENERATED(2, 2),
        ;

        private static Internal.EnumLiteMap<UserIdType>
                internalValueMap = new Internal.EnumLiteMap<UserIdType>() {
            public UserIdType findValueByNumber(int number) {
                return UserIdType.valueOf(number);
            }
        }
        ;

        public final int getNumber() { return number; }

        public static UserIdType valueOf(int value) {
            switch (value) {
                case 0:
                    return ANDROID_AID;
                case 1:
                    return APPLE_IFA;
                case 2:
                    return IN_LOCO_SDK_GENERATED;
                default:
                    return null;
            }
        }

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return UserIdTypeMessage.getDescriptor().getEnumTypes().get(0);
        }

        private static final UserIdType[] VALUES_ARRAY = values();

        private final int index;
        private final int number;

        private UserIdType(int index, int number) {
            this.index = index;
            this.number = number;
        }
    }
}
