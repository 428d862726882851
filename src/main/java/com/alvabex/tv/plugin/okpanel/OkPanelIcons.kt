/*
 * Maps feed category keys to selector drawable resource IDs, and caches the loaded drawables for
 * the OK panel. When the object is first used, its init block fills the ID map. It then hands a
 * preload task to a thread pool, which reads that map and fills the cache. A resource ID can be
 * looked up at once, but getDrawable only answers after the background load has stored that key.
 */
package com.alvabex.tv.plugin.okpanel

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.utils.ChannelUtils
import java.util.concurrent.ConcurrentHashMap

object OkPanelIcons {
    /**
     * Written only by initIconResIds during object init; the preload task only reads it
     * afterwards. Several keys share one selector, as xg_tv_hotnews and xg_tv_hot do.
     */
    private val iconResIds = HashMap<String, Int>()

    /**
     * A concurrent map because the preload task writes it on a pool thread while getDrawable may
     * read it from the caller's thread. It ends up holding the two panel icons plus one entry per
     * category key.
     */
    private val drawableCache = ConcurrentHashMap<String, Drawable>()

    init {
        // The ID map must be filled before the preload is submitted, since the task iterates its
        // keys. Swapping these two calls could leave the cache with only the two panel icons.
        initIconResIds()
        preloadDrawables()
    }

    private fun initIconResIds() {
        // Makes a repeated call a no-op, so entries are never added twice.
        if (!iconResIds.isEmpty()) return
        iconResIds["xg_tv_familiar"] = R.drawable.xg_tv_familiar_selector
        iconResIds[TvConstants.CATEGORY_SMALL_VIDEO] = R.drawable.xg_tv_smallvideo_selector
        iconResIds["xg_tv_smallvideo_immersive"] = R.drawable.xg_tv_smallvideo_selector
        iconResIds[TvConstants.CATEGORY_IMMERSIVE_TAB] = R.drawable.xg_tv_immersive_feed_selector
        iconResIds["xg_tv_hotnews"] = R.drawable.xg_tv_hotnews_selector
        iconResIds["xg_tv_hot"] = R.drawable.xg_tv_hotnews_selector
        iconResIds["subv_xg_lvideo_tv_new"] = R.drawable.subv_xg_lvideo_tv_new_selector
        iconResIds["subv_xg_lvideo_tv_movie"] = R.drawable.subv_xg_lvideo_tv_movie_selector
        iconResIds["subv_xg_lvideo_tv_series"] = R.drawable.subv_xg_lvideo_tv_series_selector
        iconResIds["subv_xg_lvideo_tv_variety"] = R.drawable.subv_xg_lvideo_tv_variety_selector
        iconResIds["subv_xg_lvideo_custom_jianshen"] = R.drawable.subv_xg_lvideo_custom_jianshen_selector
        iconResIds["xg_tv_game"] = R.drawable.xg_tv_game_selector
        iconResIds["xg_tv_movie"] = R.drawable.xg_tv_movie_selector
        iconResIds["xg_tv_funny"] = R.drawable.xg_tv_funny_selector
        iconResIds["xg_tv_children"] = R.drawable.xg_tv_children_selector
        iconResIds["subv_xg_lvideo_tv_child_new"] = R.drawable.subv_xg_lvideo_tv_child_new_selector
        iconResIds["subv_xg_lvideo_tv_documentary"] = R.drawable.subv_xg_lvideo_tv_documentary_selector
        iconResIds["xg_tv_food"] = R.drawable.xg_tv_food_selector
        iconResIds["xg_tv_music"] = R.drawable.xg_tv_music_selector
        iconResIds["xg_tv_agriculture"] = R.drawable.xg_tv_agriculture_selector
        iconResIds["xg_tv_pet"] = R.drawable.xg_tv_pet_selector
        iconResIds["xg_tv_motherbaby"] = R.drawable.xg_tv_motherbaby_selector
        iconResIds["xg_tv_travel"] = R.drawable.xg_tv_travel_selector
        iconResIds["xg_tv_culture"] = R.drawable.xg_tv_culture_selector
        iconResIds["xg_tv_squaredance"] = R.drawable.xg_tv_squaredance_selector
        // Teenager mode is read only once, when the object initializes. These nine extra keys stay
        // present or absent for the life of the object, even if the mode changes later.
        if (ChannelUtils.isInTeenagerMode()) {
            iconResIds["subv_xg_lvideo_selected"] = R.drawable.subv_xg_lvideo_selected
            iconResIds["subv_xg_lvideo_custom_onsale"] = R.drawable.subv_xg_lvideo_custom_onsale
            iconResIds["subv_xg_lvideo_custom_car"] = R.drawable.subv_xg_lvideo_custom_car
            iconResIds["xg_tv_vlog"] = R.drawable.xg_tv_vlog_selector
            iconResIds["xg_tv_lifestyle"] = R.drawable.xg_tv_lifestyle_selector
            iconResIds["subv_xg_lvideo_custom_xiqu"] = R.drawable.subv_xg_lvideo_custom_xiqu_selector
            iconResIds["subv_xg_lvideo_custom_guofeng"] = R.drawable.subv_xg_lvideo_custom_guofeng_selector
            iconResIds["subv_xg_lvideo_custom_gq_bestv"] = R.drawable.subv_xg_lvideo_custom_tiyu_selector
            iconResIds["subv_xg_lvideo_custom_XRGH_washu"] = R.drawable.subv_xg_lvideo_custom_tiyu_selector
        }
    }

    fun getIconResId(key: String?): Int? {
        // Returns null for a null or empty key and for any unmapped key, such as a teenager-only
        // key when that mode was off at init.
        if (key == null || key.isEmpty()) return null
        return iconResIds[key]
    }

    // Loads the panel's background icons and every category icon into the cache off the main thread.
    private object DrawablePreloadTask: Runnable {
        override fun run() {
            // A null drawable throws an Error on the pool thread, which ends the task, so entries
            // after that point are never cached.
            val normalDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ok_panel_category_item_icon_normal)
                    ?: throw Error("drawable is null")
            drawableCache["ok_panel_icon_normal"] = normalDrawable
            val selectedDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ok_panel_category_item_icon_selected)
                    ?: throw Error("drawable is null")
            drawableCache["ok_panel_icon_selected"] = selectedDrawable

            // Cache keys equal the category keys, so getDrawable and getIconResId take the same
            // key.
            iconResIds.keys.forEach {
                iconResIds[it]?.let { id ->
                    val idDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), id)
                            ?: throw Error("drawable is null")
                    drawableCache[it] = idDrawable
                }
            }
        }
    }

    private fun preloadDrawables() {
        ThreadPlus.submitRunnable(DrawablePreloadTask)
    }

    fun getDrawable(key: String?): Drawable? {
        // Reads only the cache, so it returns null until the preload task has stored this key, and
        // for any key the task never reached.
        if (key == null || key.isEmpty()) return null
        return drawableCache[key]
    }
}
