// Stand-in for the video engine's VideoInfo: one stream of a video (definition, size, codec, address).
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VideoInfo {
    public static final int VALUE_MAIN_URL = 0;
    public static final int VALUE_DEFINITION = 7;
    public static final int VALUE_CODEC_TYPE = 8;
    public static final int VALUE_FILE_HASH = 15;

    public String mKey;
    public String mDefinition;
    private Resolution mResolution;
    public int mVWidth;
    public int mVHeight;
    public String mCodecType;
    public String mMainUrl;
    public String mBackupUrl1;
    public String mFileHash;
    public long mSize;
    public int mBitrate;
    /** Byte offset of the media data at each share of the duration (0.1 = 10%). */
    public HashMap<Double, Long> mPacketOffset;

    public VideoInfo() {
    }

    /** A stream known by a key of its source (a rate tag, for example). */
    public VideoInfo(String key) {
        mKey = key;
    }

    /** A copy of this entry (all fields; the offsets in a map of its own), to rewrite without touching this one. */
    public VideoInfo copyInfo() {
        VideoInfo copy = new VideoInfo(mKey);
        copy.mDefinition = mDefinition;
        copy.mResolution = mResolution;
        copy.mVWidth = mVWidth;
        copy.mVHeight = mVHeight;
        copy.mCodecType = mCodecType;
        copy.mMainUrl = mMainUrl;
        copy.mBackupUrl1 = mBackupUrl1;
        copy.mFileHash = mFileHash;
        copy.mSize = mSize;
        copy.mBitrate = mBitrate;
        copy.mPacketOffset = mPacketOffset == null ? null : new HashMap<>(mPacketOffset);
        return copy;
    }

    /** The level set on this stream, or the one its definition names. */
    public Resolution getResolution() {
        return mResolution != null ? mResolution : Resolution.fromDefinition(mDefinition);
    }

    public void setResolution(Resolution resolution) {
        mResolution = resolution;
    }

    public String getValueStr(int key) {
        switch (key) {
            case VALUE_MAIN_URL:
                return mMainUrl;
            case VALUE_DEFINITION:
                return mDefinition;
            case VALUE_CODEC_TYPE:
                return mCodecType;
            case VALUE_FILE_HASH:
                return mFileHash;
            default:
                return null;
        }
    }

    /** This stream as a play-info JSON object, the form fromJson reads. */
    public JSONObject toBashJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("definition", mDefinition);
            json.put("vwidth", mVWidth);
            json.put("vheight", mVHeight);
            json.put("codec_type", mCodecType);
            json.put("main_url", mMainUrl);
            json.put("backup_url_1", mBackupUrl1);
            json.put("file_hash", mFileHash);
            json.put("size", mSize);
            json.put("bitrate", mBitrate);
        } catch (org.json.JSONException ignored) {
            // keys are never null
        }
        return json;
    }

    /** Reads one stream of a play-info JSON object. */
    static VideoInfo fromJson(JSONObject json) {
        VideoInfo info = new VideoInfo();
        info.mDefinition = json.optString("definition", null);
        info.mVWidth = json.optInt("vwidth", json.optInt("width"));
        info.mVHeight = json.optInt("vheight", json.optInt("height"));
        info.mCodecType = json.optString("codec_type", null);
        info.mMainUrl = json.optString("main_url", null);
        info.mBackupUrl1 = json.optString("backup_url_1", null);
        info.mFileHash = json.optString("file_hash", null);
        info.mSize = json.optLong("size");
        info.mBitrate = json.optInt("bitrate");
        return info;
    }

    @Override
    public String toString() {
        return "VideoInfo{" + mDefinition + ", " + mVWidth + "x" + mVHeight + ", " + mCodecType + "}";
    }
}
