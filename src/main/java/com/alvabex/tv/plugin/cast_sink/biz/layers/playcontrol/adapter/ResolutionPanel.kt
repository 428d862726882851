/*
 * Drives a horizontal resolution picker. setRecyclerView attaches a focus-centering layout
 * manager, a ResolutionAdapter and a click listener to the given list. updateResolutions then
 * fills the list and moves focus to the current entry, and the adapter marks the selected row
 * activated with its icon shown. A click either reports the change to the ResolutionChangeListener
 * or, when the 4K setting flag is on and the resolution is at or above 4K, shows a dialog offering
 * to rerun device detection. setRecyclerView must run first, since the lateinit fields are read on
 * every other path.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter

import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonInfoDialog
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

class ResolutionPanel {

    private lateinit var mRvResolution: CommonRecyclerView
    private lateinit var mAdapter: ResolutionAdapter
    private var listener: ResolutionChangeListener? = null
    private var selectedIndex: Int = 0

    /**
     * A null view returns early and leaves the lateinit fields unset, so a later updateResolutions
     * call throws UninitializedPropertyAccessException.
     */
    fun setRecyclerView(rv: CommonRecyclerView?) {
        if (null == rv) return
        mRvResolution = rv
        mRvResolution.isClickable = true
        mRvResolution.let {
            val manager = TvLinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            manager.setFocusCenter(true)
            it.layoutManager = manager
            mAdapter = ResolutionAdapter()
            it.adapter = mAdapter

            it.setOnItemListener(ResolutionItemListener())
        }
    }

    /**
     * An empty list returns early and keeps whatever was shown before. The match uses equals on
     * ResolutionInfoProxy. For example, with [a, b, c] and current b, focus goes to position 1. If
     * current is not in the list, focus falls back to 0 while selected still holds current, so no
     * row is drawn activated.
     */
    fun updateResolutions(resolutions: List<ResolutionInfoProxy>, current: ResolutionInfoProxy) {
        if (resolutions.isEmpty()) {
            return
        }
        mRvResolution.resetStatus()
        mAdapter.setResolutions(resolutions)
        mAdapter.selected = current
        selectedIndex = resolutions.indexOf(current)
        if (selectedIndex == -1) {
            selectedIndex = 0
        }
        mRvResolution.currentFocusPosition = selectedIndex
    }

    fun setListener(listener: ResolutionChangeListener) {
        this.listener = listener
    }

    interface ResolutionChangeListener {
        /**
         * oldResolution comes from ResolutionItemListener as an empty string, not null, when
         * nothing was selected yet.
         */
        fun onResolutionSelected(oldResolution: String?,
                                 newResolution: String)
    }

    class ResolutionAdapter : RecyclerView.Adapter<ResolutionViewHolder>() {

        var selected: ResolutionInfoProxy? = null
        val resolutions: MutableList<ResolutionInfoProxy> = arrayListOf()

        override fun onBindViewHolder(holder: ResolutionViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResolutionViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        override fun onViewRecycled(holder: ResolutionViewHolder) {
            unbindItem(holder)
        }

        /**
         * The entries are copied into the adapter's own list, so later changes to the caller's
         * list are not seen. The full rebind redraws every row's activated state.
         */
        fun setResolutions(resolutions: List<ResolutionInfoProxy>) {
            this.resolutions.clear()
            this.resolutions.addAll(resolutions)
            notifyDataSetChanged()
        }

        fun createItemViewHolder(parent: ViewGroup, viewType: Int): ResolutionViewHolder {
            return ResolutionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cast_layout_common_button_label, parent, false))
        }

        override fun getItemCount(): Int {
            return resolutions.size
        }

        /**
         * Positions outside the list are ignored. A row is activated, and its icon shown, only
         * when its item equals selected.
         */
        fun bindItem(viewHolder: ResolutionViewHolder, position: Int) {
            if (position in 0..(resolutions.size - 1)) {
                val itemView = viewHolder.itemView
                itemView.isActivated = selected == resolutions[position]
                viewHolder.descButton.let {
                    it.setIconVisible(itemView.isActivated)
                    it.refreshBackground(false)
                    it.setDesc(resolutions[position].showResolution)
                }
            }
        }

        /**
         * Cleared on recycle so a reused view does not carry a stale activated state before its
         * next bind.
         */
        fun unbindItem(viewHolder: ResolutionViewHolder) {
            viewHolder.itemView.isActivated = false
        }
    }

    class ResolutionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val descButton: PopVideoBoardButton = itemView.findViewById(R.id.ui_button_desc)

        init {
            // Focus changes are forwarded to the button so its focused look follows the row.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                descButton.setFocusChange(hasFocus)
            }
        }
    }

    private inner class ResolutionItemListener : CommonRecyclerView.IOnItemListener.Stub() {
        override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
            // getOrNull drops clicks on positions no longer in the list.
            mAdapter.resolutions.getOrNull(position)?.let {

                var need4KAlert = false
                // If the settings check throws, the error is swallowed and the click continues as
                // a normal selection.
                try {
                    if (PlayerLocalDefaultSettings.is4K30Black()) {
                        // 3840 x 2160 pixels
                        if (it.pixelCount >= 8294400) {
                            need4KAlert = true
                        }
                    }
                } catch (e: Throwable) {
                }

                // The alert path returns before any selection change, so selected and the
                // activated row stay as they were.
                if (need4KAlert) {
                    val dialog = CommonInfoDialog(mRvResolution.context)
                    dialog.show()
                    dialog.setInfoText("经检测，你的设备不支持4K播放\n是否希望重新进行检测？")
                    dialog.setConfirmListener(object : CommonInfoDialog.ConfirmListener {
                                // Cancelling leaves the selection untouched.
                                override fun onCancel() {

                                }

                                // Confirming starts BenchmarkActivity in this app's package with
                                // detection extras and updates the title to the clicked
                                // resolution, both inside ThreadHelper.runSafely. The listener
                                // then receives the previous resolution as both old and new.
                                override fun onConfirm() {
                                    ThreadHelper.runSafely {
                                        val intent = Intent().apply {
                                            component = ComponentName(mRvResolution.context.packageName, "com.alvabex.tv.plugin.benchmark.BenchmarkActivity")
                                            putExtra("detect_type", 1)
                                            putExtra("detect_from", "cast_test")
                                        }
                                        mRvResolution.context.startActivity(intent)

                                        SinkVideoPlayerControllerProxy.updateTitle(it.resolution)
                                    }
                                    val old = mAdapter.selected?.resolution.orEmpty()

                                    listener?.onResolutionSelected(old, old)
                                }

                            })
                    return
                }

                // The clicked row is activated at once. The old value is read before selected is
                // replaced and is empty if nothing was selected. The full rebind then clears
                // activation on every other row before the listener is told of the change.
                mRvResolution.resetStatus()
                itemView.isActivated = true

                val old = mAdapter.selected?.resolution.orEmpty()
                mAdapter.selected = it
                mAdapter.notifyDataSetChanged()

                listener?.onResolutionSelected(old, it.resolution)
            }
        }
    }
}
