/*
 * Abstract ConstraintLayout base for a channel page's tab header. Subclasses must supply the login
 * state, the horizontal tab grid, user name and avatar, follow state, focus routing, expansion and
 * tab-focus checks, and empty-state display. Word data, category, user-info refresh, loading,
 * show/hide and the guide stub default to doing nothing or returning null.
 */
package com.alvabex.tv.plugin.common.business.feed.header

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub

import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView

/**
 * 频道页选项卡头部view 抽象类
 */
abstract class FeedHeaderView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract fun isLoggedIn(): Boolean

    abstract fun getTabLayoutView(): TvHorizontalGridView

    abstract fun setUserName(userName: String?)

    abstract fun setUserAvatar(avatarUrl: String?)

    open fun setWordData(data: WordData?) {}

    /** The category the feed below shows; headers that use it override this. */
    open fun setCategory(category: String) {}

    open fun updateUserInfoUI(isLogin: Boolean = false) {}

    abstract fun isTabFocused(): Boolean

    /**
     * Returns null unless a subclass supplies a stub, so callers must handle null.
     */
    open val categoryGuideStub: ViewStub?
        get() = null

    abstract fun isExpanded(): Boolean

    open fun onShow() {

    }

    open fun onHide() {

    }

    abstract fun onDetachTab()

    abstract fun setFollowState(isFollowed: Boolean)

    /**
     * Takes a nullable view, so each subclass decides what a null target means for downward focus.
     */
    public abstract fun setFocusDownView(view: View?)

    open fun setLoading(isLoading: Boolean) {}

    abstract fun showEmptyState()

    abstract fun hideEmptyState()
}
