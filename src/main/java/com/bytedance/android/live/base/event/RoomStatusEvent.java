/*
 * Parcelable event describing a live room's status: anchor id, room id, a finished flag, the
 * watcher count and a list of finished room ids.
 */
package com.bytedance.android.live.base.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RoomStatusEvent implements Parcelable {
    public static final Creator<RoomStatusEvent> CREATOR = new Creator<RoomStatusEvent>() {
        public RoomStatusEvent createFromParcel(Parcel in) {
            return new RoomStatusEvent(in);
        }

        public RoomStatusEvent[] newArray(int size) {
            return new RoomStatusEvent[size];
        }
    };
    public String anchorId;
    public long roomId;
    public boolean isFinish;
    public int countOfWatchUsers;
    public List<Long> finishedRoomList;

    public RoomStatusEvent() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one order without
     * the other corrupts every field after the change.
     */
    protected RoomStatusEvent(Parcel in) {
        this.roomId = in.readLong();
        this.anchorId = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false.
        this.isFinish = in.readByte() != 0;
        this.countOfWatchUsers = in.readInt();
        this.finishedRoomList = new ArrayList<>();
        // The list is always created here, so a null list written by writeToParcel comes back
        // empty rather than null.
        in.readList(this.finishedRoomList, List.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        dest.writeString(this.anchorId);
        dest.writeByte(this.isFinish ? (byte) 1 : 0);
        dest.writeInt(this.countOfWatchUsers);
        dest.writeList(this.finishedRoomList);
    }

    public int describeContents() {
        return 0;
    }
}
