/*
 * Holds fixed color and text-size presets for chat room messages, keyed by a message style
 * category. Four color tables map every StyleType to a ColorPair: user and anchor, each in a cold
 * and a warm variant. Eight ExperimentInfo presets each pair one of those tables with a text size.
 * Everything is built lazily on first access through getters that read the lazy values. The
 * presets reach the tables through those getters, so reading a preset first builds its table, and
 * presets built from the same table share one HashMap instance.
 */
package com.bytedance.android.livesdk.chatroom.messageapi.util

import android.graphics.Color
import android.graphics.Rect

object MessageStyleFormatter {
    /**
     * Each of the four tables holds an entry for all seven constants, so a lookup by any StyleType
     * finds a pair.
     */
    enum class StyleType {
        CHAT,
        GIFT,
        INTERACT,
        SYSTEM,
        DEFAULT,
        ENTER,
        RED_BOX
    }

    /**
     * With one argument the text color equals the background, so ColorPair(x) gives x for both.
     */
    class ColorPair(private val backgroundColor: Int, private val textColor: Int = backgroundColor)

    /**
     * weight keeps its default of 1 in every preset below, and the map is shared by reference, so
     * changing one table changes every preset built from it.
     */
    private class ExperimentInfo(
            private val colorMap: HashMap<StyleType, ColorPair>,
            private var textSize: Float = 14F,
            private val weight: Int = 1)

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first reads still build the table
     * only once.
     */
    private val userColdColorMapLazy = lazy {
        HashMap<StyleType, ColorPair>().apply {
            this[StyleType.SYSTEM] = ColorPair(Color.parseColor("#D9F9FF"))
            this[StyleType.CHAT] = ColorPair(Color.parseColor("#D9F9FF"), Color.parseColor("#FFFFFF"))
            // Color.parseColor reads eight hex digits as alpha first, so this is white at alpha
            // 0xB3, which is 179 of 255, about 70 percent opaque.
            this[StyleType.ENTER] = ColorPair(Color.parseColor("#B3FFFFFF"), Color.parseColor("#FFFFFF"))
            this[StyleType.INTERACT] = ColorPair(Color.parseColor("#B3FFFFFF"))
            this[StyleType.GIFT] = ColorPair(Color.parseColor("#B3FFFFFF"))
            this[StyleType.RED_BOX] = ColorPair(Color.parseColor("#B3FFFFFF"))
            this[StyleType.DEFAULT] = ColorPair(Color.parseColor("#D9F9FF"))
        }
    }
    /**
     * The first call runs the block above, and later calls return that same map.
     */
    private val userColdColorMap: HashMap<StyleType, ColorPair>
        get() = userColdColorMapLazy.value

    /**
     * Differs from the cold user table only in the SYSTEM, CHAT and DEFAULT backgrounds; the
     * translucent white entries are identical.
     */
    private val userWarmColorMapLazy = lazy {
        HashMap<StyleType, ColorPair>().apply {
            this[StyleType.SYSTEM] = ColorPair(Color.parseColor("#FFE5B2"))
            this[StyleType.CHAT] = ColorPair(Color.parseColor("#FFE5B2"), Color.parseColor("#FFFFFF"))
            this[StyleType.ENTER] = ColorPair(Color.parseColor("#B3FFFFFF"), Color.parseColor("#FFFFFF"))
            this[StyleType.INTERACT] = ColorPair(Color.parseColor("#B3FFFFFF"))
            this[StyleType.GIFT] = ColorPair(Color.parseColor("#B3FFFFFF"))
            this[StyleType.RED_BOX] = ColorPair(Color.parseColor("#B3FFFFFF"))
            this[StyleType.DEFAULT] = ColorPair(Color.parseColor("#FFE5B2"))

        }
    }
    private val userWarmColorMap: HashMap<StyleType, ColorPair>
        get() = userWarmColorMapLazy.value

