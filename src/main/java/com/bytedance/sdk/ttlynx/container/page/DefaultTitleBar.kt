/*
 * Title bar view that inflates its own layout once in the constructor and caches the root, back,
 * right and title views found in it. The ITitleBarView getters then hand out those cached views.
 */
package com.bytedance.sdk.ttlynx.container.page

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvabex.tv.plugin.R

/**
 * A default implementation of common header
 */
class DefaultTitleBar : RelativeLayout, ITitleBarView {

    private var mRootView: View? = null
    private var mBackBtn: TextView? = null
    private var mRightBtn: TextView? = null
    private var mTitleView: TextView? = null

    /**
     * The bar is its own title bar view.
     */
    override fun getTitleBar() = this

    override fun getBackBtn(): View? {
        return mBackBtn
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        // Passing this as parent attaches the inflated views here, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.lynx_title_bar, this)
        mRootView = findViewById(R.id.root_view)
        mBackBtn = findViewById(R.id.back_button)
        mRightBtn = findViewById(R.id.right_text)
        mTitleView = findViewById(R.id.header_title)
    }

    override fun getTitleTextView(): TextView? {
        return mTitleView
    }

    override fun getRightMoreBtn(): View? {
        return mRightBtn
    }

    /**
     * The color goes to the inflated root view instead of this layout, and nothing happens while
     * mRootView is null.
     */
    override fun setBackgroundColor(color: Int) {
        mRootView?.setBackgroundColor(color)
    }
}
