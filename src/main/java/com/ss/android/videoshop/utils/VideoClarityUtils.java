/*
 * Converts between clarity strings such as "720p", integer levels, Chinese display labels and the
 * engine's Resolution values, and finds which clarities a VideoRef offers. getResolution and
 * convertDefinition share one level scale from 0 (360p) to 7 (4k), with 1080p+ at 5 and 2k at 6.
 * The int helpers and getDefinitions cover only levels 0 to 4; for anything else the preload
 * variant returns a caller default and the others fall back to 360p or 0. VideoRef lookups call
 * getVideoInfoWithClarity for each candidate string and keep only infos whose own definition is
 * recognised.
 */
package com.ss.android.videoshop.utils;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.Arrays;
import java.util.List;

public class VideoClarityUtils {

    /**
     * The key is the level of the returned info's own mDefinition, not of the string asked for;
     * null or unrecognised infos are skipped, and if two lookups yield the same definition the
     * later one replaces the earlier.
     */
    public static SparseArray<VideoInfo> getSupportVideoInfos(VideoRef mVideoRef) {
        SparseArray<VideoInfo> result = new SparseArray<>();
        if (mVideoRef == null) {
            return result;
        }
        // The order here matters only for such replacements; a SparseArray keeps keys sorted, so
        // the result is ordered by level regardless.
        List<String> definitionList = Arrays.asList("360p",
                "480p",
                "540p",
                "720p",
                "1080p",
                "2k",
                "1080p+",
                "4k");
        for (String definition : definitionList) {
            VideoInfo videoInfo = mVideoRef.getVideoInfoWithClarity(definition);
            int resolution = getResolution(videoInfo);
            if (resolution >= 0) {
                result.put(resolution, videoInfo);
            }
        }
        return result;
    }

    /**
     * Same lookup but only these five strings are requested, and the value stored is the
     * definition string instead of the info.
     */
    public static SparseArray<String> getSupportDefinitions(VideoRef mVideoRef) {
        SparseArray<String> result = new SparseArray<>();
        if (mVideoRef == null) {
            return result;
        }
        List<String> definitionList = Arrays.asList("360p",
                "480p",
                "540p",
                "720p",
                "1080p");
        for (String definition : definitionList) {
            VideoInfo videoInfo = mVideoRef.getVideoInfoWithClarity(definition);
            int resolution = getResolution(videoInfo);
            if (resolution >= 0) {
                result.put(resolution, videoInfo.mDefinition);
            }
        }
        return result;
    }

