package com.ss.android.videoshop.utils;

/**
 * Addresses of the video play API. They can be pointed elsewhere with the system properties
 * "videoshop.play_url_v2" and "videoshop.openapi_url_v1".
 */
public class VideoConstants {
    public static final String BYTEDANCE_GET_PLAY_URL_V2 =
            System.getProperty("videoshop.play_url_v2", "http://localhost:8080/video/urls/v/");
    public static final String BYTEDANCE_OPENAPI_URL_V1 =
            System.getProperty("videoshop.openapi_url_v1", "http://localhost:8080/video/openapi/v1/");
}
