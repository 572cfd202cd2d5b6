/*
 * Defines six protocol-buffer message classes and one enum that nest into a single upload record.
 * A log holds segments, access-point records, several text fields and a 64-bit time. A segment
 * holds footprints, a text id and two floats, and a footprint holds one scan, one displacement
 * message and a list of step records. A scan holds a timestamp and entries that pair a 64-bit id
 * with a signed level, and a step record holds the enum plus doubles. Each message is parsed by a
 * private constructor reached through its static PARSER and written by writeTo after a memoized
 * size pass. Builders record set fields and private list copies in their own bit masks, and the
 * static block at the end builds the descriptors and accessor tables that reflection needs.
 */
package in.ubee.private_;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import in.ubee.private_.AccessPointProto.ApRecordBuilder;
import in.ubee.private_.AccessPointProto.ApRecordBuilderOrBuilder;
import in.ubee.private_.LocationProto.LocationProtoBuilder;
import in.ubee.private_.LocationProto.VectorOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for the nested message types. Its static fields hold the descriptor state that
 * every nested class reads through internalGetFieldAccessorTable and getDescriptorForType, so that
 * state exists only once the static initializer at the bottom has run.
 */
public final class CrowdSourcingMessages {
  /**
   * Shared by the message and its Builder so that either can be passed where read access is
   * wanted; it adds nothing to MessageOrBuilder.
   */
  public interface CSLogProtoOrBuilder extends MessageOrBuilder {}
  /**
   * Top-level record. It owns two repeated message lists, five optional text fields kept as String
   * or ByteString, and one optional int64. Presence bits 0x01 to 0x20 in bitField0_ follow field
   * numbers 3 to 8, while the lists need no bits because an empty list means absent.
   */
  public static final class CSLogProto extends
      GeneratedMessage
      implements CSLogProtoOrBuilder {
    /**
     * Used only by Builder.buildPartial. Only the unknown fields come from the builder here;
     * buildPartial assigns every other field and the presence mask straight after this returns.
     */
    private CSLogProto(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer to make the default instance. The flag is ignored, and
     * field defaults are filled in afterwards by initFields.
     */
    private CSLogProto(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Singleton returned for empty values. Merge methods compare against it by identity, so
     * merging the default instance returns at once with no copying.
     */
    private static final CSLogProto defaultInstance;
    public static CSLogProto getDefaultInstance() {
      return defaultInstance;
    }

    public CSLogProto getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds every tag the parse switch did not claim. writeTo emits it last, so fields this class
     * does not know survive a parse and re-serialize cycle.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags until the stream ends, dispatching each known tag to its field and sending the
     * rest to the unknown-field set. A field that appears more than once keeps its last value,
     * while repeated fields grow with each occurrence. Any IO or format error is rethrown with the
     * partly filled message attached.
     */
    private CSLogProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      // Local mask of which lists have been swapped for a fresh ArrayList: bit 0x01 is segments
      // and bit 0x02 is access points. initFields leaves both as shared immutable empty lists,
      // which must not be added to.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // A tag packs the field number and wire type as (number << 3) | type. readTag returns 0
          // at the end of the input or at the end of an enclosing length limit.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // parseUnknownField stores the field and returns true. It returns false only for an
            // end-group tag, which ends the loop just as tag 0 does.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), a length-prefixed nested
            // message parsed by CSSegmentProto.PARSER with the same extension registry.
            case 10: {
              // The first element replaces the immutable empty list with an ArrayList. Later
              // elements reuse it, so three tag-10 entries give one list of size 3.
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                segments_ = new ArrayList<CSSegmentProto>();
                mutable_bitField0_ |= 0x00000001;
              }
              segments_.add(input.readMessage(CSSegmentProto.PARSER, extensionRegistry));
              break;
            }
            case 18: {
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                accessPoints_ = new ArrayList<ApRecordBuilder>();
                mutable_bitField0_ |= 0x00000002;
              }
              accessPoints_.add(input.readMessage(ApRecordBuilder.PARSER, extensionRegistry));
              break;
            }
            // Tag 26 is field 3 with wire type 2. The raw bytes are kept undecoded, so an invalid
            // UTF-8 sequence is preserved exactly and no decode cost is paid unless a caller asks
            // for text.
            case 26: {
              bitField0_ |= 0x00000001;
              retailId_ = input.readBytes();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000002;
              apiVersion_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000004;
              appId_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000008;
              userId_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000010;
              amazonS3Key_ = input.readBytes();
              break;
            }
            // Tag 64 is field 8 with wire type 0 (8 << 3 | 0), a varint read as a signed 64-bit
            // value.
            case 64: {
              bitField0_ |= 0x00000020;
              uploadTime_ = input.readInt64();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Plain IO errors are wrapped so that every caller sees a single exception type that
        // carries the unfinished message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          segments_ = Collections.unmodifiableList(segments_);
        }
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          accessPoints_ = Collections.unmodifiableList(accessPoints_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    /**
     * Reflection entry point. The table is filled in lazily, on the first call, from the
     * descriptor built by the outer static block.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CrowdSourcingMessages.csLogProtoFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CSLogProto.class, Builder.class);
    }

    /**
     * Parser used by parseFrom, by nested readMessage calls in other messages and by
     * Builder.mergeFrom. parsePartialFrom only constructs; the AbstractParser parseFrom methods
     * add the initialization check on top of it.
     */
    public static Parser<CSLogProto> PARSER =
        new AbstractParser<CSLogProto>() {
      public CSLogProto parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new CSLogProto(input, extensionRegistry);
      }
    };

    @Override
    public Parser<CSLogProto> getParserForType() {
      return PARSER;
    }

    /**
     * Presence mask: 0x01 retailId_, 0x02 apiVersion_, 0x04 appId_, 0x08 userId_, 0x10 the storage
     * key field, 0x20 uploadTime_. A field whose bit is clear still holds its initFields default
     * but is neither written nor counted.
     */
    private int bitField0_;
    /**
     * Returned without a copy. After parsing or buildPartial it is an unmodifiable or shared list,
     * so callers must not try to change it.
     */
    private List<CSSegmentProto> segments_;
    public List<CSSegmentProto> getSegmentsList() {
      return segments_;
    }

    private List<ApRecordBuilder> accessPoints_;
    public List<ApRecordBuilder> getAccessPointsList() {
      return accessPoints_;
    }

    /**
     * Holds the default String "" until parsing or a builder stores a ByteString. The Bytes getter
     * turns a String into a ByteString and caches it, so later writes reuse the encoded form.
     */
    private Object retailId_;
    public boolean hasRetailId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * On the String path the UTF-8 encoding is computed once and stored back into the field, so
     * later size and write passes skip the conversion. The ByteString path returns the stored
     * value unchanged.
     */
    public ByteString getRetailIdBytes() {
      Object ref = retailId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        retailId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Same String-or-ByteString storage and caching as retailId_, read by writeTo as field 4 when
     * bit 0x02 is set.
     */
    private Object apiVersion_;
    public boolean hasApiVersion() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public ByteString getApiVersionBytes() {
      Object ref = apiVersion_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        apiVersion_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    private Object appId_;
    public boolean hasAppId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public ByteString getAppIdBytes() {
      Object ref = appId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        appId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    private Object userId_;
    public boolean hasUserId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public ByteString getUserIdBytes() {
      Object ref = userId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        userId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    private Object amazonS3Key_;
    public boolean hasAmazonS3Key() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public ByteString getAmazonS3KeyBytes() {
      Object ref = amazonS3Key_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        amazonS3Key_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Int64 stored as a varint. The default 0 is kept even when the field is absent, so
     * hasUploadTime, not the value, tells absence apart from an explicit 0.
     */
    private long uploadTime_;
    public boolean hasUploadTime() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public long getUploadTime() {
      return uploadTime_;
    }

    /**
     * Sets every field to its empty value. Used by the parsing constructor before the first tag
     * and by the default instance, and this is the only place the message side assigns the String
     * "" defaults.
     */
    private void initFields() {
      segments_ = Collections.emptyList();
      accessPoints_ = Collections.emptyList();
      retailId_ = "";
      apiVersion_ = "";
      appId_ = "";
      userId_ = "";
      amazonS3Key_ = "";
      uploadTime_ = 0L;
    }
    /**
     * Cache for isInitialized: -1 means not yet checked. No field here is required, so the first
     * call stores 1 and returns true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Emits fields in ascending field-number order. Each list element gets its own tag, optional
     * fields are written only when their presence bit is set, and unknown fields come last, so a
     * parsed message re-encodes with the same field layout.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Runs the size pass first so this message and the sub-messages it reaches have their
      // lengths memoized before any length prefix is written.
      getSerializedSize();
      for (int i = 0; i < segments_.size(); i++) {
        output.writeMessage(1, segments_.get(i));
      }
      for (int i = 0; i < accessPoints_.size(); i++) {
        output.writeMessage(2, accessPoints_.get(i));
      }
      // The getters used here cache the ByteString, so the second pass (size, then write) does not
      // re-encode the String.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(3, getRetailIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(4, getApiVersionBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(5, getAppIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(6, getUserIdBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(7, getAmazonS3KeyBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt64(8, uploadTime_);
      }
      // Preserved unknown fields are written after all known ones, in the order the unknown-field
      // set keeps them.
      getUnknownFields().writeTo(output);
    }

    /**
     * Memoized byte length, where -1 means not yet computed. This is sound only because a built
     * message is not changed afterwards; the cached String-to-ByteString conversion does not alter
     * the encoded bytes.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // computeMessageSize counts the tag, the varint length and the body. A segment whose body is
      // 20 bytes therefore adds 1 + 1 + 20 = 22.
      for (int i = 0; i < segments_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, segments_.get(i));
      }
      for (int i = 0; i < accessPoints_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, accessPoints_.get(i));
      }
      // A 5-byte value in field 3 adds 1 tag byte, 1 length byte and 5 data bytes, 7 bytes in
      // total.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(3, getRetailIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(4, getApiVersionBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(5, getAppIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(6, getUserIdBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(7, getAmazonS3KeyBytes());
      }
      // The varint size depends on the value: 1000 fits in 2 bytes, so the field costs 3, while
      // any negative value needs 10 bytes plus the tag.
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeInt64Size(8, uploadTime_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization passes through the superclass replacement, which stores the message's
     * encoded bytes rather than its Java fields.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Reads the whole stream as one message. Malformed input throws InvalidProtocolBufferException
     * instead of returning a partial result.
     */
    public static CSLogProto parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Seeds a new builder by merging, so repeated lists are first shared with the prototype and
     * copied only when the builder later adds to them.
     */
    public static Builder newBuilder(CSLogProto prototype) {
      return newBuilder().mergeLog(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Called by the library when this message sits inside a parent builder's field builder, so
     * that changes made in the child notify the parent.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable accumulator for CSLogProto. Its bitField0_ layout differs from the message's: 0x01
     * and 0x02 mean the segments and access-point lists are private mutable copies, and 0x04 to
     * 0x80 are presence bits for fields 3 to 8.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements CSLogProtoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return CrowdSourcingMessages.csLogProtoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CSLogProto.class, Builder.class);
      }

      /**
       * maybeForceBuilderInitialization runs in both constructors so that, when the library flag
       * is on, list field builders exist from the start.
       */
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      /**
       * alwaysUseFieldBuilders is a static library switch. When it is false, nothing happens here
       * and the plain lists stay in use until a field builder is asked for.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getSegmentsFieldBuilder();
          getAccessPointsFieldBuilder();
        }
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets each list through whichever store currently owns it. The plain-list branch also
       * clears the private-copy bit, because the new value is a shared immutable empty list.
       */
      public Builder clear() {
        super.clear();
        if (segmentsBuilder_ == null) {
          segments_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          segmentsBuilder_.clear();
        }
        if (accessPointsBuilder_ == null) {
          accessPoints_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          accessPointsBuilder_.clear();
        }
        retailId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        apiVersion_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        appId_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        userId_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        amazonS3Key_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        uploadTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
      }

      /**
       * buildPartial freezes the lists and clears their private-copy bits, so the copy and this
       * builder both start by sharing the lists and each copies before its next change.
       */
      public Builder clone() {
        return create().mergeLog(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return CrowdSourcingMessages.csLogProtoDescriptor;
      }

      public CSLogProto getDefaultInstanceForType() {
        return CSLogProto.getDefaultInstance();
      }

      /**
       * Same as buildPartial plus the initialization check, which throws an
       * UninitializedMessageException when the result reports itself uninitialized.
       */
      public CSLogProto build() {
        CSLogProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Creates the message, then moves each field across and remaps presence bits. For example, a
       * builder mask of 0x84 (field 3 and field 8 set) becomes a message mask of 0x01 | 0x20 =
       * 0x21.
       */
      public CSLogProto buildPartial() {
        CSLogProto result = new CSLogProto(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // With no field builder, the private list is wrapped as unmodifiable and its private bit
        // cleared, so the message and builder share it and the next builder change copies it
        // first. With a field builder, that builder produces the list.
        if (segmentsBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            segments_ = Collections.unmodifiableList(segments_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.segments_ = segments_;
        } else {
          result.segments_ = segmentsBuilder_.build();
        }
        if (accessPointsBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            accessPoints_ = Collections.unmodifiableList(accessPoints_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.accessPoints_ = accessPoints_;
        } else {
          result.accessPoints_ = accessPointsBuilder_.build();
        }
        // Each builder presence bit is one position higher than the message bit, so 0x04 maps to
        // 0x01. The value is copied even when the bit is clear, which is harmless because the
        // clear bit keeps it from being written.
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000001;
        }
        result.retailId_ = retailId_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000002;
        }
        result.apiVersion_ = apiVersion_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000004;
        }
        result.appId_ = appId_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000008;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000010;
        }
        result.amazonS3Key_ = amazonS3Key_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000020;
        }
        result.uploadTime_ = uploadTime_;
        // The message gets a mask holding only presence bits; the builder's list-ownership bits
        // have no place in it.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      /**
       * A CSLogProto takes the typed fast path. Any other Message goes to the superclass, which
       * merges it by reflection through its descriptor.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof CSLogProto) {
          return mergeLog((CSLogProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merge rules: lists from other are appended after this builder's items, set optional fields
       * overwrite this builder's values, unset ones leave them untouched, and unknown fields are
       * merged at the end.
       */
      public Builder mergeLog(CSLogProto other) {
        // Identity check only; a different empty instance still goes through the full merge, which
        // just adds nothing.
        if (other == CSLogProto.getDefaultInstance()) return this;
        if (segmentsBuilder_ == null) {
          // When this builder's list is empty, it simply takes other's immutable list and clears
          // its private bit instead of copying. A later add then copies through
          // ensureSegmentsIsMutable.
          if (!other.segments_.isEmpty()) {
            if (segments_.isEmpty()) {
              segments_ = other.segments_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureSegmentsIsMutable();
              segments_.addAll(other.segments_);
            }
            onChanged();
          }
        } else {
          // When a field builder exists but is empty, it is thrown away so the plain list can
          // share other's list. It is rebuilt at once only if the library flag demands field
          // builders.
          if (!other.segments_.isEmpty()) {
            if (segmentsBuilder_.isEmpty()) {
              // dispose detaches the old field builder from this parent before the reference is
              // dropped.
              segmentsBuilder_.dispose();
              segmentsBuilder_ = null;
              segments_ = other.segments_;
              bitField0_ = (bitField0_ & ~0x00000001);
              segmentsBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getSegmentsFieldBuilder() : null;
            } else {
              segmentsBuilder_.addAllMessages(other.segments_);
            }
          }
        }
        if (accessPointsBuilder_ == null) {
          if (!other.accessPoints_.isEmpty()) {
            if (accessPoints_.isEmpty()) {
              accessPoints_ = other.accessPoints_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              ensureAccessPointsIsMutable();
              accessPoints_.addAll(other.accessPoints_);
            }
            onChanged();
          }
        } else {
          if (!other.accessPoints_.isEmpty()) {
            if (accessPointsBuilder_.isEmpty()) {
              accessPointsBuilder_.dispose();
              accessPointsBuilder_ = null;
              accessPoints_ = other.accessPoints_;
              bitField0_ = (bitField0_ & ~0x00000002);
              accessPointsBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getAccessPointsFieldBuilder() : null;
            } else {
              accessPointsBuilder_.addAllMessages(other.accessPoints_);
            }
          }
        }
        // Copies the stored object as it is, String or ByteString, without converting, and sets
        // builder bit 0x04, which buildPartial maps to message bit 0x01.
        if (other.hasRetailId()) {
          bitField0_ |= 0x00000004;
          retailId_ = other.retailId_;
          onChanged();
        }
        if (other.hasApiVersion()) {
          bitField0_ |= 0x00000008;
          apiVersion_ = other.apiVersion_;
          onChanged();
        }
        if (other.hasAppId()) {
          bitField0_ |= 0x00000010;
          appId_ = other.appId_;
          onChanged();
        }
        if (other.hasUserId()) {
          bitField0_ |= 0x00000020;
          userId_ = other.userId_;
          onChanged();
        }
        if (other.hasAmazonS3Key()) {
          bitField0_ |= 0x00000040;
          amazonS3Key_ = other.amazonS3Key_;
          onChanged();
        }
        // Goes through the setter, which sets builder bit 0x80 and fires onChanged.
        if (other.hasUploadTime()) {
          setUploadTime(other.getUploadTime());
        }
        // Unknown fields from other are merged into this builder's set rather than replacing it.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message and merges it. If parsing fails, the finally block still merges the
       * unfinished message taken from the exception before the exception propagates, so the
       * builder holds every field read up to the error.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        CSLogProto parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // An error thrown before the constructor got far enough may carry no message; the null
          // check in finally covers that case.
          parsedMessage = (CSLogProto) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeLog(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Layout as given on the class: 0x01 and 0x02 are list-ownership bits, 0x04 to 0x80 are
       * presence bits.
       */
      private int bitField0_;

      private List<CSSegmentProto> segments_ =
        Collections.emptyList();
      /**
       * Copy-on-write guard. If the list may be shared (private bit clear), it is copied into a
       * new ArrayList before any add; the bit records that the copy is now this builder's own.
       */
      private void ensureSegmentsIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          segments_ = new ArrayList<CSSegmentProto>(segments_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Once created, this object owns the list contents and segments_ is set to null, so every
       * list operation must first check whether it is non-null.
       */
      private RepeatedFieldBuilder<CSSegmentProto, CSSegmentProto.Builder, CSSegmentProtoOrBuilder> segmentsBuilder_;

      /**
       * Adds every element of values after the existing ones. It takes the plain-list path,
       * copying first if the list is shared, unless a field builder already owns the list.
       */
      public Builder addAllSegments(
          Iterable<? extends CSSegmentProto> values) {
        if (segmentsBuilder_ == null) {
          ensureSegmentsIsMutable();
          super.addAll(values, segments_);
          onChanged();
        } else {
          segmentsBuilder_.addAllMessages(values);
        }
        return this;
      }

      /**
       * Created on first use from the current list. The private flag tells the field builder
       * whether it may change that list in place or must copy it. isClean reports whether this
       * builder currently counts as unchanged.
       */
      private RepeatedFieldBuilder<CSSegmentProto, CSSegmentProto.Builder, CSSegmentProtoOrBuilder>
          getSegmentsFieldBuilder() {
        if (segmentsBuilder_ == null) {
          segmentsBuilder_ = new RepeatedFieldBuilder<CSSegmentProto, CSSegmentProto.Builder, CSSegmentProtoOrBuilder>(
                  segments_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          // From here on the list lives only in segmentsBuilder_; leaving segments_ set would
          // create a second, stale copy.
          segments_ = null;
        }
        return segmentsBuilder_;
      }

      private List<ApRecordBuilder> accessPoints_ =
        Collections.emptyList();
      private void ensureAccessPointsIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          accessPoints_ = new ArrayList<ApRecordBuilder>(accessPoints_);
          bitField0_ |= 0x00000002;
         }
      }

      private RepeatedFieldBuilder<ApRecordBuilder, ApRecordBuilder.Builder, ApRecordBuilderOrBuilder> accessPointsBuilder_;

      public Builder addAllAccessPoints(
          Iterable<? extends ApRecordBuilder> values) {
        if (accessPointsBuilder_ == null) {
          ensureAccessPointsIsMutable();
          super.addAll(values, accessPoints_);
          onChanged();
        } else {
          accessPointsBuilder_.addAllMessages(values);
        }
        return this;
      }

      private RepeatedFieldBuilder<ApRecordBuilder, ApRecordBuilder.Builder, ApRecordBuilderOrBuilder>
          getAccessPointsFieldBuilder() {
        if (accessPointsBuilder_ == null) {
          accessPointsBuilder_ = new RepeatedFieldBuilder<ApRecordBuilder, ApRecordBuilder.Builder, ApRecordBuilderOrBuilder>(
                  accessPoints_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          accessPoints_ = null;
        }
        return accessPointsBuilder_;
      }


      /**
       * Builder copies of the text fields hold whatever object was merged in, String or
       * ByteString, and are handed to the message unchanged by buildPartial.
       */
      private Object retailId_ = "";

      private Object apiVersion_ = "";

      private Object appId_ = "";

      private Object userId_ = "";

      private Object amazonS3Key_ = "";

      private long uploadTime_;
      /**
       * Sets builder bit 0x80, which buildPartial turns into message bit 0x20, so even a value of
       * 0 is then written as present.
       */
      public Builder setUploadTime(long value) {
        bitField0_ |= 0x00000080;
        uploadTime_ = value;
        onChanged();
        return this;
      }

    }

    static {
      // Creates the default instance when the class loads; initFields is what actually gives its
      // fields their empty values.
      defaultInstance = new CSLogProto(true);
      defaultInstance.initFields();
    }

  }

  public interface CSSegmentProtoOrBuilder extends MessageOrBuilder {}
  /**
   * Segment message: a repeated footprint list, an optional text id, and two optional floats.
   * Presence bits 0x01 to 0x04 follow fields 2 to 4; the list needs none.
   */
  public static final class CSSegmentProto extends
      GeneratedMessage
      implements CSSegmentProtoOrBuilder {
    private CSSegmentProto(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance; fields are filled by initFields in the static block.
     */
    private CSSegmentProto(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final CSSegmentProto defaultInstance;
    public static CSSegmentProto getDefaultInstance() {
      return defaultInstance;
    }

    public CSSegmentProto getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Same tag loop as the other messages. Field 1 fills the footprint list, field 2 keeps raw
     * bytes, and fields 3 and 4 are fixed 4-byte floats.
     */
    private CSSegmentProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                footprints_ = new ArrayList<FootprintProto>();
                mutable_bitField0_ |= 0x00000001;
              }
              footprints_.add(input.readMessage(FootprintProto.PARSER, extensionRegistry));
              break;
            }
            case 18: {
              bitField0_ |= 0x00000001;
              retailId_ = input.readBytes();
              break;
            }
            // Tag 29 is field 3 with wire type 5 (3 << 3 | 5), a fixed 32-bit little-endian float.
            case 29: {
              bitField0_ |= 0x00000002;
              latitude_ = input.readFloat();
              break;
            }
            // Tag 37 is field 4 with wire type 5.
            case 37: {
              bitField0_ |= 0x00000004;
              longitude_ = input.readFloat();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Only a list that was really allocated is wrapped; otherwise it stays the shared empty
        // list from initFields.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          footprints_ = Collections.unmodifiableList(footprints_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CrowdSourcingMessages.csSegmentProtoFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CSSegmentProto.class, Builder.class);
    }

    public static Parser<CSSegmentProto> PARSER =
        new AbstractParser<CSSegmentProto>() {
      public CSSegmentProto parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new CSSegmentProto(input, extensionRegistry);
      }
    };

    @Override
    public Parser<CSSegmentProto> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    /**
     * After parse or build this is unmodifiable or shared, so callers must not change it.
     */
    private List<FootprintProto> footprints_;
    public List<FootprintProto> getFootprintsList() {
      return footprints_;
    }

    /**
     * Starts as String "" and becomes ByteString after parsing. Each getter below caches the other
     * form it produces.
     */
    private Object retailId_;
    public boolean hasRetailId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Decodes stored bytes as UTF-8. The decoded String is cached only when the bytes are valid
     * UTF-8, so invalid input keeps its exact bytes for re-encoding and is decoded again on every
     * call.
     */
    public String getRetailId() {
      Object ref = retailId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        // Caching an invalid sequence would replace the original bytes with replacement characters
        // when the field is next written.
        if (bs.isValidUtf8()) {
          retailId_ = s;
        }
        return s;
      }
    }
    /**
     * The reverse conversion: a String is encoded once and the ByteString replaces it.
     */
    public ByteString getRetailIdBytes() {
      Object ref = retailId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        retailId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Float written as fixed 4 bytes, so each present float costs 1 tag byte plus 4, 5 bytes,
     * whatever its value.
     */
    private float latitude_;
    public boolean hasLatitude() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public float getLatitude() {
      return latitude_;
    }

    private float longitude_;
    public boolean hasLongitude() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public float getLongitude() {
      return longitude_;
    }

    /**
     * Empty list, "" and two zero floats; the presence bits stay clear, so none of these are
     * written.
     */
    private void initFields() {
      footprints_ = Collections.emptyList();
      retailId_ = "";
      latitude_ = 0F;
      longitude_ = 0F;
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields 1 to 4 in order: each footprint with its own tag, the id only when bit 0x01 is
     * set, each float only when its bit is set, then unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      for (int i = 0; i < footprints_.size(); i++) {
        output.writeMessage(1, footprints_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(2, getRetailIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeFloat(3, latitude_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeFloat(4, longitude_);
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * Sum of the present fields. For example, a segment with no footprints, a 6-byte id and both
     * floats is (1 + 1 + 6) + 5 + 5 = 18 bytes.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < footprints_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, footprints_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(2, getRetailIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeFloatSize(3, latitude_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeFloatSize(4, longitude_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Merge-based copy, so the footprint list is shared until this builder changes it.
     */
    public static Builder newBuilder(CSSegmentProto prototype) {
      return newBuilder().mergeCSSegment(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Builder mask: 0x01 means footprints_ is a private mutable copy, and 0x02, 0x04 and 0x08 are
     * presence for the id, latitude and longitude, mapped down one position by buildPartial.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements CSSegmentProtoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return CrowdSourcingMessages.csSegmentProtoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CSSegmentProto.class, Builder.class);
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
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getFootprintsFieldBuilder();
        }
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets values and clears every bit; footprints go through the field builder when one
       * exists.
       */
      public Builder clear() {
        super.clear();
        if (footprintsBuilder_ == null) {
          footprints_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          footprintsBuilder_.clear();
        }
        retailId_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        latitude_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000004);
        longitude_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }

      public Builder clone() {
        return create().mergeCSSegment(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return CrowdSourcingMessages.csSegmentProtoDescriptor;
      }

      public CSSegmentProto getDefaultInstanceForType() {
        return CSSegmentProto.getDefaultInstance();
      }

      public CSSegmentProto build() {
        CSSegmentProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Presence bits shift down by one: builder 0x02 becomes message 0x01, 0x04 becomes 0x02 and
       * 0x08 becomes 0x04. A builder mask of 0x0C (both floats set) yields 0x06.
       */
      public CSSegmentProto buildPartial() {
        CSSegmentProto result = new CSSegmentProto(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (footprintsBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            footprints_ = Collections.unmodifiableList(footprints_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.footprints_ = footprints_;
        } else {
          result.footprints_ = footprintsBuilder_.build();
        }
        // The id object is copied as it is, String or ByteString.
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000001;
        }
        result.retailId_ = retailId_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000002;
        }
        result.latitude_ = latitude_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000004;
        }
        result.longitude_ = longitude_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof CSSegmentProto) {
          return mergeCSSegment((CSSegmentProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Appends other's footprints, overwrites the id and the floats only where other has them
       * set, and merges unknown fields.
       */
      public Builder mergeCSSegment(CSSegmentProto other) {
        if (other == CSSegmentProto.getDefaultInstance()) return this;
        if (footprintsBuilder_ == null) {
          if (!other.footprints_.isEmpty()) {
            if (footprints_.isEmpty()) {
              footprints_ = other.footprints_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureFootprintsIsMutable();
              footprints_.addAll(other.footprints_);
            }
            onChanged();
          }
        } else {
          if (!other.footprints_.isEmpty()) {
            if (footprintsBuilder_.isEmpty()) {
              footprintsBuilder_.dispose();
              footprintsBuilder_ = null;
              footprints_ = other.footprints_;
              bitField0_ = (bitField0_ & ~0x00000001);
              footprintsBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getFootprintsFieldBuilder() : null;
            } else {
              footprintsBuilder_.addAllMessages(other.footprints_);
            }
          }
        }
        // Copies the raw stored object, then sets builder bit 0x02 directly instead of going
        // through setRetailId, which accepts only String.
        if (other.hasRetailId()) {
          bitField0_ |= 0x00000002;
          retailId_ = other.retailId_;
          onChanged();
        }
        // The setters set bits 0x04 and 0x08, so a merged 0.0 is still marked present.
        if (other.hasLatitude()) {
          setLatitude(other.getLatitude());
        }
        if (other.hasLongitude()) {
          setLongitude(other.getLongitude());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Merges the unfinished message from a failed parse before rethrowing, so fields read before
       * the error are kept.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        CSSegmentProto parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (CSSegmentProto) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeCSSegment(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Layout as given on the Builder class.
       */
      private int bitField0_;

      private List<FootprintProto> footprints_ =
        Collections.emptyList();
      /**
       * Copies a possibly shared list before the first change and marks it private.
       */
      private void ensureFootprintsIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          footprints_ = new ArrayList<FootprintProto>(footprints_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * When non-null it owns the footprint list and footprints_ is null.
       */
      private RepeatedFieldBuilder<FootprintProto, FootprintProto.Builder, FootprintProtoOrBuilder> footprintsBuilder_;

      public Builder addAllFootprints(
          Iterable<? extends FootprintProto> values) {
        if (footprintsBuilder_ == null) {
          ensureFootprintsIsMutable();
          super.addAll(values, footprints_);
          onChanged();
        } else {
          footprintsBuilder_.addAllMessages(values);
        }
        return this;
      }

      /**
       * Builds the field builder from the current list, passing whether that list is this
       * builder's own, then drops footprints_.
       */
      private RepeatedFieldBuilder<FootprintProto, FootprintProto.Builder, FootprintProtoOrBuilder>
          getFootprintsFieldBuilder() {
        if (footprintsBuilder_ == null) {
          footprintsBuilder_ = new RepeatedFieldBuilder<FootprintProto, FootprintProto.Builder, FootprintProtoOrBuilder>(
                  footprints_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          footprints_ = null;
        }
        return footprintsBuilder_;
      }


      /**
       * Holds a String from setRetailId or whatever object a merge copied in.
       */
      private Object retailId_ = "";

      /**
       * A null value throws NullPointerException before any state changes, so the presence bit is
       * never set for null.
       */
      public Builder setRetailId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        retailId_ = value;
        onChanged();
        return this;
      }

      private float latitude_;
      /**
       * Sets presence even for 0.0f, so the value is then written.
       */
      public Builder setLatitude(float value) {
        bitField0_ |= 0x00000004;
        latitude_ = value;
        onChanged();
        return this;
      }

      private float longitude_;
      public Builder setLongitude(float value) {
        bitField0_ |= 0x00000008;
        longitude_ = value;
        onChanged();
        return this;
      }

    }

    static {
      // Creates the default segment whose empty values come from initFields.
      defaultInstance = new CSSegmentProto(true);
      defaultInstance.initFields();
    }

  }

  public interface FootprintProtoOrBuilder extends MessageOrBuilder {}
  /**
   * Footprint message: two optional nested messages and a repeated step list. Presence bit 0x01 is
   * the scan and 0x02 the displacement; the list needs none.
   */
  public static final class FootprintProto extends
      GeneratedMessage
      implements FootprintProtoOrBuilder {
    private FootprintProto(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private FootprintProto(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final FootprintProto defaultInstance;
    public static FootprintProto getDefaultInstance() {
      return defaultInstance;
    }

    public FootprintProto getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Besides the usual loop, a nested singular field that appears twice is merged into the
     * earlier value instead of replacing it, following protobuf merge rules.
     */
    private FootprintProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2, a length-prefixed WifiScanProto.
            case 10: {
              // Non-null only when field 1 was already seen. In that case the earlier value
              // becomes a builder so the new occurrence can be merged into it.
              WifiScanProto.Builder subBuilder = null;
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = wifiScan_.toBuilder();
              }
              // The new occurrence is parsed on its own first; merging happens afterwards.
              wifiScan_ = input.readMessage(WifiScanProto.PARSER, extensionRegistry);
              // For example, a first occurrence with 2 entries and a second with 3 give one scan
              // of 5 entries, and the second's timestamp wins only if it has one.
              if (subBuilder != null) {
                subBuilder.mergeWifiScanProto(wifiScan_);
                wifiScan_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000001;
              break;
            }
            // Tag 18 is field 2, a length-prefixed displacement message merged in the same way
            // through its generic mergeFrom.
            case 18: {
              LocationProtoBuilder.Builder subBuilder = null;
              if (((bitField0_ & 0x00000002) == 0x00000002)) {
                subBuilder = displacement_.toBuilder();
              }
              displacement_ = input.readMessage(LocationProtoBuilder.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(displacement_);
                displacement_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000002;
              break;
            }
            // Tag 26 is field 3. Its local mask bit is 0x04, the same position the Builder uses
            // for this list.
            case 26: {
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                stepInfos_ = new ArrayList<StepInfoProto>();
                mutable_bitField0_ |= 0x00000004;
              }
              stepInfos_.add(input.readMessage(StepInfoProto.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Freezes the step list if one was allocated; the nested messages need no freezing.
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          stepInfos_ = Collections.unmodifiableList(stepInfos_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CrowdSourcingMessages.footprintProtoFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              FootprintProto.class, Builder.class);
    }

    public static Parser<FootprintProto> PARSER =
        new AbstractParser<FootprintProto>() {
      public FootprintProto parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new FootprintProto(input, extensionRegistry);
      }
    };

    @Override
    public Parser<FootprintProto> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    /**
     * Default instance until parsed or set; hasWifiScan, not a null check, tells whether it was
     * present.
     */
    private WifiScanProto wifiScan_;
    public boolean hasWifiScan() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public WifiScanProto getWifiScan() {
      return wifiScan_;
    }

    /**
     * Same storage rule as wifiScan_: the default instance stands in for absent.
     */
    private LocationProtoBuilder displacement_;
    public boolean hasDisplacement() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public LocationProtoBuilder getDisplacement() {
      return displacement_;
    }

    /**
     * Unmodifiable or shared once parsed or built; callers must not change it.
     */
    private List<StepInfoProto> stepInfos_;
    public List<StepInfoProto> getStepInfosList() {
      return stepInfos_;
    }

    /**
     * Nested fields start as their types' default instances, so getters never return null even
     * when the field is absent.
     */
    private void initFields() {
      wifiScan_ = WifiScanProto.getDefaultInstance();
      displacement_ = LocationProtoBuilder.getDefaultInstance();
      stepInfos_ = Collections.emptyList();
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Nested fields are written only when their presence bit is set, so a default instance in
     * place of an absent field adds no bytes.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, wifiScan_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeMessage(2, displacement_);
      }
      for (int i = 0; i < stepInfos_.size(); i++) {
        output.writeMessage(3, stepInfos_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * A footprint with a 12-byte scan body, no displacement and two 18-byte steps totals (1 + 1 +
     * 12) + 2 × (1 + 1 + 18) = 54 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeMessageSize(1, wifiScan_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeMessageSize(2, displacement_);
      }
      for (int i = 0; i < stepInfos_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, stepInfos_.get(i));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(FootprintProto prototype) {
      return newBuilder().mergeFootprint(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements FootprintProtoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return CrowdSourcingMessages.footprintProtoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                FootprintProto.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * With the library flag on, field builders for all three fields are made eagerly.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getWifiScanFieldBuilder();
          getDisplacementFieldBuilder();
          getStepInfosFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Each nested field is reset through whichever store currently owns it.
       */
      public Builder clear() {
        super.clear();
        if (wifiScanBuilder_ == null) {
          wifiScan_ = WifiScanProto.getDefaultInstance();
        } else {
          wifiScanBuilder_.clear();
        }
        // The presence bit is cleared after either branch, since a cleared field builder still
        // reports a value.
        bitField0_ = (bitField0_ & ~0x00000001);
        if (displacementBuilder_ == null) {
          displacement_ = LocationProtoBuilder.getDefaultInstance();
        } else {
          displacementBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (stepInfosBuilder_ == null) {
          stepInfos_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          stepInfosBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        return create().mergeFootprint(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return CrowdSourcingMessages.footprintProtoDescriptor;
      }

      public FootprintProto getDefaultInstanceForType() {
        return FootprintProto.getDefaultInstance();
      }

      public FootprintProto build() {
        FootprintProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Presence bits 0x01 and 0x02 carry over unchanged. Bit 0x04 is list ownership, so it never
       * reaches the message mask.
       */
      public FootprintProto buildPartial() {
        FootprintProto result = new FootprintProto(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // The message gets the stored value or the field builder's built message; either way the
        // presence bit decides whether it is written.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (wifiScanBuilder_ == null) {
          result.wifiScan_ = wifiScan_;
        } else {
          result.wifiScan_ = wifiScanBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (displacementBuilder_ == null) {
          result.displacement_ = displacement_;
        } else {
          result.displacement_ = displacementBuilder_.build();
        }
        // Same freeze-and-share step as for other lists: it is wrapped unmodifiable, the private
        // bit is cleared, and the builder copies before changing it again.
        if (stepInfosBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            stepInfos_ = Collections.unmodifiableList(stepInfos_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.stepInfos_ = stepInfos_;
        } else {
          result.stepInfos_ = stepInfosBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof FootprintProto) {
          return mergeFootprint((FootprintProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Nested messages are merged field by field through mergeWifiScan and mergeDisplacement,
       * step lists are appended, and unknown fields are merged last.
       */
      public Builder mergeFootprint(FootprintProto other) {
        if (other == FootprintProto.getDefaultInstance()) return this;
        // Only a present scan is merged. An absent one, held as the default instance, leaves this
        // builder's scan unchanged.
        if (other.hasWifiScan()) {
          mergeWifiScan(other.getWifiScan());
        }
        if (other.hasDisplacement()) {
          mergeDisplacement(other.getDisplacement());
        }
        // Same share-if-empty, copy-on-write logic as the other repeated fields.
        if (stepInfosBuilder_ == null) {
          if (!other.stepInfos_.isEmpty()) {
            if (stepInfos_.isEmpty()) {
              stepInfos_ = other.stepInfos_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              ensureStepInfosIsMutable();
              stepInfos_.addAll(other.stepInfos_);
            }
            onChanged();
          }
        } else {
          if (!other.stepInfos_.isEmpty()) {
            if (stepInfosBuilder_.isEmpty()) {
              stepInfosBuilder_.dispose();
              stepInfosBuilder_ = null;
              stepInfos_ = other.stepInfos_;
              bitField0_ = (bitField0_ & ~0x00000004);
              stepInfosBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getStepInfosFieldBuilder() : null;
            } else {
              stepInfosBuilder_.addAllMessages(other.stepInfos_);
            }
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * On failure, everything parsed before the error is merged before the exception propagates.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        FootprintProto parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (FootprintProto) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFootprint(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder mask: 0x01 scan present, 0x02 displacement present, 0x04 stepInfos_ is a private
       * mutable copy.
       */
      private int bitField0_;

      /**
       * Plain store for the scan, used until getWifiScanFieldBuilder takes over and sets it to
       * null.
       */
      private WifiScanProto wifiScan_ = WifiScanProto.getDefaultInstance();
      /**
       * Lazily created holder that lets nested builders change the scan in place. When non-null it
       * is the only store.
       */
      private SingleFieldBuilder<WifiScanProto, WifiScanProto.Builder, WifiScanProtoOrBuilder> wifiScanBuilder_;
      /**
       * Reads from whichever store owns the value, so it never returns the nulled plain field.
       */
      public WifiScanProto getWifiScan() {
        if (wifiScanBuilder_ == null) {
          return wifiScan_;
        } else {
          return wifiScanBuilder_.getMessage();
        }
      }
      /**
       * Replaces the scan outright. With no field builder a null value throws at once; with one,
       * the value goes to setMessage. Presence is set in both cases.
       */
      public Builder setWifiScan(WifiScanProto value) {
        if (wifiScanBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          wifiScan_ = value;
          onChanged();
        } else {
          wifiScanBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }

      /**
       * Unlike setWifiScan this combines values. If a non-default scan is already present, other's
       * fields are merged into it; otherwise value simply replaces it.
       */
      public Builder mergeWifiScan(WifiScanProto value) {
        if (wifiScanBuilder_ == null) {
          // The default-instance check avoids building a merge copy when there is nothing to merge
          // into.
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              wifiScan_ != WifiScanProto.getDefaultInstance()) {
            wifiScan_ =
              WifiScanProto.newBuilder(wifiScan_).mergeWifiScanProto(value).buildPartial();
          } else {
            wifiScan_ = value;
          }
          onChanged();
        } else {
          // The field builder performs the same merge on its own state.
          wifiScanBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }

      /**
       * Hands the current scan to a new SingleFieldBuilder and nulls the plain field, so later
       * reads and writes must go through wifiScanBuilder_.
       */
      private SingleFieldBuilder<WifiScanProto, WifiScanProto.Builder, WifiScanProtoOrBuilder>
          getWifiScanFieldBuilder() {
        if (wifiScanBuilder_ == null) {
          wifiScanBuilder_ = new SingleFieldBuilder<WifiScanProto, WifiScanProto.Builder, WifiScanProtoOrBuilder>(
                  getWifiScan(),
                  getParentForChildren(),
                  isClean());
          // Ownership moves to the field builder here; every accessor above tests wifiScanBuilder_
          // before touching this field.
          wifiScan_ = null;
        }
        return wifiScanBuilder_;
      }

      /**
       * Plain store for the displacement, replaced by displacementBuilder_ once that is created.
       */
      private LocationProtoBuilder displacement_ = LocationProtoBuilder.getDefaultInstance();
      private SingleFieldBuilder<LocationProtoBuilder, LocationProtoBuilder.Builder, VectorOrBuilder> displacementBuilder_;
      public LocationProtoBuilder getDisplacement() {
        if (displacementBuilder_ == null) {
          return displacement_;
        } else {
          return displacementBuilder_.getMessage();
        }
      }
      public Builder setDisplacement(LocationProtoBuilder value) {
        if (displacementBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          displacement_ = value;
          onChanged();
        } else {
          displacementBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }

      /**
       * Same merge-or-replace rule as mergeWifiScan, using the generic mergeFrom of the
       * displacement's builder.
       */
      public Builder mergeDisplacement(LocationProtoBuilder value) {
        if (displacementBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              displacement_ != LocationProtoBuilder.getDefaultInstance()) {
            displacement_ =
              LocationProtoBuilder.newBuilder(displacement_).mergeFrom(value).buildPartial();
          } else {
            displacement_ = value;
          }
          onChanged();
        } else {
          displacementBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }

      /**
       * Moves the displacement into a field builder and nulls the plain field.
       */
      private SingleFieldBuilder<LocationProtoBuilder, LocationProtoBuilder.Builder, VectorOrBuilder>
          getDisplacementFieldBuilder() {
        if (displacementBuilder_ == null) {
          displacementBuilder_ = new SingleFieldBuilder<LocationProtoBuilder, LocationProtoBuilder.Builder, VectorOrBuilder>(
                  getDisplacement(),
                  getParentForChildren(),
                  isClean());
          displacement_ = null;
        }
        return displacementBuilder_;
      }

      /**
       * Shared immutable empty list until the first change, after which it becomes a private
       * ArrayList marked by bit 0x04.
       */
      private List<StepInfoProto> stepInfos_ =
        Collections.emptyList();
      private void ensureStepInfosIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          stepInfos_ = new ArrayList<StepInfoProto>(stepInfos_);
          bitField0_ |= 0x00000004;
         }
      }

      private RepeatedFieldBuilder<StepInfoProto, StepInfoProto.Builder, StepInfoProtoOrBuilder> stepInfosBuilder_;

      /**
       * Appends all values through whichever store owns the list, copying a shared list first.
       */
      public Builder addAllStepInfos(
          Iterable<? extends StepInfoProto> values) {
        if (stepInfosBuilder_ == null) {
          ensureStepInfosIsMutable();
          super.addAll(values, stepInfos_);
          onChanged();
        } else {
          stepInfosBuilder_.addAllMessages(values);
        }
        return this;
      }

      private RepeatedFieldBuilder<StepInfoProto, StepInfoProto.Builder, StepInfoProtoOrBuilder>
          getStepInfosFieldBuilder() {
        if (stepInfosBuilder_ == null) {
          stepInfosBuilder_ = new RepeatedFieldBuilder<StepInfoProto, StepInfoProto.Builder, StepInfoProtoOrBuilder>(
                  stepInfos_,
                  ((bitField0_ & 0x00000004) == 0x00000004),
                  getParentForChildren(),
                  isClean());
          stepInfos_ = null;
        }
        return stepInfosBuilder_;
      }

    }

    static {
      // Creates the default footprint whose nested defaults come from initFields.
      defaultInstance = new FootprintProto(true);
      defaultInstance.initFields();
    }

  }

  public interface WifiScanProtoOrBuilder extends MessageOrBuilder {}
  /**
   * Scan message: an optional int64 timestamp and a repeated list of entries. Bit 0x01 marks the
   * timestamp.
   */
  public static final class WifiScanProto extends
      GeneratedMessage
      implements WifiScanProtoOrBuilder {
    private WifiScanProto(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private WifiScanProto(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final WifiScanProto defaultInstance;
    public static WifiScanProto getDefaultInstance() {
      return defaultInstance;
    }

    public WifiScanProto getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Tag 8 fills the timestamp and tag 18 appends one entry; anything else goes to unknown
     * fields.
     */
    private WifiScanProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 with wire type 0, a varint.
            case 8: {
              bitField0_ |= 0x00000001;
              timestamp_ = input.readInt64();
              break;
            }
            // The local mask bit for this list is 0x02, the same position the Builder uses for it.
            case 18: {
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                aps_ = new ArrayList<WifiScanApProto>();
                mutable_bitField0_ |= 0x00000002;
              }
              aps_.add(input.readMessage(WifiScanApProto.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Freezes the entry list if one was allocated during parsing.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          aps_ = Collections.unmodifiableList(aps_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CrowdSourcingMessages.wifiScanProtoFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WifiScanProto.class, Builder.class);
    }

    public static Parser<WifiScanProto> PARSER =
        new AbstractParser<WifiScanProto>() {
      public WifiScanProto parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new WifiScanProto(input, extensionRegistry);
      }
    };

    @Override
    public Parser<WifiScanProto> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    /**
     * Holds the default 0 when absent; only hasTimestamp tells absence apart from an explicit 0.
     */
    private long timestamp_;
    public boolean hasTimestamp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getTimestamp() {
      return timestamp_;
    }

    /**
     * Reached only through the count and index accessors below.
     */
    private List<WifiScanApProto> aps_;
    /**
     * 0 for an absent field, because the empty list stands in for it.
     */
    public int getApsCount() {
      return aps_.size();
    }
    /**
     * Indexes straight into the list, so an index outside 0 to count - 1 throws
     * IndexOutOfBoundsException.
     */
    public WifiScanApProto getAps(int index) {
      return aps_.get(index);
    }

    private void initFields() {
      timestamp_ = 0L;
      aps_ = Collections.emptyList();
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Timestamp first if present, then each entry under field 2, then unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, timestamp_);
      }
      for (int i = 0; i < aps_.size(); i++) {
        output.writeMessage(2, aps_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * A scan with timestamp 1000 and two 4-byte entries totals (1 + 2) + 2 × (1 + 1 + 4) = 15
     * bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt64Size(1, timestamp_);
      }
      for (int i = 0; i < aps_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, aps_.get(i));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(WifiScanProto prototype) {
      return newBuilder().mergeWifiScanProto(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements WifiScanProtoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return CrowdSourcingMessages.wifiScanProtoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                WifiScanProto.class, Builder.class);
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
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getApsFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets the timestamp and its bit, then the list through its current owner.
       */
      public Builder clear() {
        super.clear();
        timestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        if (apsBuilder_ == null) {
          aps_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          apsBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        return create().mergeWifiScanProto(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return CrowdSourcingMessages.wifiScanProtoDescriptor;
      }

      public WifiScanProto getDefaultInstanceForType() {
        return WifiScanProto.getDefaultInstance();
      }

      public WifiScanProto build() {
        WifiScanProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Timestamp presence carries over as bit 0x01. List bit 0x02 only records ownership and is
       * cleared when the list is frozen and shared.
       */
      public WifiScanProto buildPartial() {
        WifiScanProto result = new WifiScanProto(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.timestamp_ = timestamp_;
        if (apsBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            aps_ = Collections.unmodifiableList(aps_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.aps_ = aps_;
        } else {
          result.aps_ = apsBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof WifiScanProto) {
          return mergeWifiScanProto((WifiScanProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * A set timestamp overwrites this builder's value, entries are appended, and unknown fields
       * are merged.
       */
      public Builder mergeWifiScanProto(WifiScanProto other) {
        if (other == WifiScanProto.getDefaultInstance()) return this;
        // Merging uses the setter, so the presence bit is set even for 0.
        if (other.hasTimestamp()) {
          setTimestamp(other.getTimestamp());
        }
        if (apsBuilder_ == null) {
          if (!other.aps_.isEmpty()) {
            if (aps_.isEmpty()) {
              aps_ = other.aps_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              ensureApsIsMutable();
              aps_.addAll(other.aps_);
            }
            onChanged();
          }
        } else {
          if (!other.aps_.isEmpty()) {
            if (apsBuilder_.isEmpty()) {
              apsBuilder_.dispose();
              apsBuilder_ = null;
              aps_ = other.aps_;
              bitField0_ = (bitField0_ & ~0x00000002);
              apsBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getApsFieldBuilder() : null;
            } else {
              apsBuilder_.addAllMessages(other.aps_);
            }
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Merges a partly parsed scan before rethrowing a parse error.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        WifiScanProto parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (WifiScanProto) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeWifiScanProto(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder mask: 0x01 timestamp present, 0x02 aps_ is a private mutable copy.
       */
      private int bitField0_;

      private long timestamp_;
      public Builder setTimestamp(long value) {
        bitField0_ |= 0x00000001;
        timestamp_ = value;
        onChanged();
        return this;
      }

      private List<WifiScanApProto> aps_ =
        Collections.emptyList();
      /**
       * Copy-on-write guard for the entry list.
       */
      private void ensureApsIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          aps_ = new ArrayList<WifiScanApProto>(aps_);
          bitField0_ |= 0x00000002;
         }
      }

      private RepeatedFieldBuilder<WifiScanApProto, WifiScanApProto.Builder, WifiScanApProtoOrBuilder> apsBuilder_;

      /**
       * Appends all values, copying a shared list first, unless a field builder owns the list.
       */
      public Builder addAllAps(
          Iterable<? extends WifiScanApProto> values) {
        if (apsBuilder_ == null) {
          ensureApsIsMutable();
          super.addAll(values, aps_);
          onChanged();
        } else {
          apsBuilder_.addAllMessages(values);
        }
        return this;
      }

      /**
       * Moves the entry list into a RepeatedFieldBuilder, passing whether it is private, then
       * nulls aps_.
       */
      private RepeatedFieldBuilder<WifiScanApProto, WifiScanApProto.Builder, WifiScanApProtoOrBuilder>
          getApsFieldBuilder() {
        if (apsBuilder_ == null) {
          apsBuilder_ = new RepeatedFieldBuilder<WifiScanApProto, WifiScanApProto.Builder, WifiScanApProtoOrBuilder>(
                  aps_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          aps_ = null;
        }
        return apsBuilder_;
      }

    }

    static {
      // Creates the default scan; initFields supplies its 0 timestamp and empty list.
      defaultInstance = new WifiScanProto(true);
      defaultInstance.initFields();
    }

  }

  public interface WifiScanApProtoOrBuilder extends MessageOrBuilder {}
  /**
   * Entry message with two optional scalars: an int64 id in field 1 and a zigzag-encoded signed
   * int in field 2. It has no lists, so the parse loop needs no mutable mask.
   */
  public static final class WifiScanApProto extends
      GeneratedMessage
      implements WifiScanApProtoOrBuilder {
    private WifiScanApProto(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private WifiScanApProto(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final WifiScanApProto defaultInstance;
    public static WifiScanApProto getDefaultInstance() {
      return defaultInstance;
    }

    public WifiScanApProto getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Simple loop: tags 8 and 16 set scalars, and anything else goes to unknown fields.
     */
    private WifiScanApProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a plain varint. A positive value below 2^48 takes at most 7
            // bytes; a negative one takes 10.
            case 8: {
              bitField0_ |= 0x00000001;
              mac_ = input.readInt64();
              break;
            }
            // Tag 16 is field 2 with wire type 0, decoded as a zigzag varint.
            case 16: {
              bitField0_ |= 0x00000002;
              // Zigzag maps n to (n << 1) ^ (n >> 31), so -1 becomes 1, 1 becomes 2 and -50
              // becomes 99, keeping small negative numbers short.
              level_ = input.readSInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CrowdSourcingMessages.wifiScanApProtoFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WifiScanApProto.class, Builder.class);
    }

    public static Parser<WifiScanApProto> PARSER =
        new AbstractParser<WifiScanApProto>() {
      public WifiScanApProto parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new WifiScanApProto(input, extensionRegistry);
      }
    };

    @Override
    public Parser<WifiScanApProto> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    /**
     * Holds 0 when absent; hasMac separates absence from an explicit 0.
     */
    private long mac_;
    public boolean hasMac() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getMac() {
      return mac_;
    }

    /**
     * The signed value after zigzag decoding; negative values are normal here.
     */
    private int level_;
    public boolean hasLevel() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getLevel() {
      return level_;
    }

    private void initFields() {
      mac_ = 0L;
      level_ = 0;
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the id as int64 and the level as sint32, so both ends must agree on zigzag for field
     * 2.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, mac_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeSInt32(2, level_);
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * An entry with id 5 and level -50 totals (1 + 1) + (1 + 1) = 4 bytes, because 99 fits in one
     * varint byte.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt64Size(1, mac_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // A level of -70 zigzags to 139, which needs two varint bytes, so this adds 3.
        size += CodedOutputStream
          .computeSInt32Size(2, level_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(WifiScanApProto prototype) {
      return newBuilder().mergeWifiScanAp(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements WifiScanApProtoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return CrowdSourcingMessages.wifiScanApProtoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                WifiScanApProto.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * No message fields here, so there are no field builders to force.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Zeroes both scalars and clears both presence bits.
       */
      public Builder clear() {
        super.clear();
        mac_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        level_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      public Builder clone() {
        return create().mergeWifiScanAp(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return CrowdSourcingMessages.wifiScanApProtoDescriptor;
      }

      public WifiScanApProto getDefaultInstanceForType() {
        return WifiScanApProto.getDefaultInstance();
      }

      public WifiScanApProto build() {
        WifiScanApProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Builder and message use the same bit positions here, 0x01 for the id and 0x02 for the
       * level, so the mask is copied bit by bit.
       */
      public WifiScanApProto buildPartial() {
        WifiScanApProto result = new WifiScanApProto(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.mac_ = mac_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.level_ = level_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof WifiScanApProto) {
          return mergeWifiScanAp((WifiScanApProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Overwrites only the scalars that other has set, then merges unknown fields.
       */
      public Builder mergeWifiScanAp(WifiScanApProto other) {
        if (other == WifiScanApProto.getDefaultInstance()) return this;
        if (other.hasMac()) {
          setMac(other.getMac());
        }
        if (other.hasLevel()) {
          setLevel(other.getLevel());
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
        WifiScanApProto parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (WifiScanApProto) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeWifiScanAp(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private long mac_;
      /**
       * Sets presence even for 0, so the field is then written.
       */
      public Builder setMac(long value) {
        bitField0_ |= 0x00000001;
        mac_ = value;
        onChanged();
        return this;
      }

      private int level_;
      /**
       * Any int is accepted; the value is zigzag-encoded only when written.
       */
      public Builder setLevel(int value) {
        bitField0_ |= 0x00000002;
        level_ = value;
        onChanged();
        return this;
      }

    }

    static {
      defaultInstance = new WifiScanApProto(true);
      defaultInstance.initFields();
    }

  }

  public interface StepInfoProtoOrBuilder extends MessageOrBuilder {}
  /**
   * Step message: one optional enum and seven optional doubles. Presence bits 0x01 to 0x80 match
   * fields 1 to 8 in both the message and its Builder.
   */
  public static final class StepInfoProto extends
      GeneratedMessage
      implements StepInfoProtoOrBuilder {
    private StepInfoProto(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private StepInfoProto(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final StepInfoProto defaultInstance;
    public static StepInfoProto getDefaultInstance() {
      return defaultInstance;
    }

    public StepInfoProto getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads the enum as a varint and each double as fixed 8 bytes; enum numbers outside the known
     * set are diverted to unknown fields.
     */
    private StepInfoProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 with wire type 0, the enum's wire number.
            case 8: {
          int rawValue = input.readEnum();
          // forNumber returns null for any number other than 1 or 2.
          StepType value = StepType.forNumber(rawValue);
              // An unrecognized number such as 3 is kept in unknown fields under field 1 with
              // hasStepType left false, so it is written back out unchanged.
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                stepType_ = value;
              }
              break;
            }
            // Tag 17 is field 2 with wire type 1, a fixed 64-bit double. The later doubles follow
            // the same pattern, up to tag 65 for field 8.
            case 17: {
              bitField0_ |= 0x00000002;
              direction_ = input.readDouble();
              break;
            }
            case 25: {
              bitField0_ |= 0x00000004;
              begin_ = input.readDouble();
              break;
            }
            case 33: {
              bitField0_ |= 0x00000008;
              duration_ = input.readDouble();
              break;
            }
            case 41: {
              bitField0_ |= 0x00000010;
              accMaxPeak_ = input.readDouble();
              break;
            }
            case 49: {
              bitField0_ |= 0x00000020;
              accMinPeak_ = input.readDouble();
              break;
            }
            case 57: {
              bitField0_ |= 0x00000040;
              accAvg_ = input.readDouble();
              break;
            }
            // Tag 65 is field 8 with wire type 1 (8 << 3 | 1).
            case 65: {
              bitField0_ |= 0x00000080;
              magnetometerMean_ = input.readDouble();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CrowdSourcingMessages.stepInfoProtoFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              StepInfoProto.class, Builder.class);
    }

    public static Parser<StepInfoProto> PARSER =
        new AbstractParser<StepInfoProto>() {
      public StepInfoProto parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new StepInfoProto(input, extensionRegistry);
      }
    };

    @Override
    public Parser<StepInfoProto> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    /**
     * Holds SIDE_POCKET when absent, so getStepType alone cannot show that no value was sent.
     */
    private StepType stepType_;
    public boolean hasStepType() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public StepType getStepType() {
      return stepType_;
    }

    /**
     * Each double field keeps 0.0 until set; its presence bit, not the value, decides whether it
     * is written.
     */
    private double direction_;
    public boolean hasDirection() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public double getDirection() {
      return direction_;
    }

    private double begin_;
    public boolean hasBegin() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public double getBegin() {
      return begin_;
    }

    private double duration_;
    public boolean hasDuration() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public double getDuration() {
      return duration_;
    }

    private double accMaxPeak_;
    public boolean hasAccMaxPeak() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public double getAccMaxPeak() {
      return accMaxPeak_;
    }

    private double accMinPeak_;
    public boolean hasAccMinPeak() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public double getAccMinPeak() {
      return accMinPeak_;
    }

    private double accAvg_;
    public boolean hasAccAvg() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public double getAccAvg() {
      return accAvg_;
    }

    private double magnetometerMean_;
    public boolean hasMagnetometerMean() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public double getMagnetometerMean() {
      return magnetometerMean_;
    }

    /**
     * Sets the enum default to SIDE_POCKET and every double to 0.0, with no presence bits set.
     */
    private void initFields() {
      // The enum default is the first declared constant, wire number 1.
      stepType_ = StepType.SIDE_POCKET;
      direction_ = 0D;
      begin_ = 0D;
      duration_ = 0D;
      accMaxPeak_ = 0D;
      accMinPeak_ = 0D;
      accAvg_ = 0D;
      magnetometerMean_ = 0D;
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the enum by its wire number, not its ordinal, then each present double in field
     * order.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, stepType_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeDouble(2, direction_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeDouble(3, begin_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeDouble(4, duration_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeDouble(5, accMaxPeak_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeDouble(6, accMinPeak_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeDouble(7, accAvg_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeDouble(8, magnetometerMean_);
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * With every field set, the size is 2 for the enum (tag plus one varint byte) and 7 × 9 for
     * the doubles, 65 bytes plus unknown fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // A known enum number is 1 or 2, which fits in a single varint byte.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, stepType_.getNumber());
      }
      // A double always costs 9 bytes: 1 tag byte and 8 fixed bytes.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeDoubleSize(2, direction_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeDoubleSize(3, begin_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeDoubleSize(4, duration_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeDoubleSize(5, accMaxPeak_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeDoubleSize(6, accMinPeak_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeDoubleSize(7, accAvg_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeDoubleSize(8, magnetometerMean_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(StepInfoProto prototype) {
      return newBuilder().mergeStepInfo(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements StepInfoProtoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return CrowdSourcingMessages.stepInfoProtoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                StepInfoProto.class, Builder.class);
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
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Restores every default and clears all eight presence bits.
       */
      public Builder clear() {
        super.clear();
        stepType_ = StepType.SIDE_POCKET;
        bitField0_ = (bitField0_ & ~0x00000001);
        direction_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000002);
        begin_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000004);
        duration_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000008);
        accMaxPeak_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000010);
        accMinPeak_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000020);
        accAvg_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000040);
        magnetometerMean_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
      }

      public Builder clone() {
        return create().mergeStepInfo(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return CrowdSourcingMessages.stepInfoProtoDescriptor;
      }

      public StepInfoProto getDefaultInstanceForType() {
        return StepInfoProto.getDefaultInstance();
      }

      public StepInfoProto build() {
        StepInfoProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Presence bits map one to one, so the builder mask becomes the message mask unchanged.
       */
      public StepInfoProto buildPartial() {
        StepInfoProto result = new StepInfoProto(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.stepType_ = stepType_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.direction_ = direction_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.begin_ = begin_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.duration_ = duration_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.accMaxPeak_ = accMaxPeak_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.accMinPeak_ = accMinPeak_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.accAvg_ = accAvg_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.magnetometerMean_ = magnetometerMean_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof StepInfoProto) {
          return mergeStepInfo((StepInfoProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Each field that other has set overwrites this builder's value through its setter; unset
       * fields are left alone.
       */
      public Builder mergeStepInfo(StepInfoProto other) {
        if (other == StepInfoProto.getDefaultInstance()) return this;
        if (other.hasStepType()) {
          setStepType(other.getStepType());
        }
        if (other.hasDirection()) {
          setDirection(other.getDirection());
        }
        if (other.hasBegin()) {
          setBegin(other.getBegin());
        }
        if (other.hasDuration()) {
          setDuration(other.getDuration());
        }
        if (other.hasAccMaxPeak()) {
          setAccMaxPeak(other.getAccMaxPeak());
        }
        if (other.hasAccMinPeak()) {
          setAccMinPeak(other.getAccMinPeak());
        }
        if (other.hasAccAvg()) {
          setAccAvg(other.getAccAvg());
        }
        if (other.hasMagnetometerMean()) {
          setMagnetometerMean(other.getMagnetometerMean());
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
        StepInfoProto parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (StepInfoProto) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeStepInfo(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private StepType stepType_ = StepType.SIDE_POCKET;

      /**
       * Rejects null before setting the bit, so a present step type is never null.
       */
      public Builder setStepType(StepType value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        stepType_ = value;
        onChanged();
        return this;
      }

      private double direction_;
      public Builder setDirection(double value) {
        bitField0_ |= 0x00000002;
        direction_ = value;
        onChanged();
        return this;
      }

      private double begin_;
      public Builder setBegin(double value) {
        bitField0_ |= 0x00000004;
        begin_ = value;
        onChanged();
        return this;
      }

      private double duration_;
      public Builder setDuration(double value) {
        bitField0_ |= 0x00000008;
        duration_ = value;
        onChanged();
        return this;
      }

      private double accMaxPeak_;
      public Builder setAccMaxPeak(double value) {
        bitField0_ |= 0x00000010;
        accMaxPeak_ = value;
        onChanged();
        return this;
      }

      private double accMinPeak_;
      public Builder setAccMinPeak(double value) {
        bitField0_ |= 0x00000020;
        accMinPeak_ = value;
        onChanged();
        return this;
      }

      private double accAvg_;
      public Builder setAccAvg(double value) {
        bitField0_ |= 0x00000040;
        accAvg_ = value;
        onChanged();
        return this;
      }

      private double magnetometerMean_;
      public Builder setMagnetometerMean(double value) {
        bitField0_ |= 0x00000080;
        magnetometerMean_ = value;
        onChanged();
        return this;
      }

    }

    static {
      defaultInstance = new StepInfoProto(true);
      defaultInstance.initFields();
    }

  }

  /**
   * Step kinds. Each constant keeps its position in the descriptor's value list and its wire
   * number separately.
   */
  public enum StepType
      implements ProtocolMessageEnum {
    /**
     * Position 0, wire number 1. Wire number 0 is not used, so 0 on the wire reads as unknown.
     */
    SIDE_POCKET(0, 1),
    HAND(1, 2),
    ;

    /**
     * Position in the descriptor's value list, used by getValueDescriptor.
     */
    private final int index;
    /**
     * Number written on the wire and returned by getNumber.
     */
    private final int value;

    private StepType(int index, int value) {
      this.index = index;
      this.value = value;
    }

    public final int getNumber() { return value; }

    /**
     * Maps a wire number to a constant, or to null for any other number, and the parser depends on
     * that null.
     */
    public static StepType forNumber(int value) {
      switch (value) {
        case 1: return SIDE_POCKET;
        case 2: return HAND;
        default: return null;
      }
    }

    /**
     * Lookup adapter that goes through forNumber.
     */
    private static Internal.EnumLiteMap<StepType>
        internalValueMap =
          new Internal.EnumLiteMap<StepType>() {
            public StepType findValueByNumber(int number) {
              return StepType.forNumber(number);
            }
          };

    /**
     * Looks the value up by index, so the constant order must match the descriptor's value order.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * The first enum type in the file descriptor; the descriptor must declare this enum first.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return CrowdSourcingMessages.getDescriptor().getEnumTypes().get(0);
    }

    private static final StepType[] VALUES = values();

  }

  /**
   * Descriptor and accessor-table pairs for each message, all assigned by the static block below
   * and read lazily by the nested classes.
   */
  private static Descriptors.Descriptor
    csLogProtoDescriptor;
  private static 
    GeneratedMessage.FieldAccessorTable csLogProtoFieldAccessorTable;
  private static Descriptors.Descriptor
    csSegmentProtoDescriptor;
  private static 
    GeneratedMessage.FieldAccessorTable csSegmentProtoFieldAccessorTable;
  private static Descriptors.Descriptor
    footprintProtoDescriptor;
  private static 
    GeneratedMessage.FieldAccessorTable footprintProtoFieldAccessorTable;
  private static Descriptors.Descriptor
    wifiScanProtoDescriptor;
  private static 
    GeneratedMessage.FieldAccessorTable wifiScanProtoFieldAccessorTable;
  private static Descriptors.Descriptor
    wifiScanApProtoDescriptor;
  private static 
    GeneratedMessage.FieldAccessorTable wifiScanApProtoFieldAccessorTable;
  private static Descriptors.Descriptor
    stepInfoProtoDescriptor;
  private static 
    GeneratedMessage.FieldAccessorTable stepInfoProtoFieldAccessorTable;

  /**
   * Returns the file descriptor, which is non-null only after the static initializer has finished.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Set through the assigner callback while the serialized data is being built into a descriptor.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of crowd_sourcing.proto.
    String[] descriptorData = {
      "\n\024crowd_sourcing.proto\022\010messages\032\014vector." +
      "proto\032\022access_point.proto\"\332\001\n\nCSLogProto" +
      "\022*\n\010segments\030\001 \003(\0132\030.messages.CSSegmentPr" +
      "oto\022+\n\014accessPoints\030\002 \003(\0132\025.messages.Acce" +
      "ssPoint\022\021\n\tretail_id\030\003 \001(\t\022\023\n\013api_versio" +
      "n\030\004 \001(\t\022\016\n\006app_id\030\005 \001(\t\022\017\n\007user_id\030\006 \001(\t" +
      "\022\025\n\ramazon_s3_key\030\007 \001(\t\022\023\n\013upload_time\030\010" +
      " \001(\003\"v\n\016CSSegmentProto\022,\n\nfootprints\030\001 \003" +
      "(\0132\030.messages.FootprintProto\022\021\n\tretail_i" +
      "d\030\002 \001(\t\022\020\n\010latitude\030\003 \001(\002\022\021\n\tlongitude\030\004" +
      " \001(\002\"\220\001\n\016FootprintProto\022)\n\010wifiScan\030\001 \001(" +
      "\0132\027.messages.WifiScanProto\022&\n\014displaceme" +
      "nt\030\002 \001(\0132\020.messages.Vector\022+\n\nstep_infos\030" +
      "\003 \003(\0132\027.messages.StepInfoProto\"J\n\rWifiSc" +
      "anProto\022\021\n\ttimestamp\030\001 \001(\003\022&\n\003aps\030\002 \003(\0132" +
      "\031.messages.WifiScanApProto\"-\n\017WifiScanAp" +
      "Proto\022\013\n\003mac\030\001 \001(\003\022\r\n\005level\030\002 \001(\021\"\302\001\n\rSt" +
      "epInfoProto\022%\n\tstep_type\030\001 \001(\0162\022.message" +
      "s.StepType\022\021\n\tdirection\030\002 \001(\001\022\r\n\005begin\030\003" +
      " \001(\001\022\020\n\010duration\030\004 \001(\001\022\024\n\014acc_max_peak\030\005" +
      " \001(\001\022\024\n\014acc_min_peak\030\006 \001(\001\022\017\n\007acc_avg\030\007 " +
      "\001(\001\022\031\n\021magnetometer_mean\030\010 \001(\001*%\n\010StepTy" +
      "pe\022\017\n\013SIDE_POCKET\020\001\022\010\n\004HAND\020\002B)\n\020in.ubee" +
      ".messagesB\025CrowdSourcingMessages"
    };
    // The library calls this once with the built root, which is stored before the per-message
    // lookups below run. Returning null means no extensions need registering.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Parses the serialized data and links it against the two dependency descriptors passed in,
    // whose classes must therefore be loadable first.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          LocationProto.getDescriptor(),
          AccessPointProto.getDescriptor(),
        }, assigner);
    // Message types are taken by index in declaration order, so indices 0 to 5 must stay matched
    // to the classes that use them.
    csLogProtoDescriptor =
      getDescriptor().getMessageTypes().get(0);
    // The camel-case names are used by reflection to find accessor methods for each field, in
    // field order, when ensureFieldAccessorsInitialized first runs.
    csLogProtoFieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
          csLogProtoDescriptor,
          new String[] { "Segments", "AccessPoints", "RetailId", "ApiVersion", "AppId", "UserId", "AmazonS3Key", "UploadTime", });
    // Index 1 is the segment type, and its names follow its four fields in order.
    csSegmentProtoDescriptor =
      getDescriptor().getMessageTypes().get(1);
    csSegmentProtoFieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
          csSegmentProtoDescriptor,
          new String[] { "Footprints", "RetailId", "Latitude", "Longitude", });
    footprintProtoDescriptor =
      getDescriptor().getMessageTypes().get(2);
    footprintProtoFieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
          footprintProtoDescriptor,
          new String[] { "WifiScan", "Displacement", "StepInfos", });
    wifiScanProtoDescriptor =
      getDescriptor().getMessageTypes().get(3);
    wifiScanProtoFieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
          wifiScanProtoDescriptor,
          new String[] { "Timestamp", "Aps", });
    wifiScanApProtoDescriptor =
      getDescriptor().getMessageTypes().get(4);
    wifiScanApProtoFieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
          wifiScanApProtoDescriptor,
          new String[] { "Mac", "Level", });
    // Index 5 is the step type. Its eight names match fields 1 to 8.
    stepInfoProtoDescriptor =
      getDescriptor().getMessageTypes().get(5);
    stepInfoProtoFieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
          stepInfoProtoDescriptor,
          new String[] { "StepType", "Direction", "Begin", "Duration", "AccMaxPeak", "AccMinPeak", "AccAvg", "MagnetometerMean", });
    // Touches both dependency descriptors so their classes are fully initialized along with this
    // one.
    LocationProto.getDescriptor();
    AccessPointProto.getDescriptor();
  }

}
