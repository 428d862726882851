package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.common.BaseModel;

import java.util.List;

/**
 * The gifts a room offers, with the list's texts and numbers.
 */
public class RoomGiftListMessage extends BaseMessage {
    public List<GiftItem> giftItems;
    public String stringField2;
    public String stringField3;
    public long longField4;
    public long longField6;
    public long longField7;

    /**
     * A gift of the list: its texts, numbers and model.
     */
    public static class GiftItem {
        public String stringField1;
        public String stringField2;
        public long longField3;
        public long longField4;
        public String stringField5;
        public BaseModel baseModel;
    }
}