    /**
     * Unlike the cold user table, INTERACT, GIFT and RED_BOX get opaque tinted backgrounds instead
     * of translucent white.
     */
    private val anchorColdColorMapLazy = lazy {
        HashMap<StyleType, ColorPair>().apply {
            this[StyleType.SYSTEM] = ColorPair(Color.parseColor("#D9F9FF"))
            this[StyleType.CHAT] = ColorPair(Color.parseColor("#D9F9FF"), Color.parseColor("#FFFFFF"))
            this[StyleType.ENTER] = ColorPair(Color.parseColor("#B3FFFFFF"), Color.parseColor("#FFFFFF"))
            this[StyleType.INTERACT] = ColorPair(Color.parseColor("#D9F9FF"))
            this[StyleType.GIFT] = ColorPair(Color.parseColor("#FFD4D9"))
            this[StyleType.RED_BOX] = ColorPair(Color.parseColor("#FFD4D9"))
            this[StyleType.DEFAULT] = ColorPair(Color.parseColor("#D9F9FF"))
        }
    }
    private val anchorColdColorMap: HashMap<StyleType, ColorPair>
        get() = anchorColdColorMapLazy.value

    private val anchorWarmColorMapLazy = lazy {
        HashMap<StyleType, ColorPair>().apply {
            this[StyleType.SYSTEM] = ColorPair(Color.parseColor("#FFE5B2"))
            this[StyleType.CHAT] = ColorPair(Color.parseColor("#FFE6B3"), Color.parseColor("#FFFFFF"))
            this[StyleType.ENTER] = ColorPair(Color.parseColor("#B3FFFFFF"), Color.parseColor("#FFFFFF"))
            this[StyleType.INTERACT] = ColorPair(Color.parseColor("#FFE5B2"))
            this[StyleType.GIFT] = ColorPair(Color.parseColor("#FFB3BD"))
            this[StyleType.RED_BOX] = ColorPair(Color.parseColor("#FFB3BD"))
            this[StyleType.DEFAULT] = ColorPair(Color.parseColor("#FFE5B2"))
        }
    }
    private val anchorWarmColorMap: HashMap<StyleType, ColorPair>
        get() = anchorWarmColorMapLazy.value


    /**
     * Presets 1 and 4 use the cold user table and presets 2, 3 and 5 the warm one, at sizes 15,
     * 15, 14, 16 and 16.
     */
    private val userExperiment1Lazy = lazy {
        ExperimentInfo(userColdColorMap, 15F)
    }
    private val userExperiment1: ExperimentInfo
        get() = userExperiment1Lazy.value

    private val userExperiment2Lazy = lazy {
        ExperimentInfo(userWarmColorMap, 15F)
    }
    private val userExperiment2: ExperimentInfo
        get() = userExperiment2Lazy.value

    private val userExperiment3Lazy = lazy {
        ExperimentInfo(userWarmColorMap, 14F)
    }
    private val userExperiment3: ExperimentInfo
        get() = userExperiment3Lazy.value

    private val userExperiment4Lazy = lazy {
        ExperimentInfo(userColdColorMap, 16F)
    }
    private val userExperiment4: ExperimentInfo
        get() = userExperiment4Lazy.value

    private val userExperiment5Lazy = lazy {
        ExperimentInfo(userWarmColorMap, 16F)
    }
    private val userExperiment5: ExperimentInfo
        get() = userExperiment5Lazy.value


    /**
     * Anchor presets 1 and 2 use the cold and warm anchor tables at size 16, and preset 3 uses the
     * warm table at size 15.
     */
    private val anchorExperiment1Lazy = lazy {
        ExperimentInfo(anchorColdColorMap, 16F)
    }
    private val anchorExperiment1: ExperimentInfo
        get() = anchorExperiment1Lazy.value

    private val anchorExperiment2Lazy = lazy {
        ExperimentInfo(anchorWarmColorMap, 16F)
    }
    private val anchorExperiment2: ExperimentInfo
        get() = anchorExperiment2Lazy.value

    private val anchorExperiment3Lazy = lazy {
        ExperimentInfo(anchorWarmColorMap, 15F)
    }
    private val anchorExperiment3: ExperimentInfo
        get() = anchorExperiment3Lazy.value

    /**
     * Rect takes left, top, right, bottom, so this is 6 on each horizontal side and 2 on each
     * vertical side. This single Rect is mutable, so any change is seen by every reader.
     */
    private val padding = Rect(6, 2, 6, 2)
}
