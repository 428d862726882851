package com.bytedance.android.livesdk.message.model;

/**
 * A lottery message of the room; it is let through only while lotteries are enabled (see
 * LotteryMessageFilter).
 */
public class RoomMessage2 extends BaseMessage {
}
