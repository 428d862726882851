/*
 * Declares a service that shows a Uri with given options; the four create hooks default to null so
 * implementers override only what they need, and show must be implemented and returns a Boolean.
 */
package com.bytedance.ies.bullet.service.base.api

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import com.bytedance.ies.bullet.service.base.BulletOpener
import com.bytedance.ies.bullet.service.base.BulletRuntime

interface RouteOpener : BulletService {
    fun createOpener(context: Context): BulletOpener? = null
    fun createRuntime(context: Context): BulletRuntime? = null
    fun createContainerParams(): FrameLayout.LayoutParams? = null
    fun createLayoutParams(): FrameLayout.LayoutParams? = null

    fun show(context: Context, uri: Uri?, options: BulletOptions): Boolean
}
