/*
 * Declares an abstract view built on FeedHeaderView; each concrete subclass must show a given text
 * and switch the experience-time display on or off.
 */
package com.alvabex.tv.plugin.common.business.feed

import android.content.Context
import android.util.AttributeSet
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView

abstract class BaseFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FeedHeaderView(context, attrs, defStyleAttr) {

    abstract fun setText(text: String)
    /**
     * Shows or hides the experience time.
     */
    abstract fun setExperienceTimeVisible(visible: Boolean)
}
