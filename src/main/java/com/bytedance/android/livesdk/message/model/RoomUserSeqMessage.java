package com.bytedance.android.livesdk.message.model;

import java.util.List;

/**
 * The audience of a room: top contributors, seats, totals and popularity.
 */
public class RoomUserSeqMessage extends BaseMessage {
    public List<UserRankInfo> mContributors;
    public List<UserRankInfo> seats;
    public long mTotal;
    public String popStr;
    public long mPopularity;
    public long totalUser;
}
