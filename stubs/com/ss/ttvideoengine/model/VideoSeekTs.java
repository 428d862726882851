// Stand-in for the video engine's VideoSeekTs: a video's opening and ending skip points (seconds), from "seek_ts".
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class VideoSeekTs {
    public static final int VALUE_OPENING = 0;
    public static final int VALUE_ENDING = 1;

    private float opening = -1;
    private float ending = -1;

    public static VideoSeekTs fromJson(JSONObject json) {
        VideoSeekTs seekTs = new VideoSeekTs();
        if (json != null) {
            seekTs.opening = (float) json.optDouble("opening", -1);
            seekTs.ending = (float) json.optDouble("ending", -1);
        }
        return seekTs;
    }

    /** The opening (0) or ending (1) point in seconds; -1 when absent. */
    public float getValueFloat(int key) {
        return key == VALUE_OPENING ? opening : key == VALUE_ENDING ? ending : -1;
    }
}