    /**
     * Returns -1 for null, empty or unknown definitions, which both callers filter out with their
     * >= 0 test; e.g. "1080p+" gives 5 and "2k" gives 6.
     */
    private static int getResolution(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.mDefinition)) {
            return -1;
        }
        if (videoInfo.mDefinition.equals("360p")) {
            return 0;
        }
        if (videoInfo.mDefinition.equals("480p")) {
            return 1;
        }
        if (videoInfo.mDefinition.equals("540p")) {
            return 2;
        }
        if (videoInfo.mDefinition.equals("720p")) {
            return 3;
        }
        if (videoInfo.mDefinition.equals("1080p")) {
            return 4;
        }
        if (videoInfo.mDefinition.equals("1080p+")) {
            return 5;
        }
        if (videoInfo.mDefinition.equals("2k")) {
            return 6;
        }
        if (videoInfo.mDefinition.equals("4k")) {
            return 7;
        }
        return -1;
    }

    /**
     * Fixed five-level table, independent of any video.
     */
    public static SparseArray<String> getDefinitions() {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "360p");
        result.put(1, "480p");
        result.put(2, "540p");
        result.put(3, "720p");
        result.put(4, "1080p");
        return result;
    }

    /**
     * Each recognised Resolution adds its level; others, such as TwoK or FourK, are ignored, and
     * repeats just rewrite the same entry. A null array throws NullPointerException on length.
     */
    public static SparseArray<String> getDefinitions(Resolution[] resolutions) {
        SparseArray<String> result = new SparseArray<>();
        for (int i = 0; i < resolutions.length; i++) {
            if (resolutions[i] == Resolution.Standard) {
                result.put(0, "360p");
            }
            if (resolutions[i] == Resolution.High) {
                result.put(1, "480p");
            }
            if (resolutions[i] == Resolution.H_High) {
                result.put(2, "540p");
            }
            if (resolutions[i] == Resolution.SuperHigh) {
                result.put(3, "720p");
            }
            if (resolutions[i] == Resolution.ExtremelyHigh) {
                result.put(4, "1080p");
            }
        }
        return result;
    }

    /**
     * get definition name by value
     * @param definition
     * @return 显示名称（标清/高清/超清）和清晰度等级
     */
    public static Pair<String, Integer> convertDefinition(String definition) {
        // Pairs a display label with the level used by getResolution. Unknown strings fall
        // through to ("", -1).
        if ("360p".equals(definition)) {
            // Labels group levels 0-1 as 标清, 2-5 as 高清 and 6-7 as 超清; a null definition matches
            // nothing and gives ("", -1).
            return Pair.create("标清", 0);
        }

        if ("480p".equals(definition)) {
            return Pair.create("标清", 1);
        }

        if ("540p".equals(definition)) {
            return Pair.create("高清", 2);
        }

        if ("720p".equals(definition)) {
            return Pair.create("高清", 3);
        }

        if ("1080p".equals(definition)) {
            return Pair.create("高清", 4);
        }
        if ("1080p+".equals(definition)) {
            return Pair.create("高清", 5);
        }
        if ("2k".equals(definition)) {
            return Pair.create("超清", 6);
        }
        if ("4k".equals(definition)) {
            return Pair.create("超清", 7);
        }
        return Pair.create("", -1);
    }

    /**
     * Builds the full map on every call and returns null when the level is absent, including for a
     * null videoRef whose map is empty.
     */
    public static VideoInfo getVideoInfo(VideoRef videoRef, int resolution){
        return getSupportVideoInfos(videoRef).get(resolution);
    }

    /**
     * Display label only; unknown input gives an empty string.
     */
    public static String DefitionToDisplay(String definition) {
        return convertDefinition(definition).first;
    }

    private Resolution DisplayDefToResolution(String definition) {
        if (TextUtils.equals(definition, "高清")) {
            return Resolution.ExtremelyHigh;
        } else if (TextUtils.equals(definition, "高清")) {
            return Resolution.SuperHigh;
        } else if (TextUtils.equals(definition, "高清")) {
            return Resolution.H_High;
        } else if (TextUtils.equals(definition, "标清")) {
            return Resolution.High;
        } else if (TextUtils.equals(definition, "标清")) {
            return Resolution.Standard;
        }
        return Resolution.Standard;
    }

    /**
     * Covers all eight strings; null or unknown input gets Standard, the same as "360p".
     */
    public static Resolution DefinitionToResolution(String definition) {
        if (TextUtils.equals(definition, "4k")) {
            return Resolution.FourK;
        } else if (TextUtils.equals(definition, "2k")) {
            return Resolution.TwoK;
        } else if (TextUtils.equals(definition, "1080p+")) {
            return Resolution.ExtremelyHighPlus;
        } else if (TextUtils.equals(definition, "1080p")) {
            return Resolution.ExtremelyHigh;
        } else if (TextUtils.equals(definition, "720p")) {
            return Resolution.SuperHigh;
        } else if (TextUtils.equals(definition, "540p")) {
            return Resolution.H_High;
        } else if (TextUtils.equals(definition, "480p")) {
            return Resolution.High;
        } else if (TextUtils.equals(definition, "360p")) {
            return Resolution.Standard;
        }
        return Resolution.Standard;
    }


    public static int DefinitionToIntResolution(String definition) {
        // Unknown or null input returns 0, the same as "360p", so "2k" maps to 0 here while
        // getClarity gives 6.
        if (TextUtils.equals(definition, "1080p")) {
            return 4;
        } else if (TextUtils.equals(definition, "720p")) {
            return 3;
        } else if (TextUtils.equals(definition, "540p")) {
            return 2;
        } else if (TextUtils.equals(definition, "480p")) {
            return 1;
        } else if (TextUtils.equals(definition, "360p")) {
            return 0;
        }
        return 0;
    }

    /**
     * 从 VideoInfo 的 Definition 转成对应的预下载清晰度
     * 此预下载清晰度，值和视频的清晰度相同
     *
     * @param definition      视频实际使用的清晰度
     * @param prefetchDefault 预下载设置的默认清晰度
     * @return 预下载清晰度
     */
    public static int DefinitionToPreloadResolution(String definition, int prefetchDefault) {
        // Same five mappings as DefinitionToIntResolution, but unmatched input returns
        // prefetchDefault, e.g. ("4k", 3) returns 3.
        if (TextUtils.equals(definition, "1080p")) {
            return 4;
        } else if (TextUtils.equals(definition, "720p")) {
            return 3;
        } else if (TextUtils.equals(definition, "540p")) {
            return 2;
        } else if (TextUtils.equals(definition, "480p")) {
            return 1;
        } else if (TextUtils.equals(definition, "360p")) {
            return 0;
        }
        return prefetchDefault;
    }

    /**
     * Level on the 0 to 7 scale, or -1 when the string is unknown.
     */
    public static int getClarity(String definition) {
        return convertDefinition(definition).second;
    }

    /**
     * Same result as DefitionToDisplay.
     */
    public static String getDefinitionStr(String definition) {
        return convertDefinition(definition).first;
    }

    public static String IntResolutionToDefinition(int resolution) {
        // Inverse of DefinitionToIntResolution for 0 to 4; any other value, such as 5 or -1,
        // becomes "360p".
        if (resolution == 4) {
            return "1080p";
        } else if (resolution == 3) {
            return "720p";
        } else if (resolution == 2) {
            return "540p";
        } else if (resolution == 1) {
            return "480p";
        } else if (resolution == 0) {
            return "360p";
        }
        return "360p";
    }

    /**
     * 预下载清晰度转成对应的清晰度
     *
     * @param resolution 预下载清晰度
     * @return 清晰度
     */
    public static String PreloadResolutionToDefinition(int resolution) {
        // Same table as IntResolutionToDefinition, so a level from DefinitionToPreloadResolution
        // maps back to its string when it is 0 to 4.
        if (resolution == 4) {
            return "1080p";
        } else if (resolution == 3) {
            return "720p";
        } else if (resolution == 2) {
            return "540p";
        } else if (resolution == 1) {
            return "480p";
        } else if (resolution == 0) {
            return "360p";
        }
        return "360p";
    }

}
