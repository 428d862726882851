/*
 * Defines three protobuf-nano message classes for a video event: VideoEvent, which can nest one
 * VideoStats at field 51 and one ExtraInfo2 at field 52. Each class has the same cycle: clear()
 * resets every field to its proto3 default and marks the cached size stale, writeTo emits only
 * fields that differ from their default, computeSerializedSize adds up exactly the same fields,
 * and readFrom loops over wire tags, filling fields until the input ends. writeTo and
 * computeSerializedSize must stay field-for-field in step, or the length prefix written for a
 * nested message will not match the bytes that follow it.
 */
package com.alvabex.tv.plugin.app.framework.constant;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Classes declared inside an interface are implicitly public and static, so ExtraInfo2 and
 * VideoStats can be reached from outside even without a public modifier.
 */
public interface ProtoMessages {

  /**
   * Top-level message; its scalar fields use numbers 1 to 14, and the nested messages and later
   * scalars use 51 to 56.
   */
  final class VideoEvent extends MessageNano {
    public long eventId;
    public String category;
    public String tag;
    public boolean isLive;
    public long position;
    public long duration;
    public boolean muted;
    public String title;
    public String author;
    public String cover;
    public long startTime;
    public long endTime;
    public String extra;
    public long sequence;
    /**
     * Null means the submessage is absent and nothing is written for field 51; readFrom creates it
     * on first sight.
     */
    public VideoStats stats;
    public ExtraInfo2 info;
    public long sizeBytes;
    public boolean finished;
    public String remark;

    public VideoEvent() {
      // Runs clear() so no string field starts as null, because writeTo and computeSerializedSize
      // call equals on every string field.
      this.clear();
    }

    public VideoEvent clear() {
      this.eventId = 0L;
      this.category = "";
      this.tag = "";
      this.isLive = false;
      this.position = 0L;
      this.duration = 0L;
      this.muted = false;
      this.title = "";
      this.author = "";
      this.cover = "";
      this.startTime = 0L;
      this.endTime = 0L;
      this.extra = "";
      this.sequence = 0L;
      this.stats = null;
      this.info = null;
      this.sizeBytes = 0L;
      this.finished = false;
      this.remark = "";
      // -1 tells MessageNano the serialized size is stale, so the next size request calls
      // computeSerializedSize again.
      this.cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written in ascending field-number order, and any field equal to its default (0,
      // false, empty string) is skipped, so a reader cannot tell a default value from an absent
      // one.
      if (this.eventId != 0L) {
        output.writeInt64(1, this.eventId);
      }

      // Precondition: string fields must not be set to null, since equals is called on them here
      // and in computeSerializedSize.
      if (!this.category.equals("")) {
        output.writeString(2, this.category);
      }

      if (!this.tag.equals("")) {
        output.writeString(3, this.tag);
      }

      if (this.isLive) {
        output.writeBool(4, this.isLive);
      }

      if (this.position != 0L) {
        output.writeInt64(5, this.position);
      }

      if (this.duration != 0L) {
        output.writeInt64(6, this.duration);
      }

      if (this.muted) {
        output.writeBool(7, this.muted);
      }

      if (!this.title.equals("")) {
        output.writeString(8, this.title);
      }

      if (!this.author.equals("")) {
        output.writeString(9, this.author);
      }

      if (!this.cover.equals("")) {
        output.writeString(10, this.cover);
      }

      if (this.startTime != 0L) {
        output.writeInt64(11, this.startTime);
      }

      if (this.endTime != 0L) {
        output.writeInt64(12, this.endTime);
      }

      if (!this.extra.equals("")) {
        output.writeString(13, this.extra);
      }

      if (this.sequence != 0L) {
        output.writeInt64(14, this.sequence);
      }

      // A nested message is written as its tag, a length varint and its own bytes; tag 410 for
      // field 51 needs two varint bytes because it exceeds 127.
      if (this.stats != null) {
        output.writeMessage(51, this.stats);
      }

      if (this.info != null) {
        output.writeMessage(52, this.info);
      }

      if (this.sizeBytes != 0L) {
        output.writeInt64(53, this.sizeBytes);
      }

      if (this.finished) {
        output.writeBool(54, this.finished);
      }

      if (!this.remark.equals("")) {
        output.writeString(56, this.remark);
      }

      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Every branch below must match the branch with the same field in writeTo, because this
      // total is what gets cached and used as this message's length prefix inside a parent.
      int size = super.computeSerializedSize();
      if (this.eventId != 0L) {
        // Example: eventId = 1 gives one tag byte (value 8) plus one varint byte, so 2 bytes; a
        // negative eventId is sign-extended and always takes 10 value bytes.
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.eventId);
      }

      if (!this.category.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.category);
      }

