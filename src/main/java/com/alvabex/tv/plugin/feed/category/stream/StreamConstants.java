/*
 * Holds the string keys that name stream modes; StreamManager enters STREAM_MAIN when
 * exitToMainStream runs.
 */
package com.alvabex.tv.plugin.feed.category.stream;

public class StreamConstants {

    /**
     * stream的类型
     */
    public static final String STREAM_MAIN = "main_stream";
    public static final String STREAM_AUTHOR = "author_stream";
    public static final String STREAM_HOT = "hot_stream";
    public static final String STREAM_LONG = "long_stream";
    public static final String STREAM_INNER = "inner_stream";
}
