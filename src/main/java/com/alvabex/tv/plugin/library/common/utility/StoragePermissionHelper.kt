/*
 * Shows a storage permission explanation over the current screen and asks for read and write
 * external storage with request code 10002. requestStoragePermission applies the settings, model,
 * API-level, granted and already-shown checks. It then finds the android.R.id.content ancestor,
 * attaches a black full-screen overlay and asks for the permissions through the hosting Activity.
 * The overlay and its root are kept in fields so that onRequestPermissionsResult or
 * removePermissionDialog can detach it later. A shared-preferences flag, set only after a request
 * call is made, stops any later attempt.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.android.tv.hostbase.PermissionActivityCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.ContextUtils

/**
 * 存储权限申请辅助类：在内容根布局上覆盖一层权限说明文案，并申请读写外部存储权限。
 * 仅在 Android 6.0 及以上、机型不在黑名单、尚无权限且未展示过时申请。
 */
object StoragePermissionHelper {
    /**
     * Lets Java callers reach the object as StoragePermissionHelper.instance.
     */
    @JvmField val instance = this
    private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)


    // 用于添加权限说明的内容根布局
    private var contentRootView: View? = null

    // 文字说明view
    private var permissionDescView: TextView? = null

    // permission view
    private var permissionDialogView: View? = null

    private fun markPermissionDialogShown() {
        SharedPrefHelper.getInstance().putBoolean("sp_compliance_permission", "has_show_permission_dialog", true)
    }

    private fun hasShownPermissionDialog(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean("sp_compliance_permission", "has_show_permission_dialog", false)
    }

    fun requestStoragePermission(view: View?, context: Context?) {
        // A null position setting counts as some other position and lets the flow continue. Only a
        // configured value of 0 stops it.
        val showPosition = PluginSettings.inst().mComplianceDialogShowPosition.get()
        // 展示位置配置为0时不展示
        val isOtherPosition = showPosition == null || showPosition != 0
        if (!isOtherPosition) {
            return
        }

        if (isPermissionBlacklisted()) { // 黑名单机型
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // android 6.0以下不会弹窗
            return
        }
        if (hasStoragePermission(context)) {  // 已经有权限了，不需要再请求
            return
        }
        if (hasShownPermissionDialog()) { // 已经展示过弹窗
            return
        }
        // Without an android.R.id.content ancestor, nothing is attached and no permission is
        // requested.
        val contentRoot: View? = findContentRoot(view)
        if (contentRoot != null) {
            contentRootView = contentRoot
            // The request is made only after the overlay is actually attached to the root.
            if (addPermissionDialog(contentRootView as? ViewGroup, context)) {
                requestPermissions(context, arrayOf(PERMISSIONS[0], PERMISSIONS[1]), 10002)
            }
        }
    }

    private fun hasStoragePermission(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Both permissions must be granted. If either one is missing, the flow goes on to request
        // both.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The search starts at the view's parent, so the passed view itself is never matched. It ends
     * with null once the parent chain runs out.
     */
    private fun findContentRoot(view: View?): View? {
        if (view == null) {
            return null
        }
        var parent = view.parent
        while (parent != null) {
            // Parents that are ViewParent but not View are passed over, and the walk continues
            // upward.
            if (parent is View && (parent as View).id == android.R.id.content) {
                return parent
            }
            parent = parent!!.parent
        }
        return null
    }

    /**
     * Builds a vertical, full-size black LinearLayout holding a centered white 17sp description.
     * The new views are stored in the fields before the null check on contentView, so they are set
     * even when false is returned.
     */
    private fun addPermissionDialog(contentView: ViewGroup?, context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setBackgroundColor(Color.BLACK)
        val permissionDescView = TextView(context)
        permissionDescView.text = context.getText(R.string.compliance_storage_permision_desc)
        permissionDescView.textSize = 17f
        permissionDescView.setTextColor(Color.WHITE)
        permissionDescView.ellipsize = TextUtils.TruncateAt.END
        //固定宽度350dp
        val layoutParams = LinearLayout.LayoutParams(UIUtils.dip2Px(context, 350f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = UIUtils.dip2Px(context, 50f).toInt()

        permissionDescView.layoutParams = layoutParams
        permissionDescView.gravity = Gravity.CENTER
        this.permissionDescView = permissionDescView
        linearLayout.addView(permissionDescView)
        permissionDialogView = linearLayout
        if (contentView != null) {
            contentView!!.addView(permissionDialogView)
            return true
        }
        return false
    }

    private fun requestPermissions(context: Context?, permissions: Array<String>, requestCode: Int) {
        if (context == null) {
            return
        }
        // This branch does nothing below API 23, although requestStoragePermission already returns
        // before reaching here on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Pre-Marshmallow
        } else {
            // Only a context that is or wraps an Activity triggers the request, and the shown flag
            // is set only after the request call, so a context without an Activity leaves the
            // overlay attached and the flag unset.
            val activity: Activity? = ContextUtils.getActivity(context)
            if (activity != null) {
                PermissionActivityCompat.requestPermissions(activity, permissions, requestCode)
                markPermissionDialogShown()
            }
        }
    }

    /**
     * Only request code 10002 is handled. It detaches the overlay and clears the view fields but
     * keeps contentRootView.
     */
    fun onRequestPermissionsResult(requestCode: Int, resultPermissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == 10002) {
            (contentRootView as? ViewGroup)?.removeView(permissionDialogView)
            permissionDescView = null
            permissionDialogView = null
        }
    }

    private fun isPermissionBlacklisted(): Boolean {
        val list = PluginSettings.inst().mPermissionBlackList.get()
        // A model is blacklisted only if Build.MODEL appears in the configured list. A null list
        // blacklists nothing.
        return list != null && list.contains(Build.MODEL)
    }

    /**
     * Detaches the overlay if one exists, then clears all three fields whether or not anything was
     * removed.
     */
    fun removePermissionDialog() {
        if (permissionDialogView != null) {
            val viewGroup = contentRootView as? ViewGroup
            viewGroup?.removeView(permissionDialogView)
        }
        permissionDescView = null
        contentRootView = null
        permissionDialogView = null
    }
}
