/*
 * Finds a quality key to use instead of a very high-resolution target on low-end devices; null
 * means keep the target, and any thrown error also ends in null.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.cast

import com.alvabex.tv.aidl.cast.LiveQualityDetailProxy
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings

object LiveResolutionFallback {

    fun findLowerResolutionKey(
        qualityList: List<LiveQualityDetailProxy>?,
        targetQualityKey: String?,
    ): String? {
        try {
            if (!PlayerLocalDefaultSettings.isLowerDevice() ||
                !CastSettings.enable4KDowngradeLowerDevice ||
                qualityList.isNullOrEmpty() ||
                targetQualityKey.isNullOrEmpty()) {
                return null
            }

            if (targetQualityKey.length > 0) {
                val item = qualityList.firstOrNull { it.sdkKey == targetQualityKey }
                if (item != null) {
                    val (width, height) = item.resolution.split("x")
                    // Example: "1920x1080" is 2073600 pixels, under the threshold, so there is no
                    // downgrade; a malformed resolution throws and ends in null.
                    if (width.toInt() * height.toInt() >= 8294400) {
                        // Reversing makes index + 1 the entry just before the target in the
                        // original order: [A, B, C] with target C gives B, and a target in first
                        // position gives null.
                        return qualityList.reversed().takeIf { it.isNotEmpty() }?.let { list ->
                            var index = 0;
                            while (index < list.size && list[index].sdkKey != targetQualityKey) {
                                index += 1
                            }

                            list.getOrNull(index + 1)?.sdkKey
                        }
                    }
                }
            }

            return null
        }catch (e:Throwable)
        {
            return null
        }
    }
}
