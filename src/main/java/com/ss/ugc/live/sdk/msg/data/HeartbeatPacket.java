/*
 * Defines a protobuf heartbeat message for the Wire runtime. It holds a repeated list of nested
 * WrdsKeyVersion entries on tag 1, each a syncKey string and a version number, plus a roomID int64
 * on tag 2. Instances are immutable and come from either a builder's create() or the adapter's
 * decode(), which fills a fresh builder tag by tag; newBuilder() copies a message back into a
 * mutable builder. Each adapter's encodedSize() and encode() walk the same tags in the same order,
 * so a nested entry's length prefix matches the bytes written. Unrecognised tags are kept as
 * unknown fields and written back after the known ones.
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

import okio.ByteString;

public final class HeartbeatPacket extends AndroidMessage<HeartbeatPacket, HeartbeatPacket.HeartbeatPacketBuilder> {
    /**
     * Must be declared before CREATOR, because static initialisers run in textual order and
     * CREATOR reads this field while the class initialises.
     */
    public static final ProtoAdapter<HeartbeatPacket> ADAPTER = new ProtoAdapter_HeartbeatPacket();

    public static final Parcelable.Creator<HeartbeatPacket> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Matches the 0L that HeartbeatPacketBuilder starts with, so a decoded packet that has no tag
     * 2 carries 0 rather than null.
     */
    public static final Long DEFAULT_ROOMID = 0L;

    /**
     * Never null once constructed, because the constructor replaces it with an immutable copy;
     * that is why equals() and hashCode() call it without a null check.
     */
    @WireField(
            tag = 1,
            adapter = "com.ss.ugc.live.sdk.msg.data.HeartbeatPacket$WrdsKeyVersion#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<WrdsKeyVersion> wrdsKeyVersions;

    /**
     * Can be null only when a caller passes null to the constructor; INT64 then writes nothing for
     * tag 2, and toString() leaves it out.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long roomID;

    public HeartbeatPacket(List<WrdsKeyVersion> wrdsKeyVersions, Long roomID) {
        this(wrdsKeyVersions, roomID, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the already tagged bytes of fields this class does not know, and the
     * shorter constructor passes ByteString.EMPTY. Internal.immutableCopyOf rejects a null list
     * and takes a copy, so later edits to the caller's list or a builder's list do not reach this
     * message.
     */
    public HeartbeatPacket(List<WrdsKeyVersion> wrdsKeyVersions, Long roomID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.wrdsKeyVersions = Internal.immutableCopyOf("wrdsKeyVersions", wrdsKeyVersions);
        this.roomID = roomID;
    }

    @Override
    public HeartbeatPacketBuilder newBuilder() {
        HeartbeatPacketBuilder builder = new HeartbeatPacketBuilder();
        // Internal.copyOf gives the builder its own mutable list, so adding entries to the builder
        // never changes this immutable packet.
        builder.wrdsKeyVersions = Internal.copyOf("wrdsKeyVersions", wrdsKeyVersions);
        builder.roomID = roomID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HeartbeatPacket)) return false;
        HeartbeatPacket o = (HeartbeatPacket) other;
        // Unknown fields take part in equality, so two packets with the same roomID and entries
        // but different unrecognised bytes compare unequal; Internal.equals treats two null
        // roomIDs as equal.
        return unknownFields().equals(o.unknownFields())
                && wrdsKeyVersions.equals(o.wrdsKeyVersions)
                && Internal.equals(roomID, o.roomID);
    }

    @Override
    public int hashCode() {
        // super.hashCode caches the result, and 0 means "not yet computed". A packet whose hash
        // really works out to 0 is recomputed on every call, with the same outcome each time
        // because every input field is final.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Example: with unknown-field hash h0, an empty list (List hash 1) and roomID 5 (Long
            // hash 5), the result is (h0*37 + 1)*37 + 5.
            result = result * 37 + wrdsKeyVersions.hashCode();
            result = result * 37 + (roomID != null ? roomID.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present part is appended with a leading ", ", and replace(0, 2, ...) then swaps
        // that first separator for the class prefix. With roomID 7 and no entries, ", roomID=7"
        // becomes "HeartbeatPacket{roomID=7}". With nothing present, the empty buffer becomes
        // "HeartbeatPacket{}".
        if (wrdsKeyVersions != null && !wrdsKeyVersions.isEmpty()) {
            builder.append(", wrdsKeyVersions=");
            builder.append(wrdsKeyVersions);
        }
        if (roomID != null) {
            builder.append(", roomID=");
            builder.append(roomID);
        }
        return builder.replace(0, 2, "HeartbeatPacket{").append('}').toString();
    }

    /**
     * A nested message with one syncKey string on tag 1 and one int64 version on tag 2. The parent
     * writes it as a length-delimited tag-1 field, once per list element.
     */
    public static final class WrdsKeyVersion extends AndroidMessage<WrdsKeyVersion, WrdsKeyVersion.WrdsKeyVersionBuilder> {
        public static final ProtoAdapter<WrdsKeyVersion> ADAPTER = new ProtoAdapter_WrdsKeyVersion();

        public static final Parcelable.Creator<WrdsKeyVersion> CREATOR = AndroidMessage.newCreator(ADAPTER);

        private static final long serialVersionUID = 0L;

        /**
         * These defaults match the builder's starting values, so a decoded entry that lacks either
         * tag gets "" or 0 rather than null.
         */
        public static final String DEFAULT_SYNCKEY = "";

        public static final Long DEFAULT_VERSION = 0L;

        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String syncKey;

        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long version;

        public WrdsKeyVersion(String syncKey, Long version) {
            this(syncKey, version, ByteString.EMPTY);
        }

        public WrdsKeyVersion(String syncKey, Long version, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.syncKey = syncKey;
            this.version = version;
        }

        @Override
        public WrdsKeyVersionBuilder newBuilder() {
            WrdsKeyVersionBuilder builder = new WrdsKeyVersionBuilder();
            builder.syncKey = syncKey;
            builder.version = version;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof WrdsKeyVersion)) return false;
            WrdsKeyVersion o = (WrdsKeyVersion) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(syncKey, o.syncKey)
                    && Internal.equals(version, o.version);
        }

        @Override
        public int hashCode() {
            int result = super.hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (syncKey != null ? syncKey.hashCode() : 0);
                result = result * 37 + (version != null ? version.hashCode() : 0);
                super.hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // An empty syncKey is still printed, because only null is skipped; an untouched
            // builder's output renders as "WrdsKeyVersion{syncKey=, version=0}".
            if (syncKey != null) {
                builder.append(", syncKey=");
                builder.append(syncKey);
            }
            if (version != null) {
                builder.append(", version=");
                builder.append(version);
            }
            return builder.replace(0, 2, "WrdsKeyVersion{").append('}').toString();
        }

        /**
         * Public fields start at "" and 0, so create() on an untouched builder gives a fully
         * populated entry. The setters return this for chaining and accept null.
         */
        public static final class WrdsKeyVersionBuilder extends Message.Builder<WrdsKeyVersion, WrdsKeyVersionBuilder> {
            public String syncKey;

            public Long version;

            public WrdsKeyVersionBuilder() {
                syncKey = "";
                version = 0L;
            }

            @Override
            public WrdsKeyVersion build() {
                return create();
            }

            public WrdsKeyVersionBuilder setSyncKey(String syncKey) {
                this.syncKey = syncKey;
                return this;
            }

            public WrdsKeyVersionBuilder setVersion(Long version) {
                this.version = version;
                return this;
            }

            public WrdsKeyVersion create() {
                // buildUnknownFields() returns the bytes gathered through addUnknownField() or
                // addUnknownFields(), or an empty ByteString when nothing was added.
                return new WrdsKeyVersion(syncKey, version, super.buildUnknownFields());
            }
        }

        private static final class ProtoAdapter_WrdsKeyVersion extends ProtoAdapter<WrdsKeyVersion> {
            public ProtoAdapter_WrdsKeyVersion() {
                // LENGTH_DELIMITED makes Wire frame this type with a byte-length prefix when it is
                // nested; that is how the parent separates list elements.
                super(FieldEncoding.LENGTH_DELIMITED, WrdsKeyVersion.class);
            }

            @Override
            public int encodedSize(WrdsKeyVersion value) {
                // Example: syncKey "ab" costs 1 tag byte + 1 length byte + 2 = 4, and version 150
                // costs 1 tag byte + 2 varint bytes = 3, so with no unknown fields the size is 7.
                // A null field adds 0.
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.syncKey)
                        + ProtoAdapter.INT64.encodedSizeWithTag(2, value.version)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, WrdsKeyVersion value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.syncKey);
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.version);
                // Unknown bytes go last and are copied as they are, since they already carry their
                // own tags.
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public WrdsKeyVersion decode(ProtoReader reader) throws IOException {
                WrdsKeyVersionBuilder builder = new WrdsKeyVersionBuilder();
                long token = reader.beginMessage();
                // nextTag() returns -1 at the bound that beginMessage() set. If a tag appears
                // twice, the later value overwrites the earlier one.
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.setSyncKey(ProtoAdapter.STRING.decode(reader)); break;
                        case 2: builder.setVersion(ProtoAdapter.INT64.decode(reader)); break;
                        default: {
                            // An unrecognised tag is read with the raw adapter for its wire type
                            // and stored, so re-encoding the result keeps it.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                // endMessage(token) pairs with beginMessage() to restore the reader's outer limit;
                // any tag that never appeared keeps the builder's "" or 0.
                reader.endMessage(token);
                return builder.create();
            }

            @Override
            public WrdsKeyVersion redact(WrdsKeyVersion value) {
                // No field is marked as redacted, so redaction keeps syncKey and version and only
                // drops unknown fields.
                WrdsKeyVersionBuilder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.create();
            }
        }
    }

    /**
     * Starts with an empty mutable list and roomID 0. There is no list setter, so callers and
     * decode() add entries to wrdsKeyVersions directly, and create() snapshots that list into the
     * immutable packet.
     */
    public static final class HeartbeatPacketBuilder extends Message.Builder<HeartbeatPacket, HeartbeatPacketBuilder> {
        public List<WrdsKeyVersion> wrdsKeyVersions;

        public Long roomID;

        public HeartbeatPacketBuilder() {
            wrdsKeyVersions = Internal.newMutableList();
            roomID = 0L;
        }

        @Override
        public HeartbeatPacket build() {
            return create();
        }

        public HeartbeatPacketBuilder setRoomID(Long roomID) {
            this.roomID = roomID;
            return this;
        }

        public HeartbeatPacket create() {
            return new HeartbeatPacket(wrdsKeyVersions, roomID, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_HeartbeatPacket extends ProtoAdapter<HeartbeatPacket> {
        public ProtoAdapter_HeartbeatPacket() {
            super(FieldEncoding.LENGTH_DELIMITED, HeartbeatPacket.class);
        }

        @Override
        public int encodedSize(HeartbeatPacket value) {
            // asRepeated() sizes each element as its own tag-1 field: tag byte + length varint +
            // entry size. Example: two entries of 7 bytes each cost 2*(1+1+7) = 18, and roomID 5
            // adds 2, giving 20. An empty list adds 0.
            return WrdsKeyVersion.ADAPTER.asRepeated().encodedSizeWithTag(1, value.wrdsKeyVersions)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.roomID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, HeartbeatPacket value) throws IOException {
            // The order matches encodedSize(): all list entries first, then roomID, then the
            // preserved unknown bytes.
            WrdsKeyVersion.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.wrdsKeyVersions);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.roomID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public HeartbeatPacket decode(ProtoReader reader) throws IOException {
            HeartbeatPacketBuilder builder = new HeartbeatPacketBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Each tag-1 occurrence decodes one whole nested entry and appends it, so
                    // entries keep their wire order and are never merged.
                    case 1: builder.wrdsKeyVersions.add(WrdsKeyVersion.ADAPTER.decode(reader)); break;
                    case 2: builder.setRoomID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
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
        public HeartbeatPacket redact(HeartbeatPacket value) {
            HeartbeatPacketBuilder builder = value.newBuilder();
            // Each list entry is replaced by its redacted form through its own adapter, which
            // strips that entry's unknown fields. Then the packet's own unknown fields are
            // cleared; roomID is kept.
            Internal.redactElements(builder.wrdsKeyVersions, WrdsKeyVersion.ADAPTER);
            builder.clearUnknownFields();
            return builder.create();
        }
    }
}
