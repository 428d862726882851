package com.bytedance.sdk.ttlynx.container.page

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

import com.bytedance.ies.bullet.service.base.IErrorView
import com.bytedance.ies.bullet.service.base.ILoadingView
import com.bytedance.ies.bullet.service.base.IPageConfig

/**
 * Pass in parameters which include something about Activity、ErrorView、LoadingView
 */
class TTPageConfig private constructor(private val builder: Builder) : IPageConfig {
    /**
     * No custom error view.
     */
    override fun getErrorView(context: Context): IErrorView? {
        return null
    }

    /**
     * No custom error view layout params.
     */
    override fun getErrorViewLayoutParams(): FrameLayout.LayoutParams? {
        return null
    }

    /**
     * No custom loading view.
     */
    override fun getLoadingView(context: Context): ILoadingView? {
        return null
    }

    /**
     * No custom loading view layout params.
     */
    override fun getLoadingViewLayoutParams(): FrameLayout.LayoutParams? {
        return null
    }

    /**
     * [getActivityClazz] tells which Activity should be launched.
     */
    override fun getActivityClazz(): Class<Activity>? {
        return builder.activityClazz
    }

    class Builder {
        /**
         * Stays null unless setActivityClazz is called, and TTPageService then refuses to show.
         */
        var activityClazz: Class<Activity>? = null

        /**
         * set Activity class as current loading Activity.
         * @param activityClazz Activity
         */
        fun <T : Activity> setActivityClazz(activityClazz: Class<T>) : Builder = apply {
            // The cast is unchecked but holds because T is bounded by Activity.
            this.activityClazz = activityClazz as Class<Activity>
        }

        fun build():TTPageConfig {
            // The config keeps a reference to this builder, so later changes to the builder show
            // through getActivityClazz.
            return TTPageConfig(builder = this)
        }
    }
}
