/*
 * Shows plugin toasts either through the host's ToastUtils, when the mUsePopViewManager setting is
 * enabled, or by building a Toast locally from an inflated layout. Both public entry points try
 * the host path first and fall back to the local builder if it throws. showToastAlways centers a
 * text-only toast, while showToastWithImage fills a text-image-text layout and places it near the
 * bottom. Exceptions in the local builders go to ExceptionReporter instead of propagating.
 */
package com.alvabex.tv.plugin.ui

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.toast.CompatToast
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.vmmapping.ExceptionReporter

fun showToastAlways(content: CharSequence?) {
    // Null or empty text shows nothing on either path.
    if (content.isNullOrEmpty()) {
        return
    }
    if (PluginSettings.inst().mUsePopViewManager.enable()) {
        try {
            ToastUtils.showSystemCenterToast(AbsPluginApplication.getInst(), content, Toast.LENGTH_LONG)
        } catch (t: Throwable) {
            showSystemCenterToast(content)
        }
    } else {
        showSystemCenterToast(content)
    }

}

private fun showSystemCenterToast(content: CharSequence?) {
    try {
        val view = LayoutInflater.from(AbsPluginApplication.getInst()).inflate(R.layout.plugin_toast_layout, null)
        // The text view is found by tag. If the tagged view is missing or is not a TextView, the
        // safe cast yields null and the toast shows the layout without the text.
        val tv_content = view.findViewWithTag<View>("toast_tag") as? TextView
        tv_content?.text = content
        val toast = Toast(AbsPluginApplication.getInst())
        toast.duration = Toast.LENGTH_LONG
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        CompatToast.wrapViewContext(view)
        toast.show()
    } catch (e: Exception) {
        ExceptionReporter.report(e)
    }
}

fun showToastWithImage(textBeforeImage: CharSequence? = "", textAfterImage: CharSequence? = "", imageUrl: String? = "", placeHolderId: Int = 0) {
    // Fixes the extra parameters at a long duration and no foreground overlay (id 0).
    showToastWithImage(textBeforeImage, textAfterImage, imageUrl, placeHolderId, Toast.LENGTH_LONG, 0)
}

fun showToastWithImage(textBeforeImage: CharSequence? = "", textAfterImage: CharSequence? = "", imageUrl: String? = "", placeHolderId: Int = 0, duration: Int = Toast.LENGTH_LONG, imgForegroundId: Int = 0) {
    // At least one of the two texts must be non-empty, so an image URL alone shows no toast.
    if (textBeforeImage.isNullOrEmpty() && textAfterImage.isNullOrEmpty()) {
        return
    }
    try {
        val view = LayoutInflater.from(AbsPluginApplication.getInst()).inflate(R.layout.plugin_toast_with_iamge_layout, null)
        val tvBeforeImage = view.findViewById<TextView>(R.id.toast_text_before_image)
        val tvAfterImage = view.findViewById<TextView>(R.id.toast_text_after_image)
        // The image and foreground views are required. If the layout lacks either one, the !!
        // throws and the catch below reports it.
        val imgView = view.findViewById<AsyncImageView>(R.id.toast_iamge)!!
        val imgForeground = view.findViewById<View>(R.id.toast_image_foreground)!!
        tvBeforeImage?.text = textBeforeImage
        tvAfterImage?.text = textAfterImage
        if(!imageUrl.isNullOrEmpty()){
            imgView.setUrl(imageUrl)
        }
        // Zero means no placeholder. A non-zero id whose drawable cannot be loaded throws an
        // Error.
        if (placeHolderId != 0) {
            val placeHolder = ContextCompat.getDrawable(AbsPluginApplication.getInst(), placeHolderId)
            imgView.setPlaceHolderImage(placeHolder ?: throw Error("drawable is null"))
        }
        // The foreground is made visible only for a non-zero id. With 0 it keeps the visibility
        // set in the layout.
        if (imgForegroundId != 0) {
            UIUtils.setViewVisibility(imgForeground, View.VISIBLE)
            val imgForegroundDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), imgForegroundId)
            imgForeground.background = imgForegroundDrawable ?: throw Error("drawable is null")
        }
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            try {
                ToastUtils.showSystemCenterToast(AbsPluginApplication.getInst(), duration, view)
            } catch (t: Throwable) {
                showToast(view, duration)
            }
        } else {
            showToast(view, duration)
        }
    } catch (e: Exception) {
        ExceptionReporter.report(e)
    }
}

private fun showToast(view: View, duration: Int = Toast.LENGTH_LONG) {
    val toast = Toast(AbsPluginApplication.getInst())
    toast.duration = duration
    toast.view = view
    CompatToast.wrapViewContext(view)
    // Placed at the bottom, centered horizontally, and lifted by VUIUtils.dp2px(60f).
    toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, VUIUtils.dp2px(60f))
    toast.show()
}
