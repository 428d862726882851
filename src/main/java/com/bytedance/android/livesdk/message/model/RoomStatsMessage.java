package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.DisplayText;

/**
 * The statistics of a room and the texts they are shown with.
 */
public class RoomStatsMessage extends BaseMessage {
    public String stringField2;
    public int intField3;
    public String stringField4;
    public DisplayText entryField5;
    public DisplayText entryField6;
    public DisplayText entryField7;
    public DisplayText entryField8;
    public String stringField9;
    public DisplayText entryField10;
    public DisplayText entryField11;
}
