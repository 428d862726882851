/*
 * Reaches a helper class by its name at runtime, creates one instance of it, and calls its methods
 * through Method handles. The instance and each handle are looked up lazily on first use. Every
 * public method first checks that both the instance and its handle are non-null. If either is
 * missing, pause, resume and settings calls do nothing, and the two factory methods log and return
 * null. DanmakuLayer is the caller that drives this from player events, and isCastDanmakuEnabled
 * reads a separate plug-in setting.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.aidl.cast.DanmakuSettingProxy
import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.reflect.ReflectUtils2
import java.lang.reflect.Method

/**
 * Drives the lelink DanmakuHelper through reflection, so it is only used when present at runtime.
 */
class DanmakuReflectHelper {

    /**
     * Kotlin lazy runs this once and also caches a null result, so a class that is missing is
     * never looked for again on this helper.
     */
    val danmakuObject: Any? by lazy {
        ReflectUtils2.findConstructor(DANMAKU_HELPER_REF)
            ?.let {
                ReflectUtils2.newInstance(it)
            }
    }
    private val getLayoutParamMethod: Method? by lazy {
        ReflectUtils2.findMethod(DANMAKU_HELPER_REF, "getLayoutParam")
    }
    private val pauseAllDanmakuMethod: Method? by lazy {
        ReflectUtils2.findMethod(DANMAKU_HELPER_REF, "pauseAllDanmaku")
    }
    private val resumeAllDanmakuMethod: Method? by lazy {
        ReflectUtils2.findMethod(DANMAKU_HELPER_REF, "resumeAllDanmaku")
    }
    /**
     * Matched by three parameters, each of the type PrimitiveClassHolder.getObjectType() returns.
     */
    private val setDanmakuSettingMethod: Method? by lazy {
        ReflectUtils2.findMethod(
            DANMAKU_HELPER_REF,
            "setDanmakuSetting",
            *arrayOf(
                PrimitiveClassHolder.getObjectType(), PrimitiveClassHolder.getObjectType(),
                PrimitiveClassHolder.getObjectType()
            )
        )
    }
    /**
     * Matched by an android Context followed by one parameter of the PrimitiveClassHolder object
     * type.
     */
    private val providerViewMethod: Method? by lazy {
        ReflectUtils2.findMethod(
            DANMAKU_HELPER_REF,
            "providerView",
            *arrayOf(Class.forName("android.content.Context"), PrimitiveClassHolder.getObjectType())
        )
    }

    fun resumeAllDanmaku() {
        if (danmakuObject != null && resumeAllDanmakuMethod != null) {
            ReflectUtils2.invokeMethod(resumeAllDanmakuMethod, danmakuObject)
        }
    }

    fun pauseAllDanmaku() {
        if (danmakuObject != null && pauseAllDanmakuMethod != null) {
            ReflectUtils2.invokeMethod(pauseAllDanmakuMethod, danmakuObject)
        }
    }

    fun applyDanmakuSetting(proxy: DanmakuSettingProxy?) {
        if (danmakuObject != null && setDanmakuSettingMethod != null) {
            // Each field of a null proxy is replaced by a default, so a null proxy sends area 0,
            // font size 0 and alpha 100f.
            ReflectUtils2.invokeMethod(
                setDanmakuSettingMethod,
                danmakuObject,
                proxy?.danmakuArea ?: 0,
                proxy?.fontSize ?: 0,
                proxy?.fontAlpha ?: 100f
            )
        }
    }

    fun getLayoutParams(): RelativeLayout.LayoutParams? {
        return if (danmakuObject != null && getLayoutParamMethod != null) {
            // A returned value that is not RelativeLayout.LayoutParams makes this cast throw
            // ClassCastException.
            ReflectUtils2.invokeMethod(getLayoutParamMethod, danmakuObject) as
                    RelativeLayout.LayoutParams?
        } else {
            CastDebugLogger.d(
                "DanmakuHelper",
                "getLayoutParam error danmakuObject == ${danmakuObject == null}" +
                        " getLayoutParamMethod == ${getLayoutParamMethod == null}"
            )
            null
        }
    }

    fun createProviderView(context: Context): View? {
        return if (danmakuObject != null && providerViewMethod != null) {
            // The helper instance is passed twice, as the receiver and again as the second
            // argument.
            ReflectUtils2.invokeMethod(
                providerViewMethod,
                danmakuObject,
                context,
                danmakuObject
            ) as View?
        } else {
            CastDebugLogger.d(
                "DanmakuHelper",
                "getLayoutParam error danmakuObject == ${danmakuObject == null}" +
                        " providerViewMethod == ${providerViewMethod == null}"
            )
            null
        }
    }

    companion object {
        /**
         * Fully qualified name handed to ReflectUtils2 for every lookup above.
         */
        private const val DANMAKU_HELPER_REF = "com.alvabex.tv.lelink.liveim.danmaku.DanmakuHelper"

        /**
         * Re-read on every access. Any Throwable from reading the setting yields true, so the
         * feature stays on when the setting cannot be read.
         */
        val isCastDanmakuEnabled: Boolean
            get() = try {
                PluginSettings.inst().castDanmakuEnableOfLelink.enable()
            } catch (ignored: Throwable) {
                true
            }
    }
}
