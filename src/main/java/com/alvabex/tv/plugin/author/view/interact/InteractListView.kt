/*
 * Base vertical list panel for remote-control navigation. It inflates the interact list layout and
 * wires an InteractListAdapter and a focus-centering TvLinearLayoutManager into a
 * CommonRecyclerView with an 80 dp edge fade. Subclasses handle item clicks, load-more requests
 * and the settled focus position through three abstract hooks. A key hook on the recycler swallows
 * up/down presses that arrive within 80 ms of the previous handled event or of the last up/down
 * release. It also calls updateProgress when down is pressed on the last item and reports the
 * focus position on release. The observer is parked on detach and restored on attach.
 */
package com.alvabex.tv.plugin.author.view.interact

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

abstract class InteractListView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    observer: InteractPanelListener?
) : ConstraintLayout(context, attrs, defStyleAttr), InteractStreamView {

    protected lateinit var root: View

    protected var authorListRecycler: CommonRecyclerView? = null

    protected var authorListFading: FadingViewGroup? = null

    protected var listAdapter: InteractListAdapter? = null

    /** Streams shown in the list; null before the adapter is set. */
    @get:JvmName("dataListValue")
    val dataList: List<StreamBean>?
        get() = listAdapter?.getStreamList()

    protected var listLayoutManager: TvLinearLayoutManager? = null

    /**
     * Code of the latest key event seen by the recycler hook, recorded even for presses that are
     * swallowed; clearLastKeyCode resets it to null.
     */
    protected var lastKeyCode: Int? = null

    private var lastUpKeyTime: Long = 0
    /**
     * Starting at -80 makes now - lastEventTime at least 80 for the first event, so the first
     * press is never swallowed by this check.
     */
    private var lastEventTime: Long = -80
    private val keyInterval = 80L

    /**
     * In dp; converted to pixels before it is passed to the layout manager as extra space.
     */
    private val extraSpace = 480f

    protected var observer: InteractPanelListener? = null

    init {
        this.observer = observer
        initList()
    }

    private fun initList() {
        root = LayoutInflater.from(context).inflate(R.layout.interact_list_layout, this, true)
        authorListRecycler = root.findViewById(R.id.interact_list_recycler)
        authorListFading = root.findViewById(R.id.interact_list_fading)

        initFading()

        listAdapter = InteractListAdapter(context).apply {
            setFrontHasMore(true)
            setLoadBeforeCount(3)


            // Forwards the adapter's load-more callback, with its isFront flag, to the subclass
            // hook.
            setLoadMoreListener { isFront -> onLoadMore(isFront) }
        }

        listLayoutManager = TvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
            setFocusCenter(true, false)
            setExtraSpace(VUIUtils.dp2px(extraSpace))
        }

        authorListRecycler?.run {
            setAutoFindFocusOutWindow(true)
            needHelpFocus = false
            setShakeWhenReachBorder(true)
            mShakeLeftRightWhenReachBorder = true
            setShakeBottomWhenReachBorder(true)
            setShakeTopWhenReachBorder(true)
            // With a view cache size of zero, items scrolled back into view are rebound by the
            // adapter instead of being reused unchanged from the cache.
            setItemViewCacheSize(0)
            layoutManager = listLayoutManager
            adapter = listAdapter
        }

        authorListRecycler?.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
                lastKeyCode = keyEvent.keyCode
                val now = SystemClock.elapsedRealtime()
                // Example: a down press handled at 1000 ms and another at 1050 ms gives 50 < 80,
                // so the second is consumed and returns true; a press at 1090 ms gives 90 and
                // passes.
                if (keyEvent.action == KeyEvent.ACTION_DOWN && (now - lastEventTime < keyInterval || now - lastUpKeyTime < keyInterval) &&
                    (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP)
                ) {
                    //两次点击过快，拦截
                    return true
                }
                // Reached only by events that were not swallowed, so swallowed presses do not move
                // the window forward; releases and other keys do update it.
                lastEventTime = now

                if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Every path returns false, so the down press still moves focus; the last-item
                    // check compares the focused position with size - 1.
                    return getDataList()?.run {
                        if (!isStreamEmpty()) {
                            val lastPosition = size - 1
                            authorListRecycler?.run {
                                if (currentFocusPosition == lastPosition) {
                                    updateProgress(RefreshType.refreshOrdinal, 0)
                                }
                            }
                        }
                        false
                    } ?: false
                }

                if (keyEvent.action == KeyEvent.ACTION_UP &&
                    (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP)
                ) {
                    authorListRecycler?.run {
                        val position = currentFocusPosition
                        onFocusPositionSettled(position)
                        // Stamped on each up/down release, so a new press within 80 ms of letting
                        // go is swallowed as well.
                        lastUpKeyTime = SystemClock.elapsedRealtime()

                    }
                }
                return false
            }
        })


        listAdapter?.run {
            setItemClickListener { position -> onItemClick(position) }
        }
    }

    private fun initFading() {
        authorListFading?.run {
            setShowEdges(false, true, false, true)
            setFadeGradients(VUIUtils.dp2px(80f), null, null)
        }
        authorListFading?.let {
            authorListRecycler?.setFadingViewGroup(it, false, true, false, true)
        }
    }

    /**
     * Holds the observer between onDetachedFromWindow and the next onAttachedToWindow.
     */
    private var detachedObserver: InteractPanelListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An observer set while the view was detached takes precedence over the parked one.
        observer = observer ?: detachedObserver
        detachedObserver = null
    }

    override fun onDetachedFromWindow() {
        // Dropping the listener on detach stops panel actions from reaching a stale page;
        // notifyFloatingVisible then does nothing until the view is attached again.
        detachedObserver = observer
        observer = null
        super.onDetachedFromWindow()
    }

    open fun getDataList(): List<StreamBean>? = listAdapter?.getStreamList()

    open fun clearLastKeyCode() {
        lastKeyCode = null
    }

    protected fun notifyFloatingVisible(isVisible: Boolean) {
        // Sends action code 4 with the visibility flag; nothing is sent while the observer is
        // null.
        observer?.onPanelAction(
            4, Bundle().apply {
                putBoolean("params_floating_visible", isVisible)
            }
        )
    }

    protected abstract fun onItemClick(position: Int)

    protected abstract fun onLoadMore(isFront: Boolean)

    protected abstract fun onFocusPositionSettled(position: Int)
}
