/*
 * Collects AVC and HEVC decoder capabilities from MediaCodecList into a JSON string and caches it
 * in the "device_performance" shared preferences, which getOttCodecConfig reads first. When
 * nothing is cached, a main-thread caller schedules queryCodecConfig on a background thread and
 * gets null, so it sees the result only on a later call; other threads run the query directly.
 * queryCodecConfig is synchronized and rechecks the cache, so concurrent callers trigger one scan.
 * Decoders rejected by isBlacklistedCodec are skipped.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.pluto.Pluto;

import org.json.JSONObject;

public class OttCodecConfig {

    public static String getOttCodecConfig() {
        // With the setting off nothing is read or queried, and callers get null.
        if (!PluginSettings.inst().mOttReportCodecConfig.enable()) {
            return null;
        }

        // 下面是个非常耗时的查询, 查询结果缓存到SharedPreference
        // 先从缓存中直接读取上次保存的结果
        String cachedResult = Pluto.getSharedPreferences(HostApplicationUtils.getApplication(), "device_performance", Context.MODE_PRIVATE).getString("device_ott_codec_config", "");
        if (!TextUtils.isEmpty(cachedResult)) {
            return cachedResult;
        }

        // 下面是个非常耗时的查询, 不放在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The returned string is dropped; the background query only fills the cache for later
            // calls.
            ThreadPlus.submitRunnable(() -> OttCodecConfig.queryCodecConfig());
            // 先返回null
            return null;
        } else {
            return queryCodecConfig();
        }
    }

    /**
     * 查询Codec信息
     */
    synchronized private static String queryCodecConfig() {
        SharedPreferences sp = Pluto.getSharedPreferences(HostApplicationUtils.getApplication(), "device_performance", Context.MODE_PRIVATE);
        // 再次读取缓存，因为可能有其它线程已经执行过查询
        String cachedResult = sp.getString("device_ott_codec_config", "");
        if (!TextUtils.isEmpty(cachedResult)) {
            return cachedResult;
        }

        JSONObject result = null;
        try {
            result = new JSONObject();

            // The counters and limits below start at -1 for no matching decoder; a count becomes 1
            // on its first match, so 0 never appears.
            int codecCount = MediaCodecList.getCodecCount();

            // avc codec
            int avc_count = -1;
            int avc_max_instance = -1;
            int avc_decode_max_width = -1;
            int avc_decode_max_height = -1;
            int avc_4k_max_frameRate = -1;

            // hevc codec
            int hevc_count = -1;
            int hevc_max_instance = -1;
            int hevc_decode_max_width = -1;
            int hevc_decode_max_height = -1;
            int hevc_4k_max_frameRate = -1;

            // Limits are overwritten by each later matching decoder, so width, height, instances
            // and frame rate describe the last matching decoder in list order, not the largest.
            for (int i = 0; i < codecCount; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                // skip encoders and blacklisted codecs
                if (codecInfo == null || codecInfo.isEncoder()
                        || isBlacklistedCodec(codecInfo)
                ) {
                    continue;
                }

                String[] supportedTypes = codecInfo.getSupportedTypes();
                if (supportedTypes != null) {
                    for (String type : supportedTypes) {
                        if (TextUtils.isEmpty(type)) {
                            continue;
                        }

                        // only count avc and hevc
                        boolean isAVC;
                        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
                            isAVC = true;
                            if (avc_count == -1) {
                                avc_count = 0;
                            }
                            avc_count++;
                        } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(type)) {
                            isAVC = false;
                            if (hevc_count == -1) {
                                hevc_count = 0;
                            }
                            hevc_count++;
                        } else {
                            continue;
                        }

                        // A decoder counts toward its type even if its capabilities are missing,
                        // since the counter is bumped before this check.
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                        if (capabilities == null) {
                            continue;
                        }

                        // Instance limits need API 23 and video capabilities API 21; on older
                        // releases those fields stay -1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isAVC) {
                                avc_max_instance = capabilities.getMaxSupportedInstances();
                            } else {
                                hevc_max_instance = capabilities.getMaxSupportedInstances();
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                            // Skipping here leaves width, height and frame rate as set by the
                            // previous matching decoder.
                            if (videoCapabilities == null) {
                                continue;
                            }

                            int maxWidth = ((Integer) videoCapabilities.getSupportedWidths().getUpper()).intValue();
                            int maxHeight = ((Integer) videoCapabilities.getSupportedHeights().getUpper()).intValue();
                            try {
                                if (isAVC) {
                                    avc_decode_max_width = maxWidth;
                                    avc_decode_max_height = maxHeight;
                                    // Frame-rate range for 3840x2160; the upper bound is truncated
                                    // to an int, so 60.0 gives 60.
                                    avc_4k_max_frameRate = ((Double) videoCapabilities.getSupportedFrameRatesFor(3840, 2160).getUpper()).intValue();
                                } else {
                                    hevc_decode_max_width = maxWidth;
                                    hevc_decode_max_height = maxHeight;
                                    hevc_4k_max_frameRate = ((Double) videoCapabilities.getSupportedFrameRatesFor(3840, 2160).getUpper()).intValue();
                                }
                            } catch (IllegalArgumentException e) {
                                if (isAVC) {
                                    // -11 marks a decoder that rejects the 3840x2160 size,
                                    // distinct from -1 for no decoder or no data.
                                    avc_4k_max_frameRate = -11;
                                } else {
                                    hevc_4k_max_frameRate = -11;
                                }
                            }
                        }
                    }
                }
            }

            result.put("avc_count", avc_count);
            result.put("avc_max_instance", avc_max_instance);
            result.put("avc_decode_max_width", avc_decode_max_width);
            result.put("avc_decode_max_height", avc_decode_max_height);
            result.put("avc_4k_max_frameRate", avc_4k_max_frameRate);

            result.put("hevc_count", hevc_count);
            result.put("hevc_max_instance", hevc_max_instance);
            result.put("hevc_decode_max_width", hevc_decode_max_width);
            result.put("hevc_decode_max_height", hevc_decode_max_height);
            result.put("hevc_4k_max_frameRate", hevc_4k_max_frameRate);

            // 缓存到SharedPreference
            String jsonString = result.toString();
            // commit writes synchronously, so the value is stored before the lock is released and
            // the next caller reads it from the cache.
            sp.edit().putString("device_ott_codec_config", jsonString).commit();
            return jsonString;
        } catch (Throwable e) {
            ExceptionMonitor.ensureNotReachHere(e, "ott codec config get error");
            // The fixed error string is cached too, so later calls return it instead of retrying;
            // this call still returns null.
            sp.edit().putString("device_ott_codec_config", "{'codecResult':'error'}").commit();
        }
        return null;
    }

    private static boolean isBlacklistedCodec(MediaCodecInfo info) {
        String name = info.getName();
        // Rejects names starting with neither "OMX." nor "c2.", plus the two OMX prefixes; a name
        // such as "OMX.x.avc.dec.secure" is rejected next by the "secure" check.
        if (!name.startsWith("OMX.") && !name.startsWith("c2.") || name.startsWith("OMX.pv") || name.startsWith("OMX.ittiam")) {
            return true;
        } else if (name.contains("ffmpeg") || name.contains("avcodec") || name.contains("secure")) {
            return true;
        } else if (name.startsWith("OMX.MTK.") && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        } else if (isBlacklistedAvcDecoder(name)) {
            return true;
        } else {
            String mimeTypeLowerCase = info.getName().toLowerCase();
            if (mimeTypeLowerCase.startsWith("arc.")) {
                return true;
            } else if (!mimeTypeLowerCase.startsWith("omx.google.") && !mimeTypeLowerCase.startsWith("omx.ffmpeg.") && (!mimeTypeLowerCase.startsWith("omx.sec.") || !mimeTypeLowerCase.contains(".sw.")) && !"omx.qcom.video.decoder.hevcswvdec".equals(mimeTypeLowerCase) && !mimeTypeLowerCase.startsWith("c2.android.") && !mimeTypeLowerCase.startsWith("c2.google.")) {
                return !mimeTypeLowerCase.startsWith("omx.") && !mimeTypeLowerCase.startsWith("c2.");
            } else {
                return true;
            }
        }
    }

    private static boolean isBlacklistedAvcDecoder(String name) {
        // On API 18 it rejects the two named OMX.SEC avc decoders, and on API 19 two Exynos avc
        // decoders for one model prefix; from API 20 on it rejects nothing.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && ("OMX.SEC.avc.dec".equals(name) || "OMX.SEC.avc.dec.secure".equals(name)) || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && Build.MODEL.startsWith("SM-G800") && ("OMX.Exynos.avc.dec".equals(name) || "OMX.Exynos.avc.dec.secure".equals(name));
    }
}
