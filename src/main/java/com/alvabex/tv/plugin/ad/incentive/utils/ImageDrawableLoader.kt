/*
 * Builds a focus-aware drawable from two image URLs, one for the normal state and one for the
 * focused state. It reads only from Fresco's disk cache and never waits for a network fetch. The
 * single suspend method runs on the IO dispatcher and checks both URLs. If both are cached, it
 * builds rounded drawables from the cached files. If not, it starts downloads for the missing
 * images and returns null. A later call can succeed only once those downloads are on disk.
 */
package com.alvabex.tv.plugin.ad.incentive.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ImageDrawableLoader {
    /**
     * Builds a state drawable from the cached images on the IO dispatcher.
     * Returns null and starts the missing downloads when an image isn't cached yet.
     */
    suspend fun loadStateDrawable(
        imageUrl: String,
        focusImageUrl: String
    ): Drawable? =
        withContext(Dispatchers.IO) {
            val isDownloaded =
                FrescoUtils
                    .isImageDownloaded(Uri.parse(imageUrl))
            val isFocusDownloaded = FrescoUtils
                .isImageDownloaded(Uri.parse(focusImageUrl))
            if (isDownloaded && isFocusDownloaded) {
                val normalPic = FrescoUtils.getCachedImageOnDisk(Uri.parse(imageUrl))
                val focusPic = FrescoUtils.getCachedImageOnDisk(Uri.parse(focusImageUrl))
                // Both URLs can be reported as downloaded while a file lookup still yields null.
                // In that case the method returns null and starts no download, so this call
                // neither produces a drawable nor triggers a fetch.
                if (normalPic == null || focusPic == null) return@withContext null
                val normalDrawable =
                    RoundedBitmapDrawableFactory.create(
                        AbsPluginApplication.getInst().resources,
                        normalPic.absolutePath
                    )
                val focusDrawable =
                    RoundedBitmapDrawableFactory.create(
                        AbsPluginApplication.getInst().resources,
                        focusPic.absolutePath
                    )
                // One radius from ui_corner_radius_normal is applied to both drawables, so the
                // corners keep the same shape when focus moves between states.
                val radius = AbsPluginApplication.getInst().resources
                    .getDimension(R.dimen.ui_corner_radius_normal)
                normalDrawable.cornerRadius = radius
                focusDrawable.cornerRadius = radius
                return@withContext StateListDrawable()
                    .withFocused(focusDrawable)
                    .withNormal(normalDrawable)
            } else {
                // Each missing URL is fetched on its own. For example, if isDownloaded is true and
                // isFocusDownloaded is false, only focusImageUrl is downloaded and the call
                // returns null.
                if (!isDownloaded) {
                    FrescoUtils.download(
                        AbsPluginApplication.getInst() as Context,
                        imageUrl
                    )
                }
                if (!isFocusDownloaded) {
                    FrescoUtils.download(
                        AbsPluginApplication.getInst() as Context,
                        focusImageUrl
                    )
                }
            }
            // Only the download branch reaches this line, because the cached branch either returns
            // the drawable or returns null.
            return@withContext null
        }
}
