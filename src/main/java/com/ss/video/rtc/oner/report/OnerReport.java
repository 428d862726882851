/*
 * Holds process-wide report state in static fields: public lists of events and uploaded events,
 * session and room identifiers that start empty, two status strings that start as "unset", and an
 * atomic sequence counter. EVENT lists the event kinds and prints each one in lowercase.
 */
package com.ss.video.rtc.oner.report;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class OnerReport {

    /**
     * Public and directly mutable by any caller.
     */
    public static List<String> events = new ArrayList<>();
    public static List<String> uploadedEvents = new ArrayList<>();
    private static String sessionId = "";
    private static String appId = "";
    private static String appVersion = "";
    private static String reportStatus = "unset";
    private static String channelName = "";
    private static String roomId = "";
    private static String userToken = "";
    private static String vendorName = "";
    private static String region = "";
    /**
     * AtomicLong, so concurrent increments each get a distinct value; counting starts from 0.
     */
    private static AtomicLong sequenceNumber = new AtomicLong(0);
    private static String traceId = "";
    private static String serverUrl = "";
    private static long startTime = 0;
    private static String connectionState = "unset";
    private static String lastEvent = "";

    public enum EVENT {
        ONER_SDK_API_CALL,
        ONER_SDK_API_CALLBACK,
        RTC_SDK_API_CALL,
        RTC_SDK_API_CALLBACK,
        ONER_SIGNALING,
        ONER_GET_CONFIG,
        ONER_WEBSOCKET,
        ONER_ERROR,
        ONER_UPDATE_RTC_PROVIDER,
        ONER_FIRST_REMOTE_VIDEO_RENDER,
        ONER_FIRST_REMOTE_AUDIO_RENDER,
        RTC_TRANSPORT_EXT,
        ONER_DEVICE_INDEX,
        ONER_RTC_STATS,
        ONER_STREAM_STATISTICS,
        ONER_STALL_INDEX,
        ONER_JOIN_ROOM,
        ONER_JOIN_ROOM_SUCCESS,
        ONER_USER_JOIN,
        ONER_USER_LEAVE,
        ONER_FIRST_VIDEO_FRAME,
        ONER_FIRST_AUDIO_FRAME,
        BEGIN_PUBLISH_VIDEO,
        PUBLISH_VIDEO_SUCCESS,
        BEGIN_PUBLISH_AUDIO,
        PUBLISH_AUDIO_SUCCESS,
        BEGIN_SUBSCRIBE_VIDEO,
        SUBSCRIBE_VIDEO_SUCCESS,
        BEGIN_SUBSCRIBE_AUDIO,
        SUBSCRIBE_AUDIO_SUCCESS;

        @Override
        public String toString() {
            // Returns the lowercase constant name, e.g. ONER_JOIN_ROOM_SUCCESS prints as
            // oner_join_room_success; valueOf needs the uppercase name, so it cannot parse this
            // output back.
            return name().toLowerCase();
        }
    }


}
