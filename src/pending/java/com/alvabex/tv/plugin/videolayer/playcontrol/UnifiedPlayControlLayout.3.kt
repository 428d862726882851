package com.alvabex.tv.plugin.videolayer.playcontrol

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.IconStatus
import com.alvabex.tv.plugin.library.common.ui.applyIconFilter
import com.alvabex.tv.plugin.library.common.ui.digg.InteractExpUtil
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.widget.FocusedTextView

class UnifiedPlayControlLayout : FrameLayout, LongVideoCallback, WeakHandler.IHandler, PlayControlView {
    companion object

    private val authorService: AuthorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private lateinit var functionHeaderView: View
    private lateinit var focusedTitle: FocusedTextView  //视频标题
    private lateinit var progressIcon: AppCompatImageView
    private lateinit var progressBar: TvFullScreenProgressBar  //进度条
    private lateinit var totalTimeText: TextView //视频的总时长
    private lateinit var curTimeText: TextView //视频当前播放时长
    private lateinit var functionContainer: LinearLayout
    private lateinit var btnFollow: FamiliarCommonButton  //关注按钮
    private lateinit var btnGoResolution: CommonButton  //清晰度按钮
    private lateinit var btnDisLike: CommonButton  //不想看
    private lateinit var btnDDC: CommonButton
    private lateinit var btnIncentiveFree: CommonButton
    private lateinit var btnPurchase: CommonButton
    private lateinit var btnGoMoreLeft: CommonButton
    private lateinit var btnGoMoreRight: CommonButton
    private lateinit var btnDigg: LottieCommonButton
    private lateinit var btnFav: LottieCommonButton
    private val haveSubtitle = false

    private lateinit var moreButton: CommonButton

    private lateinit var btnFavorite: CommonButton

    private lateinit var btnSearch: CommonButton  //搜索按钮

    private lateinit var btnAuthorPage: CommonButton
    private var btnHotTopic: CommonButton? = null

    // Inflates the function header and sets up its title, progress views and buttons.
    private fun initFunctionHeader() {
        // Inflated with attachToRoot false, so the header is not yet a child of this layout;
        // whoever adds it decides where it goes in the hierarchy.
        functionHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_layer_play_contrl_function, this, false)
        // Every lateinit field set in this block is only valid after this method runs; touching
        // one earlier throws UninitializedPropertyAccessException.
        functionHeaderView.apply {
            focusedTitle = findViewById(R.id.menu_title)
            focusedTitle.paint.isFakeBoldText = true
            progressIcon = findViewById(R.id.menu_progress_left_image)
            progressBar = findViewById(R.id.progress_bar_pause_layer)
            totalTimeText = findViewById(R.id.menu_progress_right_total_time)
            curTimeText = findViewById(R.id.menu_progress_right_cur_time)
            functionContainer = findViewById(R.id.function_container)
            btnFollow = findViewById(R.id.btn_layer_follow)
            btnFollow.setDescFocusBold(true)
            // The follow button keeps its label unbolded by default; bold comes from
            // setDescFocusBold only while focused, and setDescBoldWithStateActive(false) keeps the
            // active state from bolding it.
            btnFollow.textView.paint?.let {
                it.isFakeBoldText = false
            }
            btnFollow.setDescBoldWithStateActive(false)
            btnFollow.setEnableWidthAnim(true)
            btnDDC = findViewById(R.id.btn_layer_kzp)
            btnDDC.setDescString("看正片")
            btnDDC.setDescFocusBold(true)
            btnDisLike = findViewById(R.id.btn_layer_dislike)
            btnDisLike.setDescString("不感兴趣")
            btnDisLike.setIconMarginRight(6f)
            btnDisLike.setDescFocusBold(true)
            btnIncentiveFree = findViewById(R.id.btn_layer_incentive_free)
            btnIncentiveFree.setDescFocusBold(true)
            btnPurchase = findViewById(R.id.btn_purchase)
            btnPurchase.setDescFocusBold(true)
            btnFav = findViewById(R.id.btn_layer_collection)
            btnFav.setDescBoldWithStateActive(false)
            btnFav.setDescString("收藏")
            btnFav.setAnimation(R.raw.lottie_collection)
            btnFav.setIconMarginRight(6f)
            btnFav.setDescFocusBold(true)
            btnDigg = findViewById(R.id.btn_layer_digg)
            btnDigg.setDescBoldWithStateActive(false)
            // The like label text comes from InteractExpUtil rather than a fixed string, so it can
            // differ between users.
            btnDigg.setDescString(InteractExpUtil.getDiggStringStyle3())
            btnDigg.setAnimation(R.raw.lottie_digg)
            btnDigg.setIconMarginRight(6f)
            btnDigg.setDescFocusBold(true)

            moreButton = findViewById(R.id.btn_layer_set_left)
            btnFavorite = findViewById(R.id.btn_layer_set_right)
            btnGoMoreLeft = findViewById(R.id.btn_layer_more_left)
            btnGoMoreRight = findViewById(R.id.btn_layer_more_right)

            btnGoResolution = findViewById(R.id.btn_go_resolution)
            btnGoResolution.setDescFocusBold(true)
            // If getResolutionStr() returns null the button keeps whatever label the layout gave
            // it.
            getResolutionStr()?.let { btnGoResolution.setDescString(it) }
            // Runs after the resolution button is found, and the more buttons above are already
            // bound, so updateGoButtons can read both.
            updateGoButtons()

            btnSearch = findViewById(R.id.btn_layer_menu_search)
            // The search icon is tinted to the black font colour in its normal state.
            applyIconFilter(btnSearch.iconView, IconStatus.NORMAL, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black))
            btnSearch.setDescEms(12)
            btnSearch.setDescEllipsize(TextUtils.TruncateAt.END)

            btnHotTopic = findViewById(R.id.hot_topic_label)
            // btnHotTopic is nullable, so a layout without this view leaves it null and these
            // calls are skipped.
            btnHotTopic?.setIconMarginRight(2f)
            // These repeat the search button's ems and ellipsize settings from above; the values
            // are the same, so the result is unchanged.
            btnSearch.setDescEms(12)
            btnSearch.setDescEllipsize(TextUtils.TruncateAt.END)

            btnAuthorPage = findViewById(R.id.btn_layer_author_page_label)
            // The author page entry shows only when the author service is enabled; otherwise it is
            // GONE and takes no space in the row.
            if (authorService.isEnabled) {
                UIUtils.setViewVisibility(btnAuthorPage, View.VISIBLE)
                // The label is read once here from settings, so a later change to the setting does
                // not reach an already built header.
                val text = PluginSettings.inst().mAuthorPageEntranceText.get()
                btnAuthorPage.setDescString(text)
                // This tints the search icon again, not the author page icon; the author page icon
                // keeps its own colour.
                applyIconFilter(btnSearch.iconView, IconStatus.NORMAL, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black))
                // Width is capped at 12 ems and longer text ends with an ellipsis, matching the
                // search button.
                btnAuthorPage.setDescEms(12)
                btnAuthorPage.setDescEllipsize(TextUtils.TruncateAt.END)
            } else {
                UIUtils.setViewVisibility(btnAuthorPage, View.GONE)
            }
        }
    }
}
