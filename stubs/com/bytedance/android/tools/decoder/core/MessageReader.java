// Replacement for the live SDK's protobuf wire reader: reads tags and values of protobuf-encoded
// messages from a byte array. Errors in the input are thrown as IllegalStateException.
//
// Use: long token = beginMessage(); while ((tag = nextTag()) != -1) { read or skip the value }
// endMessage(token). Nested messages are read the same way from inside the outer loop. The
// renamed copies of this reader in other packages also call the pair mark()/reset(token) and
// pushLimit()/popLimit(token); they mean the same.
package com.bytedance.android.tools.decoder.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MessageReader {
    private static final int STATE_VARINT = 0;
    private static final int STATE_FIXED64 = 1;
    private static final int STATE_LENGTH_DELIMITED = 2;
    private static final int STATE_START_GROUP = 3;
    private static final int STATE_END_GROUP = 4;
    private static final int STATE_FIXED32 = 5;
    private static final int STATE_TAG = 6;
    private static final int RECURSION_LIMIT = 65;

    private byte[] buf;
    private long pos;
    private long limit;
    private long pushedLimit = -1L;
    private int state = STATE_LENGTH_DELIMITED;
    private int recursionDepth;
    private int tag = -1;

    public MessageReader(byte[] bytes) {
        this.buf = bytes == null ? new byte[0] : bytes;
        this.limit = buf.length;
    }

    public MessageReader(InputStream in) throws IOException {
        this(readAll(in));
    }

    /** A reader to be filled by adopt(). */
    protected MessageReader() {
        this(new byte[0]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Takes over the input and position of another reader (used to hand a reader between decoder types). */
    public void adopt(MessageReader other) {
        if (other == this) {
            return;
        }
        buf = other.buf;
        pos = other.pos;
        limit = other.limit;
        pushedLimit = other.pushedLimit;
        state = other.state;
        recursionDepth = other.recursionDepth;
        tag = other.tag;
    }

    public long beginMessage() {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Unexpected call to beginMessage()");
        }
        if (++recursionDepth > RECURSION_LIMIT) {
            throw new IllegalStateException("Recursion limit exceeded");
        }
        long token = pushedLimit;
        pushedLimit = -1L;
        state = STATE_TAG;
        return token;
    }

    public void endMessage(long token) {
        if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to endMessage()");
        }
        if (--recursionDepth < 0 || pushedLimit != -1L) {
            throw new IllegalStateException("No corresponding call to beginMessage()");
        }
        if (pos != limit && recursionDepth != 0) {
            throw new IllegalStateException("Expected to end at " + limit + " but was " + pos);
        }
        limit = token;
    }

    public long mark() {
        return beginMessage();
    }

    public void reset(long token) {
        endMessage(token);
    }

    public long pushLimit() {
        return beginMessage();
    }

    public void popLimit(long token) {
        endMessage(token);
    }

    /** The next field's number, or -1 at the end of the current message. */
    public int nextTag() {
        if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to nextTag()");
        }
        while (pos < limit && pos < buf.length) {
            int tagAndEncoding = readVarint32Raw();
            if (tagAndEncoding == 0) {
                throw new IllegalStateException("Unexpected tag 0");
            }
            tag = tagAndEncoding >>> 3;
            int encoding = tagAndEncoding & 0x7;
            switch (encoding) {
                case STATE_START_GROUP:
                    skipGroup(tag);
                    continue;
                case STATE_END_GROUP:
                    throw new IllegalStateException("Unexpected end group");
                case STATE_LENGTH_DELIMITED: {
                    state = STATE_LENGTH_DELIMITED;
                    int length = readVarint32Raw();
                    if (length < 0) {
                        throw new IllegalStateException("Negative length: " + length);
                    }
                    if (pushedLimit != -1) {
                        throw new IllegalStateException();
                    }
                    pushedLimit = limit;
                    limit = pos + length;
                    if (limit > pushedLimit || limit > buf.length) {
                        throw new IllegalStateException("Truncated message");
                    }
                    return tag;
                }
                case STATE_VARINT:
                case STATE_FIXED64:
                case STATE_FIXED32:
                    state = encoding;
                    return tag;
                default:
                    throw new IllegalStateException("Unexpected field encoding: " + encoding);
            }
        }
        return -1;
    }

    /** The number of the field last returned by nextTag(). */
    public int getTag() {
        return tag;
    }

    /** Skips the value of the current field. */
    public void skip() {
        switch (state) {
            case STATE_LENGTH_DELIMITED:
                pos = limit;
                afterLengthDelimited();
                break;
            case STATE_VARINT:
                readVarint64();
                break;
            case STATE_FIXED64:
                readFixed64();
                break;
            case STATE_FIXED32:
                readFixed32();
                break;
            default:
                throw new IllegalStateException("Unexpected call to skip()");
        }
    }

    private void skipGroup(int expectedEndTag) {
        while (pos < limit && pos < buf.length) {
            int tagAndEncoding = readVarint32Raw();
            int t = tagAndEncoding >>> 3;
            int encoding = tagAndEncoding & 0x7;
            switch (encoding) {
                case STATE_START_GROUP:
                    skipGroup(t);
                    break;
                case STATE_END_GROUP:
                    if (t == expectedEndTag) {
                        return;
                    }
                    throw new IllegalStateException("Unexpected end group");
                case STATE_LENGTH_DELIMITED:
                    pos += readVarint32Raw();
                    break;
                case STATE_VARINT:
                    state = STATE_VARINT;
                    readVarint64();
                    break;
                case STATE_FIXED64:
                    pos += 8;
                    break;
                case STATE_FIXED32:
                    pos += 4;
                    break;
                default:
                    throw new IllegalStateException("Unexpected field encoding: " + encoding);
            }
        }
        throw new IllegalStateException("Truncated group");
    }

    public byte[] readBytes() {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Expected LENGTH_DELIMITED but was " + state);
        }
        int n = (int) (limit - pos);
        byte[] out = new byte[n];
        System.arraycopy(buf, (int) pos, out, 0, n);
        pos = limit;
        afterLengthDelimited();
        return out;
    }

    public String readString() {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    public int readVarint32() {
        if (state != STATE_VARINT && state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Expected VARINT but was " + state);
        }
        int result = readVarint32Raw();
        afterPackableScalar(STATE_VARINT);
        return result;
    }

    public long readVarint64() {
        if (state != STATE_VARINT && state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Expected VARINT but was " + state);
        }
        int shift = 0;
        long result = 0;
        while (shift < 64) {
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                afterPackableScalar(STATE_VARINT);
                return result;
            }
            shift += 7;
        }
        throw new IllegalStateException("Malformed varint");
    }

    public int readFixed32() {
        if (state != STATE_FIXED32 && state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Expected FIXED32 but was " + state);
        }
        int result = (readByte() & 0xff) | (readByte() & 0xff) << 8 | (readByte() & 0xff) << 16
                | (readByte() & 0xff) << 24;
        afterPackableScalar(STATE_FIXED32);
        return result;
    }

    public long readFixed64() {
        if (state != STATE_FIXED64 && state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Expected FIXED64 but was " + state);
        }
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result |= (long) (readByte() & 0xff) << (8 * i);
        }
        afterPackableScalar(STATE_FIXED64);
        return result;
    }

    /** int32 and int64 values of the current field, by its wire type. */
    public long readInt64() {
        if (state == STATE_FIXED64) {
            return readFixed64();
        }
        if (state == STATE_FIXED32) {
            return readFixed32();
        }
        return readVarint64();
    }

    public int readInt32() {
        return (int) readInt64();
    }

    public boolean readBool() {
        return readInt64() != 0;
    }

    public double readDouble() {
        if (state == STATE_FIXED32) {
            return Float.intBitsToFloat(readFixed32());
        }
        return Double.longBitsToDouble(readFixed64());
    }

    private void afterPackableScalar(int fieldEncoding) {
        if (state == fieldEncoding) {
            state = STATE_TAG;
        } else if (pos > limit) {
            throw new IllegalStateException("Read past the end of a packed value");
        } else if (pos == limit) {
            afterLengthDelimited();
        }
    }

    private void afterLengthDelimited() {
        limit = pushedLimit;
        pushedLimit = -1;
        state = STATE_TAG;
    }

    private byte readByte() {
        if (pos >= buf.length) {
            throw new IllegalStateException("Unexpected end of input");
        }
        return buf[(int) pos++];
    }

    private int readVarint32Raw() {
        int result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readByte();
            if (shift < 32) {
                result |= (b & 0x7F) << shift;
            }
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalStateException("Malformed varint");
    }
}
