/*
 * Drives a horizontal list of playback resolutions. setRecyclerView must be called first, since it
 * creates the layout manager, adapter and click listener that the lateinit fields need.
 * showResolutions then fills the adapter and picks the highlighted entry. When the 4K30 setting is
 * on and the clicked entry has at least 3840x2160 pixels, a click opens a confirmation dialog.
 * Otherwise it marks the clicked row, rebinds every row and reports the old and new resolution to
 * the listener. Confirming the dialog starts a benchmark activity and reports the current
 * resolution as both old and new.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.menu.adapter

import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonInfoDialog
import com.alvabex.tv.plugin.ui.makePlayControlLayoutNormalButtonSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

class ResolutionPanel {
    interface ResolutionChangeListener {
        fun onResolutionChanged(originResolution: String, targetResolution: String)
    }

    private lateinit var mRvResolution: CommonRecyclerView
    private lateinit var mAdapter: ResolutionAdapter
    /**
     * Index of the target passed to showResolutions, or 0 when the target is absent. Only
     * showResolutions changes it; clicks do not.
     */
    var currentIndex: Int = 0
        private set
    private var listener: ResolutionChangeListener? = null
    /**
     * A null argument returns early and leaves mRvResolution and mAdapter uninitialized. Later
     * calls to showResolutions would then throw on those lateinit fields.
     */
    fun setRecyclerView(recyclerView: CommonRecyclerView?) {
        if (recyclerView == null) {
            return
        }
        this.mRvResolution = recyclerView
        this.mRvResolution.isClickable = true
        val layoutManager = TvLinearLayoutManager(
            this.mRvResolution.context, RecyclerView.HORIZONTAL, false
        )
        layoutManager.setFocusCenter(true)
        this.mRvResolution.layoutManager = layoutManager
        mAdapter = ResolutionAdapter()
        this.mRvResolution.adapter = mAdapter
        this.mRvResolution.setOnItemListener(ResolutionItemClickListener())
    }

    inner class ResolutionItemClickListener : CommonRecyclerView.IOnItemListener.Stub() {

        override fun onItemClick(
            parent: RecyclerView, itemView: View, position: Int
        ) {
            // getOrNull turns an out-of-range position into a no-op instead of an exception.
            val resolutionInfo = mAdapter.resolutions.getOrNull(position)
            resolutionInfo?.let {
                var show4KDeteced = false
                // The threshold 1920*1080*4 = 8,294,400 pixels equals 3840x2160. If reading the
                // setting or the pixel count throws, the flag stays false and the normal selection
                // path runs.
                try {
                    if (PlayerLocalDefaultSettings.is4K30Black() && resolutionInfo.pixelCount >= 1920 * 1080 * 4) {
                        show4KDeteced = true
                    }
                } catch (e: Throwable) {
                }
                // On the blocked path, selectedResolution, the rows and the listener are left
                // untouched. The callback only receives the clicked entry and view.
                if (show4KDeteced) {
                    val dialog = CommonInfoDialog(mRvResolution.context)
                    dialog?.let { it -> it.show() }
                    dialog.setInfoText("经检测，你的设备不支持4K播放\n是否希望重新进行检测？")
                    dialog.setConfirmListener(ResolutionDialogCallback(it, itemView))
                    return


                }
                // The old value is read before selectedResolution is overwritten, so the listener
                // gets the previous choice. notifyDataSetChanged rebinds every row, which moves
                // the mark icon to the new selection.
                mRvResolution.resetStatus()
                itemView.isActivated = true
                val oldResolution = mAdapter.selectedResolution?.resolution ?: ""
                mAdapter.selectedResolution = resolutionInfo
                mAdapter.notifyDataSetChanged()
                listener?.onResolutionChanged(oldResolution, resolutionInfo.resolution)
            }

        }

        inner class ResolutionDialogCallback(
            private val resolutionInfo: ResolutionInfoProxy,
            private val view: View
        ) : CommonInfoDialog.ConfirmListener {

            /**
             * The activity launch and title update run in the block given to
             * ThreadHelper.runSafely. The listener is then called with the unchanged selection as
             * both arguments, so nothing is actually switched.
             */
            override fun onConfirm() {
                ThreadHelper.runSafely {
                    val intent = Intent()
                    intent.component = ComponentName(
                        mRvResolution.context.packageName,
                        "com.alvabex.tv.plugin.benchmark.BenchmarkActivity"
                    )
                    intent.putExtra("detect_type", 1)
                    intent.putExtra("detect_from", "cast_test")
                    mRvResolution.context.startActivity(intent)
                    SinkVideoPlayerControllerProxy.updateTitle(resolutionInfo.resolution)
                }

                val oldResolution = mAdapter.selectedResolution?.resolution ?: ""
                listener?.onResolutionChanged(oldResolution, oldResolution)

            }

            override fun onCancel() {

            }
        }

    }

    /**
     * An empty list returns early and keeps the previous rows and index. Otherwise the target
     * becomes selectedResolution even if it is not in the list; in that case no row shows the mark
     * and focus goes to 0. For example, with [720p, 1080p, 4K] and target 1080p, currentIndex
     * becomes 1.
     */
    fun showResolutions(
        resolutionInfos: List<ResolutionInfoProxy>, targetResolutionInfo: ResolutionInfoProxy
    ) {
        if (resolutionInfos.isEmpty()) return
        mRvResolution.resetStatus()
        mAdapter.setResolutions(resolutionInfos)
        mAdapter.selectedResolution = targetResolutionInfo
        val index = resolutionInfos.indexOf(targetResolutionInfo);
        currentIndex = if (index == -1) {
            0
        } else {
            index
        }
        mRvResolution.currentFocusPosition = currentIndex

    }

    fun setListener(listener: ResolutionChangeListener) {
        this.listener = listener
    }

    /**
     * Holds the rows and the selected entry. A row counts as selected when its entry ==
     * selectedResolution, which compares by equals.
     */
    internal class ResolutionAdapter : RecyclerView.Adapter<ResolutionViewHolder>() {
        val resolutions = mutableListOf<ResolutionInfoProxy>()
        var selectedResolution: ResolutionInfoProxy? = null

        fun setResolutions(value: List<ResolutionInfoProxy>) {
            resolutions.clear()
            resolutions.addAll(value)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResolutionViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.cast_layout_resolution_change_item, parent, false)
            return ResolutionViewHolder(inflate)
        }

        override fun getItemCount(): Int = resolutions.size

        override fun onBindViewHolder(holder: ResolutionViewHolder, position: Int) {
            // A row is activated and shows the mark icon only when its entry equals
            // selectedResolution. The corner label is always hidden.
            if (position in 0 until resolutions.size) {
                holder.itemView.isActivated = selectedResolution == resolutions[position]
                if (holder.itemView.isActivated) {
                    UIUtils.setViewVisibility(holder.markIcon, View.VISIBLE)
                } else {
                    UIUtils.setViewVisibility(holder.markIcon, View.GONE)
                }
                holder.textView.text = resolutions[position].showResolution
                UIUtils.setViewVisibility(holder.cornerText, View.GONE)
            }
        }

        /**
         * Clears the highlight so a reused row is not shown as selected before it is bound again.
         */
        override fun onViewRecycled(holder: ResolutionViewHolder) {
            holder.itemView.isActivated = false
        }
    }

    internal class ResolutionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val textView: TextView =
            itemView.findViewById(R.id.tv_resolution_desc)

        val cornerText: TextView =
            itemView.findViewById(R.id.tv_resolution_corner_desc)

        val markIcon: ImageView =
            itemView.findViewById(R.id.icon_mark)

        /**
         * Each row gets the normal button selector background. Gaining focus makes the label
         * fake-bold and losing it reverts; the text view is invalidated after each change so the
         * new paint flag is drawn.
         */
        init {
            val focusView = itemView
            focusView.background = makePlayControlLayoutNormalButtonSelector()
            if (focusView is ShadowRelativeLayout)
                focusView.setForceInvalidateWhenNeedUnion(true)
            focusView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    textView.paint.apply {
                        isFakeBoldText = true
                        textView.invalidate()
                    }
                } else {
                    textView.paint.apply {
                        isFakeBoldText = false
                        textView.invalidate()
                    }
                }

            }
        }
    }
}
