// Stand-in for the video engine's VideoRef: the streams of one video, its duration and its other values, read from a play-info JSON object.
package com.ss.ttvideoengine.model;

import android.util.SparseArray;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoRef {
    public static final int TYPE_VIDEO = 0;
    public static final int VALUE_VIDEO_REF_VIDEO_ID = 2;
    public static final int VALUE_VIDEO_REF_VIDEO_TYPE = 6;
    public static final int VALUE_VIDEO_REF_DYNAMIC_TYPE = 7;
    public static final int VALUE_VIDEO_REF_EXTRA_INFO = 237;

    public String mVideoId;
    public double mVideoDuration;
    public String mFallbackApi;
    public List<VideoInfo> mVideoList = new ArrayList<>();
    /** The opening/ending skip points ("seek_ts"); null when the model has none. */
    public VideoSeekTs seekTs;
    private final Map<Integer, String> values = new HashMap<>();

    /**
     * Reads video_id, video_duration (seconds), video_type, dynamic_type, fallback_api, seek_ts, extra and
     * video_list (an array, or an object of streams) with each stream's definition, vwidth,
     * vheight, codec_type, main_url, backup_url_1, file_hash, size and bitrate.
     */
    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        mVideoId = json.optString("video_id", null);
        setValue(VALUE_VIDEO_REF_VIDEO_ID, mVideoId);
        setValue(VALUE_VIDEO_REF_VIDEO_TYPE, json.optString("video_type", null));
        setValue(VALUE_VIDEO_REF_DYNAMIC_TYPE, json.optString("dynamic_type", null));
        Object extra = json.opt("extra");
        setValue(VALUE_VIDEO_REF_EXTRA_INFO, extra == null ? null : String.valueOf(extra));
        mVideoDuration = json.optDouble("video_duration", 0);
        mFallbackApi = json.optString("fallback_api", null);
        JSONObject seek = json.optJSONObject("seek_ts");
        seekTs = seek == null ? null : VideoSeekTs.fromJson(seek);
        mVideoList = new ArrayList<>();
        Object list = json.opt("video_list");
        if (list instanceof JSONArray) {
            JSONArray array = (JSONArray) list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    mVideoList.add(VideoInfo.fromJson(item));
                }
            }
        } else if (list instanceof JSONObject) {
            JSONObject object = (JSONObject) list;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                JSONObject item = object.optJSONObject(keys.next());
                if (item != null) {
                    mVideoList.add(VideoInfo.fromJson(item));
                }
            }
        }
    }

    public String getValueStr(int key) {
        return values.get(key);
    }

    public void setValue(int key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The streams keyed by their position in the list. */
    public SparseArray<VideoInfo> getVideoInfos() {
        SparseArray<VideoInfo> infos = new SparseArray<>();
        for (int i = 0; i < mVideoList.size(); i++) {
            infos.put(i, mVideoList.get(i));
        }
        return infos;
    }

    public VideoInfo getVideoInfoWithClarity(String definition) {
        if (definition == null) {
            return null;
        }
        for (VideoInfo info : mVideoList) {
            if (info != null && definition.equals(info.mDefinition)) {
                return info;
            }
        }
        return null;
    }

    public VideoInfo getVideoInfo(Resolution resolution) {
        return resolution == null ? null : getVideoInfoWithClarity(resolution.toString());
    }

    /** The stream of the highest known level, or the first stream. */
    public VideoInfo getBestVideoInfo() {
        VideoInfo best = null;
        for (VideoInfo info : mVideoList) {
            if (info == null) {
                continue;
            }
            Resolution resolution = info.getResolution();
            Resolution bestResolution = best == null ? null : best.getResolution();
            if (best == null || (resolution != null && (bestResolution == null
                    || resolution.getIndex() > bestResolution.getIndex()))) {
                best = info;
            }
        }
        return best;
    }

    public Resolution[] getSupportResolutions() {
        List<Resolution> list = new ArrayList<>();
        for (VideoInfo info : mVideoList) {
            Resolution resolution = info == null ? null : info.getResolution();
            if (resolution != null && !list.contains(resolution)) {
                list.add(resolution);
            }
        }
        return list.toArray(new Resolution[0]);
    }
}
