package in.ubee.private_;

import com.google.protobuf.AbstractParser;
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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class LocationProto {


	private static Descriptors.FileDescriptor descriptor;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	private static final Descriptors.Descriptor vectorDescriptor;

	private static GeneratedMessage.FieldAccessorTable fieldAccessorTable;


	static {
		String[] descriptorData = {
				"\n\fvector.proto\u0012\bmessages\")\n\u0006Vector\u0012"
						+ "\t\n\u0001x\u0018\u0001 \u0001(\u0001\u0012\t\n\u0001y\u0018\u0002 \u0001(\u0001"
						+ "\u0012\t\n\u0001z\u0018\u0003 \u0001(\u0001B!\n\u0010in.ubee.messagesB\rVectorMe"
						+ "ssage" };

		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

			@Override
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				LocationProto.descriptor = root;
				return null;
			}
		};

		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);

		vectorDescriptor = getDescriptor().getMessageTypes().get(0);
		fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(vectorDescriptor, new String[] { "X", "Y", "Z", });
	}

	public interface VectorOrBuilder extends MessageOrBuilder {


	}

	public static final class LocationProtoBuilder extends GeneratedMessage implements VectorOrBuilder {


		@Override
		protected Message.Builder newBuilderForType(BuilderParent parent) {

			return createBuilder(parent);
		}

		// Use LocationProtoBuilder.newBuilder() to construct.
		private LocationProtoBuilder(GeneratedMessage.Builder<?> builder) {
			super(builder);

			unknownFields = builder.getUnknownFields();
		}

		private LocationProtoBuilder(boolean noInit) {
			unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final LocationProtoBuilder defaultInstance = new LocationProtoBuilder(true);

		static {
			defaultInstance.initFields();
		}

		public static LocationProtoBuilder getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public LocationProtoBuilder getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		private LocationProtoBuilder(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 9: {
						bitField0_ |= 0x00000001;
						x = input.readDouble();
						break;
					}
					case 17: {
						bitField0_ |= 0x00000002;
						y = input.readDouble();
						break;
					}
					case 25: {
						bitField0_ |= 0x00000004;
						z = input.readDouble();
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}


		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return fieldAccessorTable.ensureFieldAccessorsInitialized(LocationProtoBuilder.class, Builder.class);
		}

		/**
		 * <code>optional double x = 1;</code>
		 */
		public boolean hasX() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		/**
		 * <code>optional double x = 1;</code>
		 */
		public double getX() {
			return x;
		}

		/**
		 * <code>optional double y = 2;</code>
		 */
		public boolean hasY() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		/**
		 * <code>optional double y = 2;</code>
		 */
		public double getY() {
			return y;
		}

		/**
		 * <code>optional double z = 3;</code>
		 */
		public boolean hasZ() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		/**
		 * <code>optional double z = 3;</code>
		 */
		public double getZ() {
			return z;
		}

		private void initFields() {
			x = 0D;
			y = 0D;
			z = 0D;
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1)
				return isInitialized == 1;

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeDouble(1, x);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeDouble(2, y);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeDouble(3, z);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeDoubleSize(1, x);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeDoubleSize(2, y);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeDoubleSize(3, z);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}


		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(LocationProtoBuilder prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder createBuilder(BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public static final class Builder extends GeneratedMessage.Builder<Builder> implements VectorOrBuilder {


			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return fieldAccessorTable.ensureFieldAccessorsInitialized(LocationProtoBuilder.class, Builder.class);
			}

			// Construct using LocationProtoBuilder.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			private static Builder create() {
				return new Builder();
			}

			@Override
			public Builder clear() {
				super.clear();
				x = 0D;
				bitField0_ = (bitField0_ & ~0x00000001);
				y = 0D;
				bitField0_ = (bitField0_ & ~0x00000002);
				z = 0D;
				bitField0_ = (bitField0_ & ~0x00000004);
				return this;
			}

			@Override
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return LocationProto.vectorDescriptor;
			}

			@Override
			public LocationProtoBuilder getDefaultInstanceForType() {
				return LocationProtoBuilder.getDefaultInstance();
			}

			@Override
			public LocationProtoBuilder build() {
				LocationProtoBuilder result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public LocationProtoBuilder buildPartial() {
				LocationProtoBuilder result = new LocationProtoBuilder(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.x = x;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.y = y;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.z = z;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public Builder mergeFrom(Message other) {
				if (other instanceof LocationProtoBuilder)
					return mergeFrom((LocationProtoBuilder) other);
				else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(LocationProtoBuilder other) {
				if (other == LocationProtoBuilder.getDefaultInstance())
					return this;
				if (other.hasX()) {
					setX(other.getX());
				}
				if (other.hasY()) {
					setY(other.getY());
				}
				if (other.hasZ()) {
					setZ(other.getZ());
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				LocationProtoBuilder parsedBuilder = null;
				try {
					parsedBuilder = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedBuilder = (LocationProtoBuilder) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedBuilder != null) {
						mergeFrom(parsedBuilder);
					}
				}
				return this;
			}

			private int bitField0_;

			private double x;

			/**
			 * <code>optional double x = 1;</code>
			 */
			public Builder setX(double value) {
				bitField0_ |= 0x00000001;
				x = value;
				onChanged();
				return this;
			}


			private double y;

			/**
			 * <code>optional double y = 2;</code>
			 */
			public Builder setY(double value) {
				bitField0_ |= 0x00000002;
				y = value;
				onChanged();
				return this;
			}


			private double z;

			/**
			 * <code>optional double z = 3;</code>
			 */
			public Builder setZ(double value) {
				bitField0_ |= 0x00000004;
				z = value;
				onChanged();
				return this;
			}

		}

		private int bitField0_;

		private double x;


		private double y;


		private double z;


		public static Parser<LocationProtoBuilder> PARSER = new AbstractParser<LocationProtoBuilder>() {

			@Override
			public LocationProtoBuilder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return new LocationProtoBuilder(input, extensionRegistry);
			}
		};

		@Override
		public Parser<LocationProtoBuilder> getParserForType() {
			return PARSER;
		}

	}
}
