/*
 * Process-wide singleton holding pending JSON log entries. drainLogs hands all of them out in one
 * batch, wrapped as an array under a "logs" key, and then empties the buffer.
 */
package com.alvabex.tv.plugin.library.player.log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogBuffer {
    public static final List<String> logTags = new ArrayList<>();

    private ArrayList<JSONObject> logs = new ArrayList<>();

    private static volatile LogBuffer instance;

    private LogBuffer() {

    }

    /**
     * Double-checked locking: the volatile field lets other threads see the instance only once it
     * is fully built.
     */
    public static LogBuffer getInstance() {
        if (instance == null) {
            synchronized (LogBuffer.class) {
                if (instance == null) {
                    instance = new LogBuffer();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string when nothing is pending. The list is cleared even if building the
     * JSON throws, so those entries are lost and an empty string comes back.
     */
    public synchronized String drainLogs() {
        if (logs.size() == 0) {
            return "";
        }

        StringBuffer builder = new StringBuffer();
        try {
            JSONObject topLevel = new JSONObject();
            JSONArray array = new JSONArray(logs);
            topLevel.put("logs", array);

            builder.append(topLevel.toString());
        } catch (Throwable ignored) {
            // ignore
        }
        logs.clear();
        return builder.toString();
    }
}
