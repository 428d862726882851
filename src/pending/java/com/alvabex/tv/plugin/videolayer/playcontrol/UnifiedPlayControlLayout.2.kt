package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.HotTopicAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

/**
 * Implements WeakHandler.IHandler, so this layout receives the messages posted through its own
 * handler.
 */
class UnifiedPlayControlLayout constructor(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    companion object

    private var titleView: MiddleImageTextView? = null
    private var coverImage: ImageView? = null
    /**
     * Lateinit views must be assigned before first read; reading one earlier throws
     * UninitializedPropertyAccessException. The nullable views beside them stay null until set, so
     * callers have to handle null.
     */
    private lateinit var mWholeBg: View
    private var halfBgView: View? = null
    private lateinit var mWholeBgFullScreen: View
    private var bottomView: View? = null
    private lateinit var mRecyclerView: CommonRecyclerView
    private var functionHeaderView: View? = null
    private var focusedTitle: FocusedTextView? = null
    private lateinit var mProgressIcon: AppCompatImageView
    private var progressBar: TvFullScreenProgressBar? = null
    private lateinit var mTvTotalTime: TextView
    private var curTimeText: TextView? = null
    private lateinit var mFunctionContainer: LinearLayout
    private var btnDigg: LottieCommonButton? = null
    private var btnFav: LottieCommonButton? = null
    private var btnDisLike: CommonButton? = null
    private var btnIncentiveFree: CommonButton? = null
    private var btnPurchase: CommonButton? = null
    private var btnFollow: FamiliarCommonButton? = null
    private var btnDDC: CommonButton? = null
    private var btnGoSet: CommonButton? = null
    private var btnGoMore: CommonButton? = null
    private var btnGoResolution: CommonButton? = null
    private var moreButton: CommonButton? = null
    /**
     * Each state field starts as its own fresh PlayControlState instance, so changing one never
     * changes the others.
     */
    private var primaryState = PlayControlState()
    private var authorItem = PlayControlState()
    private var recommendItem = PlayControlState()
    private var authorState = PlayControlState()
    private var categoryItem = PlayControlState()

    private var playHelper: SpeedListViewHelper? = null
    private var searchEnabled = false
    private var mainPanel: PlayListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var autoLoadEnabled = false
    private var hasNextPage = false
    private var hasPrevPage = false
    /**
     * Starts at zero, before any position has been set.
     */
    private var currentIndex = 0
    private var streamBean: StreamBean? = null
    private var autoHideEnabled = false
    private var controlActionHandler: HotTopicAdapter? = null
    private var extraItem: PlayListAdapter? = null
    /**
     * Starts false, as do the other flags here, until code sets it.
     */
    private var keyHandled = false
    private var keyCodeResetter: VideoProgressController? = null
    private var categoryPlayList: PlayListAdapter? = null
    private var animating = false
    private var videoLayer: BaseVideoLayer? = null

    /**
     * Null until a handler is created, so anything posted through it has to handle null.
     */
    private var handler: WeakHandler? = null

}
