/*
 * Drives a horizontal row of playback-speed buttons. bind must come first, since it creates the
 * adapter, layout manager and click handler over the lateinit fields. A click tells the listener,
 * stores curSpeed and sets the global track speed in PlaybackSpeedManager. setCurSpeed moves focus
 * to the matching button and redraws. Button highlighting follows the global track speed rather
 * than curSpeed, and each button's background follows the premium state of selectedStream.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.helper

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

class SpeedListViewHelper {
    interface SpeedListener {
        /**
         * 选中的speed改变
         */
        fun onSpeedChanged(curSpeed: Float)
    }

    /**
     * Set only by a bind call with a non-null list, so adapter and list must not be used before
     * that.
     */
    private lateinit var mAdapter: SpeedAdapter

    private lateinit var mRvSpeedList: CommonRecyclerView

    private var listener: SpeedListener? = null

    /**
     * Built once when the helper is created, so a later change to the max-speed setting does not
     * alter the buttons.
     */
    private val speeds = createSpeeds()

    /**
     * Changes only on a click or setCurSpeed. The button highlight does not read it.
     */
    private var curSpeed: Float = 1.0f // 选中的主列表里的速度

    private var selectedStream: StreamBean? = null

    fun bind(rvSpeedList: CommonRecyclerView?, selectedStream: StreamBean?) {
        // A null list returns early and keeps the previous binding and stream.
        if (rvSpeedList == null) {
            return
        }
        this.selectedStream = selectedStream
        mRvSpeedList = rvSpeedList
        mRvSpeedList.clipChildren = false
        mAdapter = SpeedAdapter()
        mRvSpeedList.setLayoutManager(
            TvLinearLayoutManager(mRvSpeedList.context,
                LinearLayoutManager.HORIZONTAL, false)
        )
        mRvSpeedList.adapter = mAdapter
        mRvSpeedList.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                val selectedSpeed = speeds[position]
                // The listener runs before curSpeed is updated, so getCurSpeed inside the callback
                // still returns the old speed.
                listener?.onSpeedChanged(selectedSpeed)
                curSpeed = selectedSpeed
                PlaybackSpeedManager.setGlobalTrackSpeed(selectedSpeed)
            }
        })
    }
    fun setSelectedStream(selectedStream: StreamBean?) {
        // Null is ignored. Buttons already shown keep their background until they are bound again.
        if (selectedStream != null) {
            this.selectedStream = selectedStream
        }
    }

    private fun createSpeeds(): MutableList<Float> {
        val list = mutableListOf(0.75f, 1.0f, 1.25f, 1.5f)

        // The setting is the speed times 100. For example, 200 appends 2.0f and gives five
        // buttons, while 150 or less keeps the four fixed speeds.
        val curSpeedIndex = PluginSettings.inst().mMaxVideoSpeed.get()
        if (curSpeedIndex > 150) { // 最大倍速大于1.5倍时追加该倍速
            list.add(curSpeedIndex / 100f)
        }
        return list
    }

    /**
     * 设置倍数改变listener
     */
    fun setListener(listener: SpeedListener) {
        this.listener = listener
    }

    /**
     * 动态刷新当前的倍数
     */
    fun setCurSpeed(speed: Float?) {
        // Null resets the speed to 1.0.
        curSpeed = speed ?: 1.0f
        // Allows calls before bind, which would otherwise throw on the uninitialized lateinit
        // list.
        if (this::mRvSpeedList.isInitialized) {
            mRvSpeedList.currentFocusPosition = getSpeedIndex()
            mAdapter.notifyDataSetChanged()
        }
    }

    fun getCurSpeed(): Float {
        return curSpeed
    }

    /**
     * Uses exact float equality. A speed not in the list falls back to index 1, the 1.0 entry. For
     * example, 2.0 with a max setting of 150 gives 1.
     */
    fun getSpeedIndex(): Int {
        return speeds.indexOf(curSpeed).let {
            if (it == -1) 1 else it
        }
    }


    private class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class SpeedAdapter : RecyclerView.Adapter<SpeedViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            return createButton(parent, viewType)
        }

        override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
            bindButton(holder, position)
        }

        override fun getItemCount(): Int {
            return speeds.size
        }

        override fun onViewRecycled(holder: SpeedViewHolder) {
            recycleButton(holder)
        }

        fun recycleButton(holder: SpeedViewHolder) {
            if (holder.itemView is PopVideoBoardButton) holder.itemView.onViewRecycled()
        }

        fun createButton(parent: ViewGroup, i: Int): SpeedViewHolder {
            val popVideoBoardButton = PopVideoBoardButton(parent.context)
            // 调整背景
            val isPremiumStream = PremiumStreamChecker.isPremiumStream(selectedStream)
            popVideoBoardButton.refreshBackground(isPremiumStream)

            return SpeedViewHolder(popVideoBoardButton)
        }

        fun bindButton(holder: SpeedViewHolder, position: Int) {
            if (position in 0 until speeds.size) {
                if (holder.itemView is PopVideoBoardButton) {
                    holder.itemView.setDesc("${speeds[position]}倍")

                    // Runs on every bind, so rebinding or scrolling reports the same speed again.
                    PlayControlReporter.reportPlaySpeed(speeds[position], 0)
                    // 调整背景
                    val isPremiumStream = PremiumStreamChecker.isPremiumStream(selectedStream)
                    holder.itemView.refreshBackground(isPremiumStream)
                }
                // Sets activation for any view type, comparing the button's speed with the global
                // track speed.
                holder.itemView.isActivated = speeds[position] == PlaybackSpeedManager.getGlobalTrackSpeed()
            }
        }


    }
}
