/*
 * Holds one decoded server response for message fetching and converts it to and from protobuf
 * bytes with the Wire library. Parsing goes through ADAPTER.decode, which fills a Builder tag by
 * tag, keeps tags it does not know as unknown fields, and calls buildResponse to freeze the
 * result. Writing goes back through the same adapter: encode emits tags 1 to 12 in order and then
 * the saved unknown bytes, and encodedSize adds up the same fields. Builder and newBuilder move
 * data between the immutable message and a mutable copy, and CREATOR lets Android Parcel code
 * rebuild an instance through ADAPTER.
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
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * Instances are immutable once built; build a changed copy through newBuilder and the Builder.
 */
public final class SdkResponse extends AndroidMessage<SdkResponse, SdkResponse.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared, stateless codec used by encode/decode, by the Parcelable CREATOR and by Message
   * machinery from the base class.
   */
  public static final ProtoAdapter<SdkResponse> ADAPTER = new ProtoAdapter_SdkResponse();

  /**
   * Parcel support reuses the protobuf encoding from ADAPTER rather than writing each field by
   * hand.
   */
  public static final Parcelable.Creator<SdkResponse> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * The DEFAULT_ constants seed a fresh Builder, so a response decoded from bytes that lack a tag
   * ends up with "", 0 or false, not null.
   */
  public static final String DEFAULT_CURSOR = "";

  public static final Long DEFAULT_FETCH_INTERVAL = 0L;

  public static final Long DEFAULT_NOW = 0L;

  public static final Integer DEFAULT_FETCH_TYPE = 0;

  public static final String DEFAULT_INTERNAL_EXT = "";

  public static final Long DEFAULT_HEARTBEAT_DURATION = 0L;

  public static final Boolean DEFAULT_NEED_ACK = false;

  public static final String DEFAULT_PUSH_SERVER = "";

  public static final String DEFAULT_LIVE_CURSOR = "";

  public static final Boolean DEFAULT_HISTORY_NO_MORE = false;

  /**
   * 消息体
   */
  @WireField(
      tag = 1,
      adapter = "com.ss.ugc.live.sdk.msg.data.SdkMessage#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<SdkMessage> messages;

  /**
   * 游标，下一次拉取的时候需要携带
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String cursor;

  /**
   * fetch间隔时间
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long fetch_interval;

  /**
   * 服务端当前时间
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long now;

  /**
   * Tag 5 string; like the other scalars, the last occurrence in the input wins during decode.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String internal_ext;

  /**
   * fetch类型
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer fetch_type;

  /**
   * 路由信息
   */
  @WireField(
      tag = 7,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> route_params;

  /**
   * 心跳时间，服务端下发
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long heartbeat_duration;

  /**
   * 是否需要发送ack
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean need_ack;

  /**
   * Tag 10 string; defaults to DEFAULT_PUSH_SERVER when the tag is absent from decoded bytes.
   */
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String push_server;

  /**
   * 游标，livesdk的下一次拉取的时候需要携带
   */
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String live_cursor;

  /**
   * 是否已经拉完了直播间相关的历史消息
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean history_no_more;

  /**
   * Convenience form for code-built responses: no unknown fields are carried, so encode writes
   * only tags 1 to 12.
   */
  public SdkResponse(List<SdkMessage> messages, String cursor, Long fetch_interval, Long now, String internal_ext, Integer fetch_type, Map<String, String> route_params, Long heartbeat_duration, Boolean need_ack, String push_server, String live_cursor, Boolean history_no_more) {
    this(messages, cursor, fetch_interval, now, internal_ext, fetch_type, route_params, heartbeat_duration, need_ack, push_server, live_cursor, history_no_more, ByteString.EMPTY);
  }

  /**
   * Both collections are stored as immutable copies, so later changes to the caller's list or map,
   * or to a Builder, do not leak into this instance.
   */
  public SdkResponse(List<SdkMessage> messages, String cursor, Long fetch_interval, Long now, String internal_ext, Integer fetch_type, Map<String, String> route_params, Long heartbeat_duration, Boolean need_ack, String push_server, String live_cursor, Boolean history_no_more, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.messages = Internal.immutableCopyOf("messages", messages);
    this.cursor = cursor;
    this.fetch_interval = fetch_interval;
    this.now = now;
    this.internal_ext = internal_ext;
    this.fetch_type = fetch_type;
    this.route_params = Internal.immutableCopyOf("route_params", route_params);
    this.heartbeat_duration = heartbeat_duration;
    this.need_ack = need_ack;
    this.push_server = push_server;
    this.live_cursor = live_cursor;
    this.history_no_more = history_no_more;
  }

  /**
   * Collections are copied into fresh mutable ones, so editing the builder never touches this
   * instance; unknown fields are carried over so a rebuilt message re-encodes them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.messages = Internal.copyOf("messages", messages);
    builder.cursor = cursor;
    builder.fetch_interval = fetch_interval;
    builder.now = now;
    builder.internal_ext = internal_ext;
    builder.fetch_type = fetch_type;
    builder.route_params = Internal.copyOf("route_params", route_params);
    builder.heartbeat_duration = heartbeat_duration;
    builder.need_ack = need_ack;
    builder.push_server = push_server;
    builder.live_cursor = live_cursor;
    builder.history_no_more = history_no_more;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields take part in equality, so two responses with the same known fields but
   * different extra tags from the wire are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkResponse)) return false;
    SdkResponse o = (SdkResponse) other;
    return unknownFields().equals(o.unknownFields())
        && messages.equals(o.messages)
        && Internal.equals(cursor, o.cursor)
        && Internal.equals(fetch_interval, o.fetch_interval)
        && Internal.equals(now, o.now)
        && Internal.equals(internal_ext, o.internal_ext)
        && Internal.equals(fetch_type, o.fetch_type)
        && route_params.equals(o.route_params)
        && Internal.equals(heartbeat_duration, o.heartbeat_duration)
        && Internal.equals(need_ack, o.need_ack)
        && Internal.equals(push_server, o.push_server)
        && Internal.equals(live_cursor, o.live_cursor)
        && Internal.equals(history_no_more, o.history_no_more);
  }

  /**
   * The hash is cached in the base class field; 0 means not yet computed, so a response whose hash
   * really is 0 is recomputed on every call.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with 0 for a null field, so
      // field order matters.
      result = result * 37 + messages.hashCode();
      result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
      result = result * 37 + (fetch_interval != null ? fetch_interval.hashCode() : 0);
      result = result * 37 + (now != null ? now.hashCode() : 0);
      result = result * 37 + (internal_ext != null ? internal_ext.hashCode() : 0);
      result = result * 37 + (fetch_type != null ? fetch_type.hashCode() : 0);
      result = result * 37 + route_params.hashCode();
      result = result * 37 + (heartbeat_duration != null ? heartbeat_duration.hashCode() : 0);
      result = result * 37 + (need_ack != null ? need_ack.hashCode() : 0);
      result = result * 37 + (push_server != null ? push_server.hashCode() : 0);
      result = result * 37 + (live_cursor != null ? live_cursor.hashCode() : 0);
      result = result * 37 + (history_no_more != null ? history_no_more.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every part starts with ", " so the first two characters can be swapped for the class name
    // below.
    if (messages != null && !messages.isEmpty()) builder.append(", messages=").append(messages);
    if (cursor != null) builder.append(", cursor=").append(cursor);
    if (fetch_interval != null) builder.append(", fetch_interval=").append(fetch_interval);
    if (now != null) builder.append(", now=").append(now);
    if (internal_ext != null) builder.append(", internal_ext=").append(internal_ext);
    if (fetch_type != null) builder.append(", fetch_type=").append(fetch_type);
    if (route_params != null && !route_params.isEmpty()) builder.append(", route_params=").append(route_params);
    if (heartbeat_duration != null) builder.append(", heartbeat_duration=").append(heartbeat_duration);
    if (need_ack != null) builder.append(", need_ack=").append(need_ack);
    if (push_server != null) builder.append(", push_server=").append(push_server);
    if (live_cursor != null) builder.append(", live_cursor=").append(live_cursor);
    if (history_no_more != null) builder.append(", history_no_more=").append(history_no_more);
    // For example, with only cursor "a" set the buffer is ", cursor=a" and becomes
    // "SdkResponse{cursor=a}"; if nothing is appended the result is "SdkResponse{}".
    return builder.replace(0, 2, "SdkResponse{").append('}').toString();
  }

  /**
   * Mutable staging area used by decode and by callers; fields are public, and messages and
   * route_params have no setters, so they are filled by adding to them directly.
   */
  public static final class Builder extends Message.Builder<SdkResponse, Builder> {
    public List<SdkMessage> messages;

    public String cursor;

    public Long fetch_interval;

    public Long now;

    public String internal_ext;

    public Integer fetch_type;

    public Map<String, String> route_params;

    public Long heartbeat_duration;

    public Boolean need_ack;

    public String push_server;

    public String live_cursor;

    public Boolean history_no_more;

    /**
     * Scalars start at the DEFAULT_ values and the collections start empty and mutable, which
     * decode relies on when it appends to them.
     */
    public Builder() {
      cursor = DEFAULT_CURSOR;
      fetch_interval = DEFAULT_FETCH_INTERVAL;
      now = DEFAULT_NOW;
      internal_ext = DEFAULT_INTERNAL_EXT;
      fetch_type = DEFAULT_FETCH_TYPE;
      heartbeat_duration = DEFAULT_HEARTBEAT_DURATION;
      need_ack = DEFAULT_NEED_ACK;
      push_server = DEFAULT_PUSH_SERVER;
      live_cursor = DEFAULT_LIVE_CURSOR;
      history_no_more = DEFAULT_HISTORY_NO_MORE;
      messages = Internal.newMutableList();
      route_params = Internal.newMutableMap();
    }

    public Builder setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    public Builder setFetchInterval(Long fetch_interval) {
      this.fetch_interval = fetch_interval;
      return this;
    }

    public Builder setNow(Long now) {
      this.now = now;
      return this;
    }

    public Builder setInternalExt(String internal_ext) {
      this.internal_ext = internal_ext;
      return this;
    }

    public Builder setFetchType(Integer fetch_type) {
      this.fetch_type = fetch_type;
      return this;
    }

    public Builder setHeartbeatDuration(Long heartbeat_duration) {
      this.heartbeat_duration = heartbeat_duration;
      return this;
    }

    public Builder setNeedAck(Boolean need_ack) {
      this.need_ack = need_ack;
      return this;
    }

    public Builder setPushServer(String push_server) {
      this.push_server = push_server;
      return this;
    }

    public Builder setLiveCursor(String live_cursor) {
      this.live_cursor = live_cursor;
      return this;
    }

    public Builder setHistoryNoMore(Boolean history_no_more) {
      this.history_no_more = history_no_more;
      return this;
    }

    /**
     * Passes the collected unknown fields to the full constructor, so tags kept by decode or
     * newBuilder survive into the built message.
     */
    public SdkResponse buildResponse() {
      return new SdkResponse(messages, cursor, fetch_interval, now, internal_ext, fetch_type, route_params, heartbeat_duration, need_ack, push_server, live_cursor, history_no_more, super.buildUnknownFields());
    }

    /**
     * Same result as buildResponse; this is the entry point the Wire base Builder API exposes.
     */
    @Override
    public SdkResponse build() {
      return buildResponse();
    }
  }

  private static final class ProtoAdapter_SdkResponse extends ProtoAdapter<SdkResponse> {
    /**
     * Map fields travel as repeated tag 7 entries, each a small key/value message; this adapter
     * reads and writes one map from those entries.
     */
    private final ProtoAdapter<Map<String, String>> route_params__adapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_SdkResponse() {
      // Marks the whole response as length-delimited when it is nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, SdkResponse.class);
    }

    /**
     * Must list the same fields with the same adapters and tags as encode, or the size written
     * before a nested response will not match its bytes.
     */
    @Override
    public int encodedSize(SdkResponse value) {
      // Each message in the list adds its own tagged, length-prefixed record; an empty list adds
      // nothing.
      return SdkMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)
          + STRING.encodedSizeWithTag(2, value.cursor)
          + INT64.encodedSizeWithTag(3, value.fetch_interval)
          + INT64.encodedSizeWithTag(4, value.now)
          + STRING.encodedSizeWithTag(5, value.internal_ext)
          + INT32.encodedSizeWithTag(6, value.fetch_type)
          + route_params__adapter.encodedSizeWithTag(7, value.route_params)
          + INT64.encodedSizeWithTag(8, value.heartbeat_duration)
          + BOOL.encodedSizeWithTag(9, value.need_ack)
          + STRING.encodedSizeWithTag(10, value.push_server)
          + STRING.encodedSizeWithTag(11, value.live_cursor)
          + BOOL.encodedSizeWithTag(12, value.history_no_more)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkResponse value) throws IOException {
      // Fields are written in tag order, and the unknown bytes kept from decode go last.
      SdkMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages);
      STRING.encodeWithTag(writer, 2, value.cursor);
      INT64.encodeWithTag(writer, 3, value.fetch_interval);
      INT64.encodeWithTag(writer, 4, value.now);
      STRING.encodeWithTag(writer, 5, value.internal_ext);
      INT32.encodeWithTag(writer, 6, value.fetch_type);
      route_params__adapter.encodeWithTag(writer, 7, value.route_params);
      INT64.encodeWithTag(writer, 8, value.heartbeat_duration);
      BOOL.encodeWithTag(writer, 9, value.need_ack);
      STRING.encodeWithTag(writer, 10, value.push_server);
      STRING.encodeWithTag(writer, 11, value.live_cursor);
      BOOL.encodeWithTag(writer, 12, value.history_no_more);
      // Re-emits tags that decode did not recognise, so passing a response through this class does
      // not drop data it cannot read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SdkResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks where this message's bytes end; endMessage below must get the same token
      // to finish reading.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a tag can appear more than once.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag 1 record adds one more message, so repeats build up the list in wire order.
          case 1: builder.messages.add(SdkMessage.ADAPTER.decode(reader)); break;
          // For single-value tags such as this one, a later occurrence overwrites an earlier one.
          case 2: builder.setCursor(STRING.decode(reader)); break;
          case 3: builder.setFetchInterval(INT64.decode(reader)); break;
          case 4: builder.setNow(INT64.decode(reader)); break;
          case 5: builder.setInternalExt(STRING.decode(reader)); break;
          case 6: builder.setFetchType(INT32.decode(reader)); break;
          // Each tag 7 record decodes to a map of one entry that is merged in; a repeated key
          // keeps the value read last.
          case 7: builder.route_params.putAll(route_params__adapter.decode(reader)); break;
          case 8: builder.setHeartbeatDuration(INT64.decode(reader)); break;
          case 9: builder.setNeedAck(BOOL.decode(reader)); break;
          case 10: builder.setPushServer(STRING.decode(reader)); break;
          case 11: builder.setLiveCursor(STRING.decode(reader)); break;
          case 12: builder.setHistoryNoMore(BOOL.decode(reader)); break;
          // Unknown tags are read in their raw wire form and kept on the builder instead of being
          // skipped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Builds with the unknown fields gathered above, so encode can write them back.
      return builder.buildResponse();
    }

    /**
     * Produces a copy for logging: each nested message is redacted by its own adapter and all
     * unknown fields are dropped; the top-level scalars and route_params are kept unchanged.
     */
    @Override
    public SdkResponse redact(SdkResponse value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.messages, SdkMessage.ADAPTER);
      builder.clearUnknownFields();
      return builder.buildResponse();
    }
  }
}
