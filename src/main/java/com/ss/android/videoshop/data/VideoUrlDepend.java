/*
 * Builds playback request URLs for a video id from its sp value. Value 0 gives a path-style URL
 * signed from fixed version, user and type values, a timestamp and a salt. Value 1 gives a
 * query-style open API URL with an optional ptoken. urlWithParams supports only the path-style
 * URL. After the base, the methods append play_type, the optional item, category and ad fields,
 * the caller's parameters with URL-encoded values, and the device model as device_type. An unknown
 * sp yields an empty string with nothing appended, and the class keeps no state between calls.
 */
package com.ss.android.videoshop.data;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.videoshop.utils.VideoConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class VideoUrlDepend {
    /**
     * Values of sp: 0 selects the signed path-style play URL and 1 the open API URL;
     * urlWithVideoId returns an empty string for any other value.
     */
    public static final int VIDEO_BYTEDANCE_SP = 0;
    public static final int VIDEO_OPEN_API_SP = 1;

    /**
     * Query keys; urlWithParams reads sp from the caller's map and never copies it into the URL.
     */
    public static final String PLAY_PARAM_SP = "sp";
    public static final String PLAY_PARAM_PLAY_TYPE = "play_type";
    public static final String PLAY_PARAM_ITEM_ID = "item_id";
    public static final String PLAY_PARAM_CATEGORY = "category";
    public static final String PLAY_PARAM_ADID = "ad_id";

    /**
     * Fixed inputs to the signed play URL: all four feed the signature, VERSION, USER and VTYPE
     * also appear as path segments, and SALT only feeds the signature.
     */
    private static final String VERSION = "1";
    private static final String USER = "YOUR_USER";
    private static final String VTYPE = "mp4";
    private static final String SALT = "YOUR_SIGNING_SALT";

    /**
     * Takes sp as a string inside params, so a null map gives an empty string rather than a URL.
     */
    public static String urlWithParams(String videoId, Map<String, String> params) {
        if (params == null) {
            return "";
        }
        String sp = params.get(PLAY_PARAM_SP);
        String url = "";
        // Only a missing, empty or "0" sp builds a URL; for example sp="1" returns an empty
        // string, because this method has no open API branch.
        if(!TextUtils.isEmpty(sp)&&!sp.equals("0")){
            url = "";
        }else{
            url = getBytedangcePlayUrl(videoId);
            if (!StringUtils.isEmpty(url)) {
                StringBuilder builder = new StringBuilder();
                builder.append(url);
                // Adds the query separator only when the base has none, so every later parameter
                // can start with '&'.
                if (url.indexOf('?') < 0) {
                    builder.append('?');
                }

                builder.append(PLAY_PARAM_PLAY_TYPE).append("=1");

                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Entries with a null or empty key, and the sp entry, are skipped. Keys go
                        // in raw while values are URL-encoded, so {sp=0, foo=a b} adds &foo=a+b.
                        if (!TextUtils.isEmpty(entry.getKey()) && !entry.getKey().equals(PLAY_PARAM_SP)) {
                            try {
                                builder.append(String.format("&%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                    }
                }

                try {
                    // UTF-8 is a charset every Java platform must support, so these catch blocks
                    // are not expected to run; if one did, that piece would be left out silently.
                    builder.append(String.format("&device_type=%s", URLEncoder.encode(Build.MODEL, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                }

                url = builder.toString();
            }
        }


        return url;
    }

    /**
     * Full form: for sp 0 it adds item_id and ad_id only when positive and category only when
     * non-empty, and category is not encoded. For example itemId=5, category="news", adId=0 gives
     * base?play_type=1&item_id=5&category=news before the caller parameters.
     */
    public static String urlWithVideoId(int sp, String videoId, long itemId, String category, long adId, String ptoken, Map<String, String> params) {
        String url = "";
        switch (sp) {
            case VIDEO_BYTEDANCE_SP:
                url = getBytedangcePlayUrl(videoId);
                if (!StringUtils.isEmpty(url)) {
                    StringBuilder builder = new StringBuilder();
                    // The signed base is a bare path, so '?' is always added here; the open API
                    // base already carries its own query.
                    builder.append(url).append('?');
                    builder.append(PLAY_PARAM_PLAY_TYPE).append("=1");
                    if (itemId > 0) {
                        builder.append('&').append(PLAY_PARAM_ITEM_ID).append('=').append(String.valueOf(itemId));
                    }
                    if (!StringUtils.isEmpty(category)) {
                        builder.append('&').append(PLAY_PARAM_CATEGORY).append('=').append(category);
                    }
                    if (adId > 0) {
                        builder.append('&').append(PLAY_PARAM_ADID).append('=').append(String.valueOf(adId));
                    }

                    url = builder.toString();
                }
                break;
            case VIDEO_OPEN_API_SP:
                url = getBytedangceOpenApiUrl(videoId, ptoken);
                break;
            default:
                break;
        }

        // Shared tail for both sp values: caller entries follow as &key=value with encoded values,
        // then device_type; an empty URL gets neither.
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            // Unlike urlWithParams, no key is filtered here, so an sp entry in params is copied
            // into the URL.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        builder.append(String.format("&%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }

            try {
                builder.append(String.format("&device_type=%s", URLEncoder.encode(Build.MODEL, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }

            url = builder.toString();
        }

        return url;
    }

    /**
     * Short form without the item, category or ad fields; sp 0 yields base?play_type=1, followed
     * by the same tail of parameters and device_type as the full form.
     */
    public static String urlWithVideoId(int sp, String videoId, String ptoken, Map<String, String> params) {
        String url = "";
        switch (sp) {
            case VIDEO_BYTEDANCE_SP:
                url = getBytedangcePlayUrl(videoId);
                if (!StringUtils.isEmpty(url)) {
                    url += "?play_type=1";
                }
                break;
            case VIDEO_OPEN_API_SP:
                url = getBytedangceOpenApiUrl(videoId, ptoken);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        builder.append(String.format("&%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }

            try {
                builder.append(String.format("&device_type=%s", URLEncoder.encode(Build.MODEL, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }

            url = builder.toString();
        }

        return url;
    }

    /**
     * Signs five fields, then lays them out as base + version/user/ts/signature/vtype/videoId. The
     * timestamp is in seconds, so calls made in different seconds give different URLs for the same
     * video.
     */
    private static String getBytedangcePlayUrl(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("version", VERSION);
        params.put("user", USER);
        params.put("video", videoId);
        params.put("vtype", VTYPE);
        // Epoch time in whole seconds; for example 12345678 ms becomes "12345".
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ts", ts);
        // signature: md5 over the sorted key/value pairs followed by the salt
        SortedSet<String> keys = new TreeSet<>(params.keySet());
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            builder.append(key);
            builder.append(value);
        }
        builder.append(SALT);
        String source = builder.toString();
        String signature = DigestUtils.md5Hex(source);


        // The path segment order differs from the signing order and is fixed by this list.
        List<String> paras = new ArrayList<>();
        paras.add(VERSION);
        paras.add(USER);
        paras.add(ts);
        paras.add(signature);
        paras.add(VTYPE);
        paras.add(videoId);

        // The builder is cleared and reused to assemble the URL itself.
        builder.delete(0, builder.length());
        builder.append(VideoConstants.BYTEDANCE_GET_PLAY_URL_V2);
        for (String p : paras) {
            builder.append(p);
            builder.append("/");
        }

        // Drops the trailing '/' left by the loop, so .../abc/ becomes .../abc.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * '?action=GetPlayInfo' opens the query, so the tail added by urlWithVideoId can begin
     * directly with '&'.
     */
    private static String getBytedangceOpenApiUrl(String videoId, String ptoken) {
        StringBuilder builder = new StringBuilder();
        builder.append(VideoConstants.BYTEDANCE_OPENAPI_URL_V1);
        builder.append("?action=GetPlayInfo");
        builder.append("&video_id=");
        builder.append(encodeQueryValue(videoId));

        // ptoken is optional and added only when non-empty; both it and videoId are URL-encoded.
        if (!TextUtils.isEmpty(ptoken)) {
            builder.append("&ptoken=");
            builder.append(encodeQueryValue(ptoken));
        }

        return builder.toString();
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes '+'; null is returned unchanged.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw value is used.
            return value;
        }
    }
}
