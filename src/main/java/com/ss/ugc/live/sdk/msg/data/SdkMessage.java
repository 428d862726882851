/*
 * Defines the Wire protobuf envelope for one delivered message: a method string, an opaque byte
 * payload, an int64 msg_id, an int32 msg_type and an int64 offset on tags 1 to 5. Messages are
 * built through SdkMessageBuilder, whose fields start at empty or zero values. The nested adapter
 * decodes by filling a fresh builder tag by tag and keeps unrecognised tags as unknown fields. Two
 * transient fields exist only in memory and take no part in encoding, equality, hashing or builder
 * copies.
 */
package com.ss.ugc.live.sdk.msg.data;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class SdkMessage extends AndroidMessage<SdkMessage, SdkMessage.SdkMessageBuilder> {
  /**
   * Declared before CREATOR, which reads it while the class initialises.
   */
  public static final ProtoAdapter<SdkMessage> ADAPTER = new ProtoAdapter_SdkMessage();

  public static final Parcelable.Creator<SdkMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_METHOD = "";

  public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final Long DEFAULT_OFFSET = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String method;

  /**
   * Kept as raw bytes: this class never parses it, and toString() leaves it out.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString payload;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long msg_id;

  /**
   * Encoded as a varint, so a negative value takes ten bytes on the wire while values from 0 to
   * 127 take one.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer msg_type;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long offset;

  /**
   * Not a WireField, and not copied by newBuilder(), equals(), hashCode() or the adapter. It is
   * therefore lost after encoding, parcelling or rebuilding and must be set again on the resulting
   * object; transient also keeps it out of Java serialisation.
   */
  public transient boolean fromHttp;

  /**
   * Has the same in-memory-only lifetime as fromHttp, and is 0 on any freshly decoded or built
   * message.
   */
  public transient long timestamp;

  public SdkMessage(String method, ByteString payload, Long msg_id, Integer msg_type, Long offset) {
    this(method, payload, msg_id, msg_type, offset, ByteString.EMPTY);
  }

  /**
   * Fields are stored as given, so a direct caller can leave any of them null; the builder and
   * decoder start from "", empty bytes and 0 instead.
   */
  public SdkMessage(String method, ByteString payload, Long msg_id, Integer msg_type, Long offset, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.method = method;
    this.payload = payload;
    this.msg_id = msg_id;
    this.msg_type = msg_type;
    this.offset = offset;
  }

  @Override
  public SdkMessageBuilder newBuilder() {
    SdkMessageBuilder builder = new SdkMessageBuilder();
    builder.method = method;
    builder.payload = payload;
    builder.msg_id = msg_id;
    builder.msg_type = msg_type;
    builder.offset = offset;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkMessage)) return false;
    SdkMessage o = (SdkMessage) other;
    // Compares unknown fields and all five tagged fields, but not fromHttp or timestamp, so two
    // messages that differ only in those compare equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(method, o.method)
        && Internal.equals(payload, o.payload)
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(offset, o.offset);
  }

  @Override
  public int hashCode() {
    // The hash is cached in super.hashCode, with 0 meaning "not computed", so a hash that really
    // is 0 is recomputed on every call with the same outcome.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (method != null ? method.hashCode() : 0);
      result = result * 37 + (payload != null ? payload.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (offset != null ? offset.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (method != null) {
      builder.append(", method=");
      builder.append(method);
    }
    if (msg_id != null) {
      builder.append(", msg_id=");
      builder.append(msg_id);
    }
    if (msg_type != null) {
      builder.append(", msg_type=");
      builder.append(msg_type);
    }
    if (offset != null) {
      builder.append(", offset=");
      builder.append(offset);
    }
    // The payload is not printed and the prefix reads "Message{". Example: method "m", msg_id 1,
    // msg_type 0 and offset 2 give "Message{method=m, msg_id=1, msg_type=0, offset=2}".
    return builder.replace(0, 2, "Message{").append('}').toString();
  }

  public static final class SdkMessageBuilder extends Message.Builder<SdkMessage, SdkMessageBuilder> {
    public String method;

    public ByteString payload;

    public Long msg_id;

    public Integer msg_type;

    public Long offset;

    @Override
    public SdkMessage build() {
      return create();
    }

    /**
     * These defaults mean a decoded message that lacks a tag still holds "", empty bytes or 0 for
     * it rather than null.
     */
    public SdkMessageBuilder() {
      method = "";
      payload = ByteString.EMPTY;
      msg_id = 0L;
      msg_type = 0;
      offset = 0L;
    }

    public SdkMessageBuilder setMethod(String method) {
      this.method = method;
      return this;
    }

    public SdkMessageBuilder setPayload(ByteString payload) {
      this.payload = payload;
      return this;
    }

    public SdkMessageBuilder setMsgId(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public SdkMessageBuilder setMsgType(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    public SdkMessageBuilder setOffset(Long offset) {
      this.offset = offset;
      return this;
    }

    public SdkMessage create() {
      return new SdkMessage(method, payload, msg_id, msg_type, offset, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SdkMessage extends ProtoAdapter<SdkMessage> {
    public ProtoAdapter_SdkMessage() {
      super(FieldEncoding.LENGTH_DELIMITED, SdkMessage.class);
    }

    @Override
    public int encodedSize(SdkMessage value) {
      // Example: method "abc" costs 1+1+3 = 5 bytes, an empty payload 1+1 = 2, msg_id 300 1+2 = 3,
      // msg_type 0 2 and offset 0 2, totalling 14 with no unknown fields. Null fields add nothing.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.method)
          + ProtoAdapter.BYTES.encodedSizeWithTag(2, value.payload)
          + ProtoAdapter.INT64.encodedSizeWithTag(3, value.msg_id)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.msg_type)
          + ProtoAdapter.INT64.encodedSizeWithTag(5, value.offset)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkMessage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.method);
      ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.msg_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.msg_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.offset);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SdkMessage decode(ProtoReader reader) throws IOException {
      SdkMessageBuilder builder = new SdkMessageBuilder();
      long token = reader.beginMessage();
      // The loop ends when nextTag() returns -1 at this message's bound. A repeated tag overwrites
      // the earlier value, and a missing tag keeps the builder default.
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
          case 1: builder.setMethod(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setPayload(ProtoAdapter.BYTES.decode(reader)); break;
          case 3: builder.setMsgId(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.setMsgType(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.setOffset(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and kept, so
            // re-encoding writes it back after tag 5.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.create();
    }

    @Override
    public SdkMessage redact(SdkMessage value) {
      // No field is marked as redacted, so all five values survive and only unknown fields are
      // dropped.
      SdkMessageBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.create();
    }
  }
}
