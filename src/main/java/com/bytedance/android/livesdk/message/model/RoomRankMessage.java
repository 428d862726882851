/*
 * A room's ranking data as a plain model of public fields. It adds no methods, so its type, id and
 * header handling all come from BaseMessage. Unset object fields stay null, numbers stay 0 and
 * flags stay false.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdk.chatroom.interact.model.InteractInfo;
import com.bytedance.android.livesdk.rank.RankEntry;

import java.util.List;

/**
 * The ranking state of a room: its entries, interactions, counters and texts.
 */
public class RoomRankMessage extends BaseMessage {
    /**
     * May be null when never set. Check it before iterating.
     */
    public List<RankEntry> rankEntries;
    /**
     * Holds boxed Integers, so an element can be null, and unboxing a null element into an int
     * throws NullPointerException.
     */
    public List<Integer> intValues;
    public List<InteractInfo> interactItems;
    /**
     * A single InteractInfo, held separately from the interactItems list.
     */
    public InteractInfo interactInfo;
    /**
     * Its type is the nested NamedValue below.
     */
    public NamedValue namedValue;
    public int intField2;
    public String stringField3;
    public int intField4;
    public String stringField5;
    public long longField6;
    public long longField7;
    public long longField8;
    public int intField9;
    public int intField10;
    public int intField11;
    public String stringField12;
    public String stringField13;
    public int intField14;
    public int intField16;
    public int intField18;
    /**
     * Defaults to false when unset, as does flagField49.
     */
    public boolean flagField19;
    public String stringField20;
    public String stringField21;
    public String stringField24;
    public String stringField25;
    public long longField26;
    public int intField27;
    public long longField28;
    public int intField29;
    public long longField30;
    public String stringField32;
    public String stringField33;
    public String stringField34;
    public String stringField35;
    public String stringField37;
    public String stringField38;
    public long longField39;
    public String stringField40;
    public int intField42;
    public int intField44;
    public String stringField45;
    public boolean flagField49;

    /**
     * A name with its image.
     */
    public static class NamedValue {
        /**
         * The name; its image follows in the field below.
         */
        public String name;
        public ImageModel image;
    }
}
