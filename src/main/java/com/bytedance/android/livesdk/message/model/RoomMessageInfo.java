/*
 * A room's state as a plain model; its roomId is what LiveRoomMessageInterceptor checks.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;

import java.util.List;

/**
 * The state of a room: id, title, status, viewers, stream, images and settings.
 */
public class RoomMessageInfo extends BaseMessage {
    public List<RoomCountMessage> counts;
    /**
     * Compared as text with the client's numeric room id: "123" matches 123, but "0123" does not.
     * A null or empty value lets the message through.
     */
    public String roomId;
    public int status;
    public String title;
    public int viewers;
    public RoomExtraConfig config;
    public String streamUrl;
    public ImageModel cover;
    public int category;
    public String language;
    public String hostName;
    public long startTime;
    public String region;
    public boolean mute;
    public int liveType;
    public int mode;
    public ImageModel badge;
    public ImageModel banner;
    public ImageModel logo;
    public int level;
}