      if (!this.tag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.tag);
      }

      if (this.isLive) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, this.isLive);
      }

      if (this.position != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.position);
      }

      if (this.duration != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.duration);
      }

      if (this.muted) {
        size += CodedOutputByteBufferNano.computeBoolSize(7, this.muted);
      }

      if (!this.title.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.title);
      }

      if (!this.author.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.author);
      }

      if (!this.cover.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.cover);
      }

      if (this.startTime != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(11, this.startTime);
      }

      if (this.endTime != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(12, this.endTime);
      }

      if (!this.extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(13, this.extra);
      }

      if (this.sequence != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(14, this.sequence);
      }

      if (this.stats != null) {
        // Adds the tag, the length varint and the size of stats itself, so changing a VideoStats
        // field changes this total too.
        size += CodedOutputByteBufferNano.computeMessageSize(51, this.stats);
      }

      if (this.info != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(52, this.info);
      }

      if (this.sizeBytes != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(53, this.sizeBytes);
      }

      if (this.finished) {
        size += CodedOutputByteBufferNano.computeBoolSize(54, this.finished);
      }

      if (!this.remark.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(56, this.remark);
      }

      return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Delegates to readFrom so that library callers of mergeFrom and direct callers share one
      // parsing path.
      return this.readFrom(input);
    }

    /**
     * Merges rather than replaces: the message is not cleared first, so fields absent from the
     * input keep their current values, and a repeated field in the input overwrites the earlier
     * one.
     */
    public VideoEvent readFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Each tag is the field number shifted left three bits, ORed with the wire type (0 for
        // varint, 2 for length-delimited).
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 when the input is used up, which ends the loop normally.
          case 0:
            return this;
          // 8 = 1 << 3 | 0, field 1 as a varint.
          case 8:
            this.eventId = input.readInt64();
            break;
          case 18:
            this.category = input.readString();
            break;
          case 26:
            this.tag = input.readString();
            break;
          case 32:
            this.isLive = input.readBool();
            break;
          case 40:
            this.position = input.readInt64();
            break;
          case 48:
            this.duration = input.readInt64();
            break;
          case 56:
            this.muted = input.readBool();
            break;
          case 66:
            this.title = input.readString();
            break;
          case 74:
            this.author = input.readString();
            break;
          case 82:
            this.cover = input.readString();
            break;
          case 88:
            this.startTime = input.readInt64();
            break;
          case 96:
            this.endTime = input.readInt64();
            break;
          case 106:
            this.extra = input.readString();
            break;
          case 112:
            this.sequence = input.readInt64();
            break;
          // 410 = 51 << 3 | 2; an existing stats object is reused, so its earlier values are
          // merged with the new bytes rather than reset.
          case 410:
            if (this.stats == null) {
              this.stats = new VideoStats();
            }

            input.readMessage(this.stats);
            break;
          case 418:
            if (this.info == null) {
              this.info = new ExtraInfo2();
            }

            input.readMessage(this.info);
            break;
          // 424 = 53 << 3 | 0, a varint with no length prefix.
          case 424:
            this.sizeBytes = input.readInt64();
            break;
          case 432:
            this.finished = input.readBool();
            break;
          // 450 = 56 << 3 | 2, a length-delimited string.
          case 450:
            this.remark = input.readString();
            break;
          default:
            // Tags not matched above are skipped and not stored, so such fields are dropped when
            // the message is written again; when the skip is refused, parsing stops and returns
            // what has been read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Submessage carried in VideoEvent field 52, with its own field numbers 4 and 5 that do not
   * clash with the parent's.
   */
  static final class ExtraInfo2 extends MessageNano {
    public String name;
    public long timestamp;

    public ExtraInfo2() {
      this.clear();
    }

    public ExtraInfo2 clear() {
      this.name = "";
      this.timestamp = 0L;
      this.cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.name.equals("")) {
        output.writeString(4, this.name);
      }

      if (this.timestamp != 0L) {
        output.writeInt64(5, this.timestamp);
      }

      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
      }

      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.timestamp);
      }

      return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      return this.readFrom(input);
    }

    public ExtraInfo2 readFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 34 = 4 << 3 | 2, the name string.
          case 34:
            this.name = input.readString();
            break;
          // 40 = 5 << 3 | 0; the same tag value means position in VideoEvent, since each message
          // decodes tags independently.
          case 40:
            this.timestamp = input.readInt64();
            break;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Submessage carried in VideoEvent field 51; its fields are 1 to 5 and then 31 to 34.
   */
  static final class VideoStats extends MessageNano {
    public boolean autoPlay;
    public String sessionId;
    public int retryCount;
    public long durationMs;
    public String source;
    public long startTimeMs;
    public long endTimeMs;
    public long bufferMs;
    public long stallCount;

    public VideoStats() {
      this.clear();
    }

    public VideoStats clear() {
      this.autoPlay = false;
      this.sessionId = "";
      this.retryCount = 0;
      this.durationMs = 0L;
      this.source = "";
      this.startTimeMs = 0L;
      this.endTimeMs = 0L;
      this.bufferMs = 0L;
      this.stallCount = 0L;
      this.cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.autoPlay) {
        output.writeBool(1, this.autoPlay);
      }

      if (!this.sessionId.equals("")) {
        output.writeString(2, this.sessionId);
      }

      if (this.retryCount != 0) {
        // An int32 is written as a varint, so a negative retryCount is sign-extended and takes 10
        // bytes, just like an int64.
        output.writeInt32(3, this.retryCount);
      }

      if (this.durationMs != 0L) {
        output.writeInt64(4, this.durationMs);
      }

      if (!this.source.equals("")) {
        output.writeString(5, this.source);
      }

      // Fields 31 to 34 give tags of 248 and above, each needing two varint bytes.
      if (this.startTimeMs != 0L) {
        output.writeInt64(31, this.startTimeMs);
      }

      if (this.endTimeMs != 0L) {
        output.writeInt64(32, this.endTimeMs);
      }

      if (this.bufferMs != 0L) {
        output.writeInt64(33, this.bufferMs);
      }

      if (this.stallCount != 0L) {
        output.writeInt64(34, this.stallCount);
      }

      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.autoPlay) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, this.autoPlay);
      }

      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.sessionId);
      }

      if (this.retryCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.retryCount);
      }

      if (this.durationMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.durationMs);
      }

      if (!this.source.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.source);
      }

      if (this.startTimeMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(31, this.startTimeMs);
      }

      if (this.endTimeMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(32, this.endTimeMs);
      }

      if (this.bufferMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(33, this.bufferMs);
      }

      if (this.stallCount != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(34, this.stallCount);
      }

      return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      return this.readFrom(input);
    }

    public VideoStats readFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8:
            this.autoPlay = input.readBool();
            break;
          case 18:
            this.sessionId = input.readString();
            break;
          case 24:
            this.retryCount = input.readInt32();
            break;
          case 32:
            this.durationMs = input.readInt64();
            break;
          case 42:
            this.source = input.readString();
            break;
          // 248 = 31 << 3 | 0, startTimeMs as a varint.
          case 248:
            this.startTimeMs = input.readInt64();
            break;
          case 256:
            this.endTimeMs = input.readInt64();
            break;
          case 264:
            this.bufferMs = input.readInt64();
            break;
          case 272:
            this.stallCount = input.readInt64();
            break;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
        }
      }
    }
  }
}
