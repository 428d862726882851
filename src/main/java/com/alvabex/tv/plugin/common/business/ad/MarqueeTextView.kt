/*
 * Text view that skips layout passes while its marquee is running, so the scrolling text is not
 * laid out again mid-scroll. It reads the private marquee object by reflection and asks it whether
 * it is running. Any reflection failure is reported to the exception monitor, and layout then
 * proceeds normally.
 */
package com.alvabex.tv.plugin.common.business.ad

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.alvabex.tv.plugin.library.common.utility.FieldReflector
import com.alvabex.tv.plugin.library.common.utility.ReflectUtils2
import java.lang.reflect.Method

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    /**
     * Reflective handle to the marquee's isRunning, looked up on the first layout that finds a
     * marquee and reused afterwards.
     */
    private var runningMethod: Method? = null

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        try {
            val marquee = FieldReflector.getFieldValueByName(this, "mMarquee")
            if (null != marquee) {
                if (null == runningMethod) {
                    runningMethod = ReflectUtils2.findMethod(marquee.javaClass, "isRunning")
                }
                val isRunning = runningMethod?.invoke(marquee) as Boolean
                // Returning here skips super.layout entirely, so bounds stay unchanged while
                // scrolling.
                if (isRunning) return
            }
        } catch (e: Throwable) {
            ExceptionMonitor.ensureNotReachHere(e, "marquee error")
        }

        super.layout(l, t, r, b)
    }
}
