// Stand-in for the splash ad SDK's (obfuscated) tracking listener: show, click, play and play-over of an ad, with its tracking urls.
package com.ss.android.ad.splash.core.track;

import android.view.View;

import org.json.JSONObject;

import java.util.List;

public interface x30_b {
    void a(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra);

    void b(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra);

    void c(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra);

    void d(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra);
}
