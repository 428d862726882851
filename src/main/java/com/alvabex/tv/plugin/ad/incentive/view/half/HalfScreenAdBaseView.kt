/*
 * Abstract RelativeLayout base for half-screen ad content; a subclass receives the ad source,
 * stream and status through bind, then is driven by setTime, show, hide and reset.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.library.common.model.StreamBean

/**
 * <pre>
 * 半屏广告内容相关的承载view
 *
 * </pre>
 */
abstract class HalfScreenAdBaseView : RelativeLayout {
    /**
     * Only the context-and-attributes constructor exists, so subclasses cannot pass a default
     * style.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    abstract fun bind(
        adSource: IncentiveAdSource,
        streamBean: StreamBean?,
        status: IncentiveAdStatus,
        isTestCopy: Boolean
    )

    abstract fun setTime(time: Int)
    abstract fun show()
    abstract fun hide()
    abstract fun reset()
}
