/*
 * Carries one playback record (content and volume identifiers and names, play time, mode, action,
 * preview and short-video flag values) and moves it between processes as an Android Parcelable.
 * writeToParcel and the Parcel constructor must handle the ten fields in exactly the same order,
 * because parcel data carries no field names. CREATOR rebuilds objects through that constructor.
 * The fields are public and also have plain setters and getters.
 */
package com.huawei.himovie.tv.sdk.videostore.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayEvent implements Parcelable {
    /**
     * The platform uses this to rebuild single PlayEvent objects and arrays from a parcel, as the
     * Parcelable contract requires.
     */
    public static final Creator<PlayEvent> CREATOR = new Creator<PlayEvent>() {
        public PlayEvent createFromParcel(Parcel in) {
            return new PlayEvent(in);
        }

        public PlayEvent[] newArray(int size) {
            return new PlayEvent[size];
        }
    };
    public String vodId;
    public String volumeId;
    public int playtime;
    public int playMode;
    public int action;
    public int overPreview;
    public String playEventId;
    public String vodName;
    public String volumeName;
    public int shortVideoFlag;

    public PlayEvent() {
    }

    /**
     * Reads strings and ints in the order writeToParcel writes them. If one side is reordered,
     * every later value shifts; for example, swapping playtime and playMode here would load the
     * mode into playtime and the reverse.
     */
    public PlayEvent(Parcel in) {
        this.vodId = in.readString();
        this.volumeId = in.readString();
        this.playtime = in.readInt();
        this.playMode = in.readInt();
        this.action = in.readInt();
        this.overPreview = in.readInt();
        this.playEventId = in.readString();
        this.vodName = in.readString();
        this.volumeName = in.readString();
        this.shortVideoFlag = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void setVodId(String str) {
        this.vodId = str;
    }

    public void setVodName(String str) {
        this.vodName = str;
    }

    public void setShortVideoFlag(int shortVideoFlag) {
        this.shortVideoFlag = shortVideoFlag;
    }

    public void setVolumeId(String str) {
        this.volumeId = str;
    }

    public void setVolumeName(String str) {
        this.volumeName = str;
    }

    public void setPlaytime(int i) {
        this.playtime = i;
    }

    public void setPlayMode(int i) {
        this.playMode = i;
    }

    public void setAction(int i) {
        this.action = i;
    }

    public void setOverPreview(int i) {
        this.overPreview = i;
    }

    public void setPlayEventId(String str) {
        this.playEventId = str;
    }

    public String getVodId() {
        return this.vodId;
    }

    public String getVodName() {
        return this.vodName;
    }

    public String getVolumeId() {
        return this.volumeId;
    }

    public String getVolumeName() {
        return this.volumeName;
    }

    public int getPlaytime() {
        return this.playtime;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public int getAction() {
        return this.action;
    }

    public int getOverPreview() {
        return this.overPreview;
    }

    public String getPlayEventId() {
        return this.playEventId;
    }

    public int getShortVideoFlag() {
        return this.shortVideoFlag;
    }

    /**
     * The flags argument is ignored; the write order here must match the read order in the Parcel
     * constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vodId);
        dest.writeString(this.volumeId);
        dest.writeInt(this.playtime);
        dest.writeInt(this.playMode);
        dest.writeInt(this.action);
        dest.writeInt(this.overPreview);
        dest.writeString(this.playEventId);
        dest.writeString(this.vodName);
        dest.writeString(this.volumeName);
        dest.writeInt(this.shortVideoFlag);
    }
}
