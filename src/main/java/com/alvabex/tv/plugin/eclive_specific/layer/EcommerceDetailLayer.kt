/*
 * Builds and drives the commerce overlay shown over a live stream on a TV. It contains a top
 * room-info row, a product card, a horizontal promotion list, a coupon panel that slides in from
 * the left, red-packet countdown overlays and a short-touch row of coupon and red-packet items. A
 * settings flag read once in the constructor decides whether the views are inflated from XML or
 * built in code; the constructor then wires their click and focus listeners. The host fills the
 * layer through bindLiveBean and bindCurrentEntity, feeds red-packet data through
 * bindCouponViewModel into a LiveData observer and a countdown timer, and tears it down with
 * hideLayer or release. handleKeyEvent lets open overlays take keys first, dispatchKeyEvent moves
 * D-pad focus between regions, and the coupon animators all share the list's horizontal offset, so
 * each cancels the others before it starts.
 */
package com.alvabex.tv.plugin.eclive_specific.layer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse
import com.alvabex.tv.plugin.eclive_specific.utils.CountDownTimer2
import com.alvabex.tv.plugin.eclive_specific.utils.CouponDialogPolicy
import com.alvabex.tv.plugin.eclive_specific.utils.CouponAnimator
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.utils.PurchaseLimitGuard
import com.alvabex.tv.plugin.eclive_specific.view.new_.EcPreviewCardView
import com.alvabex.tv.plugin.eclive_specific.view.EcCouponView
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceRecyclerView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceBigCard
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceCouponTipView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceCouponView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceLivePresenter
import com.alvabex.tv.plugin.eclive_specific.view.RedPackApplyOverlay
import com.alvabex.tv.plugin.eclive_specific.view.ShortTouchView
import com.alvabex.tv.plugin.eclive_specific.view.WindowCardView
import com.alvabex.tv.plugin.eclive_specific.view.CouponBigCardView
import com.alvabex.tv.plugin.eclive_specific.view.CouponBigCardView2
import com.alvabex.tv.plugin.eclive_specific.view.EcQrCodeLayer
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCardViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.ui.span.HintTextFactory
import com.alvabex.tv.plugin.library.common.ui.text.SimpleTextView
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonLinearLayout
import com.alvabex.tv.plugin.library.common.widget.FadingTextView
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.CenteredImageSpan
import com.alvabex.tv.plugin.ui.VUIUtils
import org.json.JSONObject

/**
 * Implements WeakHandler.IHandler so that the handler field below delivers its delayed messages to
 * handleMsg; MSG_END_ANIMATOR is the only message code this class sends.
 */
class EcommerceDetailLayer(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs),
    WeakHandler.IHandler {

    /**
     * Assigned in both constructor branches and readable by the host, which reaches the
     * short-touch row through it; only this class can replace it.
     */
    lateinit var shortTouchView: ShortTouchView
        private set

    /**
     * promotion 列表弹层
     */
    val promotionRVView get() = promotionRecyclerView

    /**
     * Compared with currentEntity's promotionId in the card click reports, to tell whether the
     * clicked card shows the promotion set through setCurrentPormotionId.
     */
    var currentPromotionId: String? = null

    /**
     * 详情弹层
     */
    val bigCardRootView: ViewGroup get() = bigCard.getCardRootView()

    /**
     * Plain setter for currentPromotionId; it triggers no redraw and no report by itself.
     */
    fun setCurrentPormotionId(id: String?) {
        this.currentPromotionId = id
    }

    /**
     * Receives hide, show, control-visibility, interaction and free-mode requests from key
     * handling, and is also handed to the roll-back controller and the short-touch view in
     * setIEcommerceHostLayer.
     */
    private var hostLayer: KeyEventLayer? = null
    /**
     * Source of the red-packet LiveData and target of the grabCoupon and openRedPacket calls;
     * swapped in bindCouponViewModel.
     */
    private var couponViewModel: LiveViewModelApi? = null
    /**
     * downTime of the last Left/Right press that actually moved focus in the promotion list; the
     * throttle in dispatchKeyEvent measures new presses against it.
     */
    private var lastKeyTime: Long = 0L

    var applyWindow: RedPackApplyOverlay? = null
    var ecDetailWindow: WindowCardView? = null
    /**
     * Entry page and method set through setEnterFrom and passed on to every analytics report, card
     * update and share setup.
     */
    private var enterFromPage: String? = null
    private var enterFromMethod: String? = null

    /**
     * Set by setAuto and forwarded to the card, the QR helper, the detail window's share info and
     * the click reports.
     */
    private var isAutoMode: Boolean = false
    /**
     * Time in ms when the current card began showing; 0 means no view period is running, so
     * reportCardExit reports nothing.
     */
    private var enterTime: Long = 0L

    /**
     * Feature switches are read once when the layer is constructed; changing the settings later
     * does not affect an existing layer.
     */
    private val enableInnerStreamAnim = EcommerceLiveLayer.isAnimationEnabled() && PluginSettings.inst().mEnableEcommerceInnerStreamAnim.enable()
    private val enableWatchingCount = PluginSettings.inst().mEnableEcommerceWatchingCount.enable()
    private val enableInnerStreamRoomInfo = PluginSettings.inst().mEnableInnerStreamRoomInfo.enable()

    /**
     * Minimum gap in ms between two Left/Right moves in the promotion list; presses that come
     * sooner are swallowed without moving focus.
     */
    private val promotionSwitchInterval = PluginSettings.inst().mEcommerceSwitchPromotionInterval.get()

    /**
     * When true, the constructor builds every view in code instead of inflating the XML layout,
     * and bindCurrentEntity skips the promotion fade-in.
     */
    private val enableLayoutOpt: Boolean = PluginSettings.inst().mEnableECLiveInnerStreamLayoutOpt.enable()
    /**
     * When false, the promotion list stays GONE, and bindLiveBean puts focus on the big card
     * instead.
     */
    private val enableRecyclerView: Boolean = PluginSettings.inst().mEnableEcommerceRecyclerView.enable()

    /**
     * Presenter that fills the promotion list's adapter; setDetailInfoVisibility uses it to refill
     * a list that is still empty.
     */
    private var recyclerViewHelper: EcommerceLivePresenter? = null

    /**
     * These four animators drive promotionRecyclerView.translationX and the coupon views. Every
     * start path cancels the other three, so only one of them moves those properties at a time.
     * CouponAnimator creates each one lazily, and it is reused afterwards.
     */
    private var couponSlideInAnimator: Animator? = null
    private var couponSlideOutAnimator: Animator? = null
    private var couponTipAnimator: Animator? = null
    private var couponEndAnimator: Animator? = null

    /**
     * Created on the first bindLiveBean with inner-stream animation enabled, then reused on later
     * binds.
     */
    private var topInfoAnimatorSet: AnimatorSet? = null
    private var promotionInfoAnimator: Animator? = null
    /**
     * Fade-out started by hideLayer. bindLiveBean cancels it, so a re-bind during the fade does
     * not end with the layer hidden by the end action.
     */
    private var viewPropertyAnimator: ViewPropertyAnimator? = null
    /**
     * 10dp in pixels; the top row slides from minus this offset down to 0.
     */
    private val topInfoOffsetPx: Float = VUIUtils.dp2px(10f).toFloat()

    /**
     * Supplies the promotion list, the id of the promotion being explained, and the first
     * promotion that isSameGroup compares against.
     */
    private var cardViewModel: ECLiveCardViewModel? = null
    /**
     * Countdown timer for the current red packet, or null when there is none; replaced in
     * updateRedPacket and dropped in release.
     */
    private var redPackController: CountDownTimer2? = null

    // 红包数据到达时是否自动弹出领取窗口
    private var pendingAutoShow = false
    /**
     * Receives item-shown, state-change, timer-tick and dismiss callbacks; the same listener is
     * shared with the card, the QR helper and the detail window.
     */
    private var promotionStateListener: LayerCallbacks.LayerListener? = null
    private var liveBean: LiveBean? = null

    /**
     * A setting value of 0 selects the default QR style. Any other value makes the XML card
     * smaller and creates the second-style QR helper.
     */
    private val isQrStyleDefault: Boolean = PluginSettings.inst().mECCardQrStyle.get() == 0

    /**
     * The lateinit views are assigned in both constructor branches. The nullable views below come
     * only from the XML layout or are created on first use.
     */
    private lateinit var rollBackController: RollBackButtonController
    private lateinit var bigCard: EcCouponView
    private lateinit var topInfoLayout: View
    private lateinit var titleView: View
    private lateinit var watchingCountView: View
    private lateinit var leaveHintView: TextView
    private lateinit var promotionRecyclerView: ECommerceRecyclerView
    private lateinit var couponTipView: EcommerceCouponTipView
    private lateinit var couponView: EcommerceCouponView
    private lateinit var bgLeftView: View
    private lateinit var bgTopView: View
    /**
     * Found only in the XML layout. When views are built in code it stays null, as do
     * promoQrLayout, qrImageView and scanQrTextView.
     */
    private var bgRightView: View? = null
    private lateinit var detailInfoBg: View
    private lateinit var roomInfoIcon: View
    private var promoQrLayout: View? = null
    private var qrImageView: ImageView? = null
    private var scanQrTextView: TextView? = null
    /**
     * Created on the first showBottomTip call; every path that collapses the coupon panel hides
     * it.
     */
    private var couponTopTipView: TextView? = null
    /**
     * Coupon card used on coupon focus when the host build disables login; built on first focus
     * and then reused.
     */
    private var couponNoLoginView: CouponBigCardView? = null
    /**
     * Coupon card used on coupon focus when login is enabled but the account checks fail; built on
     * first focus and then reused.
     */
    private var couponLoginView: CouponBigCardView2? = null
    private var couponRedpackCallback: CouponRedpackCallback? = null
    /**
     * Exists only for the non-default QR style in the XML branch, so every qrStyle2Helper call is
     * skipped otherwise.
     */
    private var qrStyle2Helper: EcQrCodeLayer? = null

    /**
     * MSG_END_ANIMATOR plays the coupon restore animation; null messages and other codes are
     * ignored.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            MSG_END_ANIMATOR -> {
                playCouponEndAnimation()
            }
        }
    }

    /**
     * Carries the delayed MSG_END_ANIMATOR back to handleMsg; each path that refocuses or
     * collapses the coupon panel removes the pending message from it.
     */
    private val handler = WeakHandler(this)

    init {
        // Lets children draw outside their own bounds, so scaled or translated views are not cut
        // at the layer's edges.
        clipChildren = false
        // The layer can take focus itself, so key events can reach dispatchKeyEvent even when no
        // child holds focus.
        isFocusable = true

        // XML branch: views come from layout_ecommerce_detail_info and are looked up by id. The
        // else branch builds a matching tree in code and adds it in a fixed order.
        if (!enableLayoutOpt) {
            LayoutInflater.from(context).inflate(
                R.layout.layout_ecommerce_detail_info, this, true
            )
            topInfoLayout = findViewById(R.id.rl_ecommerce_detail_live_info)
            titleView = findViewById(R.id.tv_ecommerce_detail_live_title)
            watchingCountView = findViewById(R.id.tv_ecommerce_detail_live_watching_count)
            leaveHintView = findViewById(R.id.tv_ecommerce_detail_leave_hint)
            leaveHintView.text = getLeaveRoomHintText()
            promotionRecyclerView = findViewById(R.id.rv_ecommerce_detail_list)
            couponTipView = findViewById(R.id.rv_ecommerce_coupon_little_icon)
            couponView = findViewById(R.id.rv_ecommerce_coupon_little)
            shortTouchView = findViewById(R.id.short_touch_view)
            // In this branch the controller is built around the layer itself; Up from it targets
            // the XML card id.
            rollBackController = RollBackButtonController(this)
            rollBackController.setNextFocusUp(R.id.ebc_ecommerce_detail_card)
            // The XML card must be both an EcCouponView and an EcommerceBigCard, or one of the two
            // casts throws. Size depends on the QR style: 240×308.5dp for the default style and
            // 212×280dp otherwise.
            bigCard = findViewById<View>(R.id.ebc_ecommerce_detail_card) as EcCouponView
            (bigCard as EcommerceBigCard).layoutParams = LayoutParams(
                if (isQrStyleDefault) {
                    VUIUtils.dp2px(240f)
                } else { VUIUtils.dp2px(212f) },
                VUIUtils.dp2px(if (isQrStyleDefault) 308.5f else 280f)).apply {
                leftToLeft = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                // The top margin leaves room for the room-info row: 80dp with room info and 35dp
                // without for the default style. The other style adds 28dp to each, giving 108dp
                // and 63dp.
                topMargin = if (enableInnerStreamRoomInfo) { VUIUtils.dp2px(if (isQrStyleDefault) 80f else 108f) } else { VUIUtils.dp2px(if (isQrStyleDefault) 35f else 63f) }
                leftMargin = VUIUtils.dp2px(45f)
            }
            roomInfoIcon = findViewById(R.id.room_info_icon)
            bgLeftView = findViewById(R.id.view_detail_info_bg_left)
            bgTopView = findViewById(R.id.view_detail_info_bg_top)
            bgRightView = findViewById(R.id.view_detail_info_bg_right)
            detailInfoBg = findViewById(R.id.view_detail_info_bg)
            promoQrLayout = findViewById(R.id.ll_promotion_qr_style2)
            // The QR helper is created only for the non-default style; otherwise it stays null and
            // later calls on it do nothing.
            qrImageView = (findViewById<ImageView>(R.id.iv_qr_style2)).apply {
                if (!isQrStyleDefault) {
                    qrStyle2Helper = EcQrCodeLayer(this)
                }
            }
            scanQrTextView = findViewById(R.id.tv_scan_qr_style2)
            scanQrTextView?.paint?.isFakeBoldText = true
            scanQrTextView?.text = PluginSettings.inst().mEcommerceScanQRText2.get()
            (titleView as? FadingTextView)?.apply {
                setTextEllipsize(null)
                setFadingEdgeEnable(true)
                setCustomFadingEdgeLength(VUIUtils.dp2px(20f))
                setFadingEdges(false, true)
                if (enableWatchingCount) {
                    setMaxWidth(VUIUtils.dp2px(115.5f))
                } else {
                    setMaxWidth(VUIUtils.dp2px(214f))
                }
            }
        } else {
        // Code branch: each view gets ConstraintLayout params directly. The background views start
        // hidden and are shown later by setDetailInfoVisibility or bindLiveBean.
        detailInfoBg = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, VUIUtils.dp2px(250f)
            ).apply {
                bottomToBottom = LayoutParams.PARENT_ID
            }
            setVisible(this, false)
            setBackgroundResource(R.drawable.bg_live_inner_stream_old)
        }

        // 640dp left gradient; setDetailInfoVisibility shows it only for streams with
        // streamOrientation 2.
        bgLeftView = View(context).apply {
            layoutParams = LayoutParams(
                VUIUtils.dp2px(640f), LayoutParams.MATCH_PARENT
            ).apply {
                leftToLeft = LayoutParams.PARENT_ID
            }
            setVisible(this, false)
            setBackgroundResource(R.drawable.bg_live_inner_stream_left)
        }

        // 150dp top gradient; bindLiveBean shows it only for streams with streamOrientation 2.
        bgTopView = View(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, VUIUtils.dp2px(150f)).apply {
                topToTop = LayoutParams.PARENT_ID
            }
            setVisible(this, false)
            setBackgroundResource(R.drawable.bg_live_inner_stream_top)
        }

        // 20dp-high row with 45dp side margins, 30dp from the top. It holds the icon, the title,
        // the watching count and the leave hint, which is aligned right.
        topInfoLayout = RelativeLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, VUIUtils.dp2px(20f)
            ).apply {
                leftMargin = VUIUtils.dp2px(45f)
                topMargin = VUIUtils.dp2px(30f)
                rightMargin = VUIUtils.dp2px(45f)
                topToTop = LayoutParams.PARENT_ID
            }
            roomInfoIcon = View(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        VUIUtils.dp2px(20f), VUIUtils.dp2px(20f)
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }
                    setBackgroundResource(R.drawable.bg_ecommerce_detail_info_icon)
                }
            addView(roomInfoIcon)
            // The title starts 26dp from the left, just past the 20dp icon. The watching count is
            // placed right of it through the ec_detail_title id, so that id must stay set.
            titleView = SimpleTextView(context, null).apply {
                    id = R.id.ec_detail_title
                    layoutParams = RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        leftMargin = VUIUtils.dp2px(26f)
                    }
                    setGravity(Gravity.CENTER_VERTICAL)
                    setIsIncludeFontPadding(false)
                    setForceBoring(true)
                    setMaxWidth(if (enableWatchingCount) {
                        VUIUtils.dp2px(115.5f)
                    } else { VUIUtils.dp2px(214f) })
                    setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))
                    setTextSizeWithUnit(14f, TypedValue.COMPLEX_UNIT_SP)
                }
            addView(titleView)
            // Starts hidden; the end of the constructor sets its visibility from the room-info and
            // watching-count switches.
            watchingCountView = SimpleTextView(context, null).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(RelativeLayout.RIGHT_OF, R.id.ec_detail_title)
                    }
                    setGravity(Gravity.CENTER_VERTICAL)
                    setIsIncludeFontPadding(false)
                    setForceBoring(true)
                    setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))
                    setTextSizeWithUnit(14f, TypedValue.COMPLEX_UNIT_SP)
                    setVisible(this, false)
                }
            addView(watchingCountView)
            leaveHintView = TextView(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    includeFontPadding = false
                    maxLines = 1
                    setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
                    text = getLeaveRoomHintText()

                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }
            addView(leaveHintView)
        }

        // Roll-back button: a 30dp-high pill, because the 15dp corner radius is half its height.
        // It sits 45dp from the left and 112dp from the bottom, and Down from it goes to the
        // promotion list by id.
        val rollBackButton = ButtonLinearLayout(context).apply {
                id = R.id.btn_ecommerce_roll_back
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(30f)
                ).apply {
                    leftMargin = VUIUtils.dp2px(45f)
                    bottomMargin = VUIUtils.dp2px(112f)

                    bottomToBottom = LayoutParams.PARENT_ID
                    leftToLeft = LayoutParams.PARENT_ID
                }
                setBackgroundResource(R.drawable.bg_ecommerce_rollback_button)
                isClickable = true  // 可点击
                isFocusable = true   // 可获焦
                isFocusableInTouchMode = true  // 触摸模式下可获焦
                nextFocusDownId = R.id.rv_ecommerce_detail_list
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, 0, VUIUtils.dp2px(12f), 0)
                setVisible(this, false)
                setRoundRadius(VUIUtils.dp2px(15f))
                setZoomInScale(1.05f, 1.05f)
                addView(
                    AsyncImageView(context).apply {
                    id = R.id.ecommerce_roll_back_let_img
                    layoutParams = LinearLayout.LayoutParams(
                        VUIUtils.dp2px(18f),
                        VUIUtils.dp2px(18f)
                    ).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = VUIUtils.dp2px(12f)
                    }
                    setBackgroundResource(R.drawable.bg_ec_detail_card_roll_button_drawable)
                    // The icon copies the button's drawable state, so its background follows the
                    // button's focus and press.
                    isDuplicateParentStateEnabled = true
                    setRoundRadius(VUIUtils.dp2px(2f))
                })
                addView(
                    SimpleTextView(context, null).apply {
                        id = R.id.ecommerce_roll_back_text
                        layoutParams = LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
                        ).apply {
                            leftMargin = VUIUtils.dp2px(6f)
                        }
                        setForceBoring(true)
                        isDuplicateParentStateEnabled = true
                        setGravity(Gravity.CENTER_VERTICAL)
                        setIsIncludeFontPadding(false)
                        setMaxLines(1)
                        setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
                        setTextSizeWithUnit(14f, TypedValue.COMPLEX_UNIT_SP)
                    }
                )
            }
        // In code mode the controller wraps the real button, and Up from it targets the v2 card
        // id.
        rollBackController = RollBackButtonController(rollBackButton).apply {
            setNextFocusUp(R.id.ebc_ecommerce_detail_card_v2)
        }

        // The code branch always uses the preview card at 240×308.5dp with an 80dp top margin,
        // whatever the QR style.
        bigCard = EcPreviewCardView(context, null, LayoutParams(VUIUtils.dp2px(240f), VUIUtils.dp2px(308.5f)).apply {
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            leftMargin = VUIUtils.dp2px(45f)
            topMargin = VUIUtils.dp2px(80f)
        })

        // Full-width, 130dp list pinned to the bottom; FOCUS_AFTER_DESCENDANTS lets an item inside
        // it take focus before the list itself does.
        promotionRecyclerView = ECommerceRecyclerView(
            context
        ).apply {
            id = R.id.rv_ecommerce_detail_list
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, VUIUtils.dp2px(130f)
            ).apply {
                bottomToBottom = LayoutParams.PARENT_ID
            }
            setVisible(this, false)
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }

        // The 240×70dp coupon panel and the 27×70dp tip icon share the 30dp bottom margin and
        // start GONE; CouponAnimator switches between them.
        couponView = EcommerceCouponView(context).apply {
            id = R.id.rv_ecommerce_coupon_little
            layoutParams = LayoutParams(VUIUtils.dp2px(240f), VUIUtils.dp2px(70f)).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                leftMargin = VUIUtils.dp2px(45f)
                bottomMargin = VUIUtils.dp2px(30f)
            }
            visibility = View.GONE
        }

        couponTipView = EcommerceCouponTipView(context).apply {
            id = R.id.rv_ecommerce_coupon_little_icon
            layoutParams = LayoutParams(VUIUtils.dp2px(27f), VUIUtils.dp2px(70f)).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                bottomMargin = VUIUtils.dp2px(30f)
            }
            visibility = View.GONE
        }

        // Short-touch row at the top right, 80dp down from the top.
        shortTouchView = ShortTouchView(context, null).also {
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = VUIUtils.dp2px(80f)
                rightToRight = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
            }
            it.layoutParams = lp
        }

            // The order of addView sets the drawing order: later views draw on top. The overlays
            // created later by getApplyWindowView and getBigCardWindowView are added after these,
            // so they draw above all of them.
            addView(detailInfoBg)
            addView(bgLeftView)
            addView(bgTopView)
            addView(topInfoLayout)
            addView(bigCard.getCardRootView())
            addView(rollBackButton)
            addView(promotionRecyclerView)
            addView(couponView)
            addView(couponTipView)
            addView(shortTouchView)
        }


        // Opens the full-screen detail window for the card's current entity and sends two reports.
        // The promotionId comparison tells whether the card matches the externally set promotion.
        bigCard.getCardRootView().setOnClickListener {
            showBigCard(bigCard.getCurrentECEntity())
            EcomLiveEventUtils.reportProductEntranceClick(liveBean, enterFromPage, currentEntity, enterFromMethod, currentEntity?.promotionId == currentPromotionId, isAutoMode)

            EcomLiveEventUtils.reportEnterProductDetail(
                liveBean, enterFromPage, enterFromMethod, "auto", "auto_card_click", currentEntity, currentEntity?.promotionId == currentPromotionId, isAutoMode
            )
        }

        // Hides the host layer, then hides the button itself if it is still visible.
        rollBackController.setClickListener(View.OnClickListener {
            hostLayer?.hide()
            if (rollBackController.isRollBackVisible()) {
                rollBackController.updateVisibility(false)
            }
        })

        // Calls onCouponClick when a coupon is bound. The grab request goes out only when both
        // account checks pass; a missing coupon id is sent as an empty string.
        couponView.setOnClickListener {
            couponView.couponMeta?.let {
                couponRedpackCallback?.onCouponClick(it)
            }
            // 已登录（账号 + 抖音授权）时直接领取优惠券
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (accountService.a() && DyTokenManager.isAccountAvailable()) {
                // Closing a visible bottom tip here is recorded through CouponDialogPolicy, which
                // is checked later before the tip is shown again.
                if (couponTopTipView?.visibility == View.VISIBLE) {
                    UIUtils.setViewVisibility(couponTopTipView, View.GONE)
                    CouponDialogPolicy.markBottomCouponTipShown()
                }
                // Cleared before the grab, as in the login-dismiss path of
                // setCouponFocusChangeWithEnableLogin.
                shortTouchView.mFromCouponDialog = false
                couponViewModel?.grabCoupon(couponView.couponMeta?.couponMetaId ?: "")
            }
        }

        // When focus arrives, it calls onCouponHide for the bound coupon, cancels the pending
        // restore and hides roll-back. Both gaining and losing focus then go to the login or
        // no-login handler, chosen by the host build.
        couponView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                couponView.couponMeta?.let {
                    couponRedpackCallback?.onCouponHide(it)
                }
                handler.removeMessages(MSG_END_ANIMATOR)
                // 焦点进入优惠券 → 隐藏"回到当前讲解"按钮
                if (rollBackController.isRollBackVisible()) {
                    rollBackController.updateVisibility(false)
                }
            }

            if (HostBuildUtils.isEnableLogin()) {
                setCouponFocusChangeWithEnableLogin(hasFocus)
            } else {
                setCouponFocusChangeWithoutEnableLogin(hasFocus)
            }
        }
        // The room-info row's visibility is fixed here from the settings; the watching count is
        // shown only when both switches are on.
        if (enableInnerStreamRoomInfo) {
            UIUtils.setViewVisibility(roomInfoIcon, View.VISIBLE)
            UIUtils.setViewVisibility(titleView, View.VISIBLE)
            if (enableWatchingCount) {
                UIUtils.setViewVisibility(watchingCountView, View.VISIBLE)
            } else {
                UIUtils.setViewVisibility(watchingCountView, View.GONE)
            }
        } else {
            UIUtils.setViewVisibility(roomInfoIcon, View.GONE)
            UIUtils.setViewVisibility(titleView, View.GONE)
            UIUtils.setViewVisibility(watchingCountView, View.GONE)
        }

    }

    /**
     * Applies one visibility to the card, list, backgrounds and QR area. Only VISIBLE is applied
     * to the layer itself; when hiding, the layer's own visibility is left to callers such as
     * hideLayer.
     */
    private fun setDetailInfoVisibility(visibility: Int) {
        val isLandscape = liveBean?.streamOrientation == 2
        if (visibility == View.VISIBLE) {
            UIUtils.setViewVisibility(this, visibility)
        }
        UIUtils.setViewVisibility(detailInfoBg, visibility)
        // While a coupon view holds focus, the card keeps the state the coupon handlers set. A
        // hide request then stops the coupon animations instead.
        if (!isCouponFocused()) {
            UIUtils.setViewVisibility(bigCard.getCardRootView(), visibility)
            rollBackController.updateVisibility(visibility == View.VISIBLE)
        } else if (visibility == View.GONE) {
            stopAllAnimators("video_over")
        }
        //promotion rv
        UIUtils.setViewVisibility(promotionRecyclerView, if (!enableRecyclerView) View.GONE else if (visibility == View.GONE) View.INVISIBLE else visibility)
        // Refills an empty list from the view model when showing, but never during a layout pass,
        // when RecyclerView does not allow adapter changes.
        if (visibility == View.VISIBLE && promotionRecyclerView.childCount == 0 && promotionRecyclerView.isComputingLayout.not()) {
            cardViewModel?.getCardData()?.promotions?.let {
                recyclerViewHelper?.updateAdapter(it, true, true, true, 0, false)
            }
        }
        //promotionQr
        if (!isQrStyleDefault) {
            UIUtils.setViewVisibility(promoQrLayout, visibility)
            if (isLandscape) {
                UIUtils.setViewVisibility(bgRightView, visibility)
            }
        }
        // For other stream orientations the left gradient keeps whatever state it already had.
        if (isLandscape) {
            UIUtils.setViewVisibility(bgLeftView, visibility)
        }
    }

    /**
     * The alpha part starts at 84 ms and lasts 248 ms, ending at 332 ms. The slide also lasts 332
     * ms, so both parts finish together.
     */
    private fun createTopInfoAnimator(): AnimatorSet {
        val alphaAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 84L
            duration = ANIM_ALPHA_DURATION_MS
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                topInfoLayout.alpha = value
                // The top gradient fades only when bindLiveBean made it visible.
                if (bgTopView.visibility == View.VISIBLE) {
                    bgTopView.alpha = value
                }
            }
        }
        val slideAnim = ObjectAnimator.ofFloat(topInfoLayout, "translationY", -topInfoOffsetPx, 0f).apply {
            duration = ANIM_SLIDE_DURATION_MS
        }
        return AnimatorSet().apply {
            playTogether(alphaAnim, slideAnim)
        }
    }

    /**
     * Fades the card and the list, plus any visible side background or QR area, from 0 to 1 over
     * 332 ms.
     */
    private fun createPromotionInfoAnimator(): Animator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_SLIDE_DURATION_MS
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                bigCard.getCardRootView().alpha = value
                promotionRecyclerView.alpha = value
                if (bgLeftView.visibility == View.VISIBLE) {
                    bgLeftView.alpha = value
                }
                if (bgRightView?.visibility == View.VISIBLE) {
                    bgRightView?.alpha = value
                }
                if (promoQrLayout?.visibility == View.VISIBLE) {
                    promoQrLayout?.alpha = value
                }
            }
        }
    }

    fun setAuto(isAuto: Boolean) {
        this.isAutoMode = isAuto
        bigCard.setAutoEnter(isAuto)
    }

    /**
     * Key handling and the roll-back click reach the host only through safe calls, so without a
     * host those actions are simply dropped.
     */
    fun setIEcommerceHostLayer(layer: KeyEventLayer?) {
        hostLayer = layer
        rollBackController.setHostCallback(layer)
        shortTouchView.hostLayer = layer
    }

    fun setEnterFrom(page: String?, method: String?) {
        enterFromPage = page
        enterFromMethod = method
    }

    fun setECRecyclerViewHelper(ecRecyclerViewHelper: EcommerceLivePresenter) {
        this.recyclerViewHelper = ecRecyclerViewHelper

    }

    private var currentEntity: CommodityCardEntity? = null

    private var isBinding = false

    /**
     * Shows the layer for a stream and an entity. Title, count and top gradient are rewritten only
     * when a LiveBean that is not equal to the current one arrives. isBinding marks a fresh entry
     * for the fade and the QR alpha logic in bindCurrentEntity.
     */
    fun bindLiveBean(liveBean: LiveBean, entity: CommodityCardEntity?) {
        // Resets alpha and cancels a running fade-out before forcing VISIBLE; otherwise the fade's
        // end action would hide the layer again.
        alpha = 1f
        viewPropertyAnimator?.cancel()
        visibility = View.VISIBLE
        isBinding = true
        if (liveBean != this.liveBean) {
            this.liveBean = liveBean
            if (liveBean.streamOrientation == 2) {
                UIUtils.setViewVisibility(bgTopView, View.VISIBLE)
            } else {
                UIUtils.setViewVisibility(bgTopView, View.GONE)
            }
            if (enableLayoutOpt) {
                (titleView as? SimpleTextView)?.setText(liveBean.ownerName)
            } else {
                (titleView as? FadingTextView)?.setText(liveBean.ownerName)
            }
            updateWatchingCount(liveBean.userCount)
        }
        if (enableInnerStreamAnim) {
            if (topInfoAnimatorSet == null) {
                topInfoAnimatorSet = createTopInfoAnimator()
            }
            // The animation is not restarted while it runs, so quick rebinds do not jump it back
            // to its start.
            if (topInfoAnimatorSet?.isRunning != true) {
                topInfoAnimatorSet?.start()
            }
        }
        bindCurrentEntity(entity)
        // Without the list, focus goes to the card: directly if the card is on screen, and
        // otherwise through getFocusPreShown.
        if (!enableRecyclerView) {
            if (bigCard.getCardRootView().isShown) {
                bigCard.getCardRootView().requestFocus()
            } else {
                bigCard.getFocusPreShown()
            }
        }
        EcomLiveEventUtils.reportLiveShow(liveBean, enterFromPage, enterFromMethod)
    }

    /**
     * Reports the view period and switches the short-touch row back to main-stream mode. enterTime
     * is zeroed, so further exit reports are skipped until a card shows again. With needReport and
     * animation on, the layer fades to 0 and hides at the end; otherwise it hides at once.
     */
    fun hideLayer(needReport: Boolean) {
        reportCardExit()
        setIsInMainStream(true)
        enterTime = 0
        // Removes the account listener that the purchase-limit login in dispatchKeyEvent
        // registers.
        PurchaseLimitGuard.unregisterAccountListener()
        if (needReport && enableInnerStreamAnim) {
            viewPropertyAnimator?.cancel()
            viewPropertyAnimator = animate().alpha(0f).withEndAction {
                setDetailInfoVisibility(View.GONE)
                visibility = View.GONE
            }.also { it.start() }

        } else {
            setDetailInfoVisibility(View.GONE)
            visibility = View.GONE
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both return false.
     */
    fun getIsVisible(): Boolean = visibility == View.VISIBLE

    fun setDetailVisible(visible: Boolean) = setDetailInfoVisibility(if (visible) View.VISIBLE else View.GONE)

    /**
     * Does nothing unless room info and watching count are both enabled. The formatted count gets
     * a " · " prefix so that it reads straight after the title.
     */
    fun updateWatchingCount(watchingCount: Long) {
        if (enableInnerStreamRoomInfo && enableWatchingCount) {
            if (enableLayoutOpt) {
                (watchingCountView as? SimpleTextView)?.setText(" · ${NumberFormatUtils.formatCountChinese(watchingCount)}人观看中")
            } else {
                (watchingCountView as? TextView)?.text = " · ${NumberFormatUtils.formatCountChinese(watchingCount)}人观看中"
            }
        }
    }



    fun bindRollBackIcon(entity: CommodityCardEntity?) {
        rollBackController.loadIcon(entity?.cover)
    }

    /**
     * A null entity is skipped; needRefresh is passed to the card's QR binding unchanged.
     */
    fun bindBigCardEntity(entity: CommodityCardEntity?, needRefresh: Boolean) {
        entity?.let {
            bigCard.bindQRCode(it, needRefresh)
        }
    }

    /**
     * A null entity reports the view period and hides the card, list and backgrounds. A non-null
     * entity shows them and rebinds the card and the QR area.
     */
    fun bindCurrentEntity(entity: CommodityCardEntity?) {
        currentEntity = entity
        if (entity == null) {
            reportCardExit()
            setDetailInfoVisibility(View.GONE)
        } else {
            // A new view period starts when the card was hidden or shows another promotion.
            // Example: card visible with A and entity B → A's period is reported, onItemShown(B)
            // runs and enterTime resets. Card hidden with A and entity A → onItemStateChanged(A),
            // then onItemShown(A).
            if (bigCard.getCardRootView().visibility != View.VISIBLE || bigCard.getCurrentECEntity()?.promotionId != entity.promotionId) {
                if (bigCard.getCardRootView().visibility == View.VISIBLE) {
                    reportCardExit()
                } else {
                    if (bigCard.getCurrentECEntity()?.promotionId == entity.promotionId) {
                        promotionStateListener?.onItemStateChanged(entity, true, true)
                    }
                }
                promotionStateListener?.onItemShown(entity)
                enterTime = System.currentTimeMillis()
            }
            // onDismiss fires on every non-null bind while the roll-back button is not visible.
            if (!rollBackController.isRollBackVisible()) {
                promotionStateListener?.onDismiss()
            }
            setDetailInfoVisibility(View.VISIBLE)
            // The fade-in runs only on the first bind after bindLiveBean, with the XML layout,
            // animations enabled and the downgrade setting off.
            if (isBinding && !enableLayoutOpt && enableInnerStreamAnim && !PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
                if (promotionInfoAnimator == null) {
                    promotionInfoAnimator = createPromotionInfoAnimator()
                }
                if (promotionInfoAnimator?.isRunning != true) {
                    promotionInfoAnimator?.start()
                }
            }
            // The promotion context, explained promotion id, live bean, mode controller and room
            // id are all set on the card before bindECEntity is called.
            bigCard.updatePromotion(enterFromPage, enterFromMethod)
            
            bigCard.setCurrentExplainingPromotion(cardViewModel?.getCardData()?.currentPromotionId)

            bigCard.setLiveBean(liveBean)
            bigCard.setInnerStreamJudgeHelper(promotionStateListener?.modeController)
            bigCard.setRoomId(liveBean?.roomId?.toString())
            bigCard.bindECEntity(entity, 0, true)

            if (!isQrStyleDefault) {
                qrStyle2Helper?.bindData(entity, liveBean, enterFromPage, enterFromMethod, false, isAutoMode, false)
                // Entity status 6 hides the second-style QR area; any other status shows it.
                if (entity.status == 6) {
                    promoQrLayout?.visibility = View.GONE
                } else {

                    promoQrLayout?.visibility = View.VISIBLE
                    // Outside a fresh bind no fade-in will raise the alpha, so a faded QR area is
                    // set straight back to 1.
                    if (!isBinding && promoQrLayout?.alpha != 1f) {
                        promoQrLayout?.alpha = 1f
                    }
                }
            }

            // Cleared only by a non-null bind; a null entity leaves isBinding set for the next
            // call.
            if (isBinding) {
                isBinding = false
            }
        }
    }

    /**
     * Example: enterTime 10000 and a current time of 14500 report 4500 ms for the card's entity,
     * then reset the card. Nothing happens when the card is hidden, enterTime is 0 or the card has
     * no entity. enterTime itself is not cleared here.
     */
    private fun reportCardExit() {
        if (bigCard.getCardRootView().visibility == View.VISIBLE && enterTime != 0L) {
            val entity: CommodityCardEntity? = bigCard.getCurrentECEntity()
            if (entity != null) {
                val duration = System.currentTimeMillis() - enterTime
                promotionStateListener?.onItemTimerTick(entity, duration)
                bigCard.reset()
            }
        }
    }



    /**
     * The listener is shared with the card and the QR helper. The detail window picks it up only
     * when it is first created, so later calls do not reach an existing window.
     */
    fun setPromotionStateListener(listener: LayerCallbacks.LayerListener) {
        promotionStateListener = listener
        bigCard.setPromotionStateListener(listener)
        qrStyle2Helper?.setListener(listener)
    }


    fun setEntityViewModel(viewModel: ECLiveCardViewModel?) {
        cardViewModel = viewModel
    }

    /**
     * The observer is detached from the old view model before the switch, so red-packet updates
     * come from one source only. couponTopTipMs is passed on to the short-touch view only.
     */
    fun bindCouponViewModel(viewModel: LiveViewModelApi?, shortTouchStateListener: CouponRedpackCallback, couponTopTipMs: Long) {
        couponViewModel?.getCouponState()?.removeObserver(liveDataObserver)
        this.couponViewModel = viewModel
        couponRedpackCallback = shortTouchStateListener
        shortTouchView.bindViewModel(viewModel, shortTouchStateListener, couponTopTipMs, null)
        // observeForever keeps liveDataObserver registered until the layer is detached or bound to
        // another view model.
        couponViewModel?.getCouponState()?.observeForever(liveDataObserver)
    }

    /**
     * Registers again on reattach, because onDetachedFromWindow removed the observer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        couponViewModel?.getCouponState()?.observeForever(liveDataObserver)
    }

    /**
     * The observer is removed before super, so no red-packet update arrives once detaching has
     * begun.
     */
    override fun onDetachedFromWindow() {
        couponViewModel?.getCouponState()?.removeObserver(liveDataObserver)
        super.onDetachedFromWindow()
    }

    fun setOkButtonEntity(data: ShoppingInfoResponse.ShoppingInfoData?) {
        shortTouchView.setOkButtonEntity(data)
    }

    /**
     * Clears pendingAutoShow and shows any non-empty result text as a toast. Result code 0 updates
     * the coupon state with whether a coupon meta came back, and with that meta; a null or failed
     * result uses the update without arguments.
     */
    fun showApplyResult(result: CouponApplyResult?) {
        showAutoCard()
        pendingAutoShow = false
        shortTouchView.notifyDataUpdated(result)
        val resultText = result?.getApplyResultText()
        if (!resultText.isNullOrEmpty()) {
            ToastUtils.showCenterToast(context, resultText)
        }
        if (result != null && result.getResultCode() == 0) {
            shortTouchView.updateCouponState(result.getCouponMeta() != null, result.getCouponMeta())
        } else {
            shortTouchView.updateCouponState()
        }
    }

    /**
     * Acts only for coupon style setting 4: it collapses all coupon animations, shows the card and
     * moves focus to the list.
     */
    fun showAutoCard() {
        if (PluginSettings.inst().mLiveCouponStyle.get() != 4) return
        stopAllAnimators("auto")
        UIUtils.setViewVisibility(bigCard.getCardRootView(), View.VISIBLE)
        promotionRecyclerView.requestFocus()
    }

    fun showApplyWindow(isAuto: Boolean) {
        pendingAutoShow = false
        // In timer state STATE_TIME_UP, a request to show the window instead asks the server to
        // open the packet directly.
        if (redPackController?.getState() == CountDownTimer2.STATE_TIME_UP) {
            requestCouponPromotion()
        } else {
            // The overlay is created on first use. The method returns early when the apply view is
            // already on screen, so showRedPack does not run twice.
            val window = getApplyWindowView()
            if (window.redPackApplyView?.isShown() == true) {
                return
            }

            UIUtils.setViewVisibility(window, View.VISIBLE)
            window.showRedPack(redPackController, isAuto)
        }
    }

    /**
     * Nothing is sent when there is no timer or its target has no red-packet activity id.
     */
    private fun requestCouponPromotion() {
        redPackController?.getTarget()?.redpackActivityId?.let { redpackActivityId ->
            couponViewModel?.openRedPacket(redpackActivityId)
        }
    }

    /**
     * A null result is ignored. A non-zero status code shows a toast from the timer target's
     * applyRes, or from the result itself when that is absent. The timer is finished with the
     * result in both cases.
     */
    fun onRedpackApplied(entity: AppliedCouponData?) {
        if (entity == null) return

        if (entity.getStatusCode() != 0) {
            val err = redPackController?.getTarget()?.applyRes ?: entity
            ToastUtils.showCenterToast(context, err.getToastText())
        }
        redPackController?.finish(entity)
    }

    /**
     * 获取红包蒙层实例
     */
    private fun getApplyWindowView(): RedPackApplyOverlay {
        // Created once, full-size and GONE, and added after the constructor's views so that it
        // draws above them; the assertion below holds because the field was just assigned.
        if (applyWindow == null) {
            applyWindow = RedPackApplyOverlay(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                visibility = View.GONE
                this@EcommerceDetailLayer.addView(this)
            }
        }
        return applyWindow!!

    }

    /**
     * A null entity is ignored. Share info is refreshed even when the window already shows;
     * binding happens only when it was not showing, with a flag that tells whether this entity is
     * the promotion being explained.
     */
    private fun showBigCard(entity: CommodityCardEntity?) {
        if (entity != null) {
            pendingAutoShow = false
            val window = getBigCardWindowView()
            window.setShareInfo(enterFromPage, enterFromMethod, isAutoMode)
            if (window.isShown()) {
                return
            }
            UIUtils.setViewVisibility(window, View.VISIBLE)
            window.bind(entity, liveBean, cardViewModel?.getCardData()?.currentPromotionId == entity.promotionId)
        }
    }


    private fun getBigCardWindowView(): WindowCardView {
        // Same lazy pattern as getApplyWindowView; the window receives the promotion listener that
        // is current when it is created.
        if (ecDetailWindow == null) {
            ecDetailWindow = WindowCardView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                visibility = View.GONE
                setPromotionStateListener(this@EcommerceDetailLayer.promotionStateListener)
                this@EcommerceDetailLayer.addView(this)
            }
        }
        return ecDetailWindow!!
    }

    fun requestPromotionFocus() {
        promotionRecyclerView.requestFocus()
    }

    /**
     * Makes the next red-packet arrival in updateRedPacket open the apply window. Showing the
     * window, the card or an apply result directly clears the flag again.
     */
    fun markPendingAutoShow() {
        pendingAutoShow = true
    }

    /**
     * Null is ignored. An existing timer is paused and dropped first, its apply view hidden and
     * its packet removed from the short-touch row, so only one countdown runs for this layer.
     */
    private fun updateRedPacket(entity: RedpackEntity?) {
        if (entity == null) return
        if (redPackController != null) {
            redPackController?.pause()
            UIUtils.setViewVisibility(applyWindow?.redPackApplyView, View.GONE)
            val redPackItemView = shortTouchView.redPackItemView
            if (redPackItemView != null) {
                redPackController?.target?.let { shortTouchView.removeRedPacket(it) }
            }
            redPackController = null
        }
        // Builds the new timer from the entity's preheat, apply-start and apply-end times. Every
        // callback updates the short-touch row, and updates the overlay only while its apply view
        // is on screen.
        redPackController = object : CountDownTimer2(entity, entity.preheatTime, entity.startApplyTime, entity.endApplyTime) {
            override fun onStart(entity: RedpackEntity) {
                shortTouchView.setTimer(redPackController)
                val applyView = applyWindow?.redPackApplyView
                if (applyView != null && applyView.isShown()) {
                    applyWindow?.redPackApplyView?.bindRedPacket(entity)
                }
            }

            override fun onTick(entity: RedpackEntity, tickTime: String, remaining: Long) {
                shortTouchView.updateRedPacketTick(entity, tickTime, remaining)
                val applyView = applyWindow?.redPackApplyView
                if (applyView != null && applyView.isShown()) {
                    applyWindow?.redPackApplyView?.updateCountdown(entity, tickTime, remaining)
                }
            }

            override fun onTimeUp(entity: RedpackEntity) {
                shortTouchView.updateRedPacket(entity)
                val applyView = applyWindow?.redPackApplyView
                if (applyView != null && applyView.isShown()) {
                    applyWindow?.redPackApplyView?.showGrabbing(entity)
                }
            }

            // If the overlay is not on screen, it is opened as an automatic show to present the
            // result. In both cases hideCardRunnable closes it and moves the row on 8000 ms later.
            override fun onFinish(entity: RedpackEntity, appliedEntity: AppliedCouponData) {
                shortTouchView.updateRedPacketApplied(entity, appliedEntity)
                val applyView = applyWindow?.redPackApplyView
                if (applyView != null && applyView.isShown()) {
                    applyWindow?.redPackApplyView?.bindApplied(entity, appliedEntity, true)
                } else {
                    showApplyWindow(true)
                }
                this@EcommerceDetailLayer.postDelayed(hideCardRunnable, 8000L)
            }

            // A cancelled packet leaves the row, and the overlay closes on the next main-loop
            // pass.
            override fun onCancel(entity: RedpackEntity) {
                shortTouchView.removeRedPacket(entity)
                scheduleHideCard()
            }
        }
        // The timer starts right after creation. A pending auto show then opens the window with
        // isAuto false.
        redPackController?.resume()
        if (pendingAutoShow) {
            showApplyWindow(false)
        }
    }

    /**
     * Tears down per-stream state: hides the overlay, cancels the delayed hide, resets the card's
     * scale and drops the timer. It also resets the short-touch row, hides the global login view
     * with "exit" and collapses the coupon animations.
     */
    fun release() {
        UIUtils.setViewVisibility(applyWindow, View.GONE)
        removeCallbacks(hideCardRunnable)
        bigCard.getCardRootView().scaleX = 1f
        bigCard.getCardRootView().scaleY = 1f
        redPackController?.pause()
        redPackController = null
        shortTouchView.reset()
        PluginServiceLocator.obtainService(LoginService::class.java).getGlobalViewManager().hideView("exit")
        stopAllAnimators("video_over")
    }

    /**
     * Cancels the four coupon animators and returns the views to idle: coupon cleared, list offset
     * 0, panel, tip icon and top tip GONE, pending restore removed. action is passed to the login
     * coupon card's dismiss.
     */
    private fun stopAllAnimators(action: String) {
        couponSlideInAnimator?.cancel()
        couponSlideOutAnimator?.cancel()
        couponTipAnimator?.cancel()
        couponEndAnimator?.cancel()
        couponView.clearCoupon()
        promotionRecyclerView.translationX = 0f
        UIUtils.setViewVisibility(couponView, View.GONE)
        UIUtils.setViewVisibility(couponTipView, View.GONE)
        UIUtils.setViewVisibility(couponTopTipView, View.GONE)
        couponNoLoginView?.initBorderPaint()
        if (couponLoginView?.visibility == View.VISIBLE) {
            couponLoginView?.dismiss(action)
        }
        handler.removeMessages(MSG_END_ANIMATOR)
    }

    /**
     * Lazy, so post, postDelayed and removeCallbacks all use the same Runnable instance; a fresh
     * instance each time could not be removed.
     */
    private val hideCardRunnable: Runnable by lazy {
        Runnable {
            UIUtils.setViewVisibility(applyWindow, View.GONE)
            shortTouchView.showNextAnimation()
        }
    }



    /**
     * Checks overlays in a fixed order: apply overlay, detail window, apply-coupon layout, coupon
     * dialog, login view. The first one on screen consumes the key and returns true; false means
     * none of them is open.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (applyWindow?.isShown == true) {
            if (event.action == KeyEvent.ACTION_UP) {
                // Back or Escape on release closes the overlay through scheduleHideCard, which
                // also moves the short-touch row to its next animation.
                if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                    scheduleHideCard()
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val applyView = applyWindow?.redPackApplyView
                    // The timer's STATE_TIME_UP lets OK open the red packet instead of closing the
                    // overlay.
                    if (applyView?.isShown() == true && redPackController?.getState() == CountDownTimer2.STATE_TIME_UP) {
                        requestCouponPromotion()
                        return true
                    }
                    scheduleHideCard()
                }
            }
            // 红包蒙层展示时消费所有按键
            return true
        }

        // Back or Escape refreshes and closes the detail window; every other key is swallowed
        // while it shows.
        if (ecDetailWindow?.isShown == true) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                    ecDetailWindow?.refresh()
                    UIUtils.setViewVisibility(ecDetailWindow, View.GONE)
                }
            }
            return true

        }
        val applyCouponLayout = shortTouchView.applyCouponLayout
        if (applyCouponLayout?.isShown == true) {
            // Only Back and Escape reach the apply-coupon layout; other keys are swallowed without
            // action.
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                applyCouponLayout.onKeyEvent(event)
            }
            return true
        }
        // 对话框可见时：消费所有按键，由对话框内部处理
        val dialogCouponLayout = shortTouchView.dialogCouponLayout
        if (dialogCouponLayout?.isShown == true) {
            dialogCouponLayout.handleKeyEvent(event)
            return true
        }
        val ecLoginView = shortTouchView.ecLoginView
        if (ecLoginView?.isShown == true) {
            // As with the apply-coupon layout, only Back and Escape are forwarded and every key is
            // consumed.
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                ecLoginView.handleKeyEvent(event)
            }
            return true
        }
        return false
    }

    /**
     * Removing first cancels the 8-second hide set in onFinish and any earlier post, so the
     * runnable runs once, on the next main-loop pass.
     */
    private fun scheduleHideCard() {
        removeCallbacks(hideCardRunnable)
        post(hideCardRunnable)
    }

    // 判断按键是否应该触发回到当前讲解按钮显示：左键在列表第一个位置时不触发，其他情况触发
    private fun shouldConsumeLeftKey(event: KeyEvent?): Boolean {
        // Example: Left with the list's focused child at adapter position 0 gives false. Left with
        // nothing focused in the list, or at position 3, gives true, and so does every other key.
        if (event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            val isListAtFirstPosition = promotionRecyclerView.focusedChild?.let(promotionRecyclerView::getChildAdapterPosition) == 0
            return !isListAtFirstPosition
        }
        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // 松开按键时按需显示"回到当前讲解"按钮
        if (event?.action == KeyEvent.ACTION_UP && rollBackController.isRollBackVisible() && !isCouponFocused()) {
            // This only re-applies visibility when the button is already marked visible and no
            // coupon view holds focus; the event then goes on to the handling below.
            if (shouldConsumeLeftKey(event)) {
                rollBackController.updateVisibility(true)
            }
        }
        
        // Returning true stops the default focus search; any case not handled here falls through
        // to super.
        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Up from the coupon panel moves to whichever coupon card is visible, acting on
                // release. Both press and release are consumed.
                if (couponView.hasFocus()) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        val noLoginView = couponNoLoginView
                        val loginView = couponLoginView
                        if (noLoginView != null && noLoginView.visibility == View.VISIBLE) {
                            noLoginView.requestFocus()
                        } else if (loginView != null && loginView.visibility == View.VISIBLE) {
                            loginView.requestFocus()
                        }
                    }
                    return true
                }
                // When the card is not on screen, pressing Up enters the short-touch row if it has
                // items and no focus yet; otherwise it hides the host controls.
                if (!bigCard.getCardRootView().isShown) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (shortTouchView.hasItemViews() && !shortTouchView.hasFocus()) {
                            shortTouchView.requestFirstItemFocus()
                        } else {
                            hostLayer?.setControlsVisible(false)
                        }
                    }
                    return true
                }
                // Up from the top region (short-touch row or card) hides the host controls, since
                // nothing lies above.
                if (shortTouchView.hasFocus() || bigCard.getCardRootView().isFocused) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        hostLayer?.setControlsVisible(false)
                    }
                    return true
                }
                // Up from the list: while roll-back is visible and the judge helper's mode is
                // inactive, focus jumps to the card and free mode starts. Otherwise focus goes to
                // the roll-back button if it accepts it. If neither applies, the event falls to
                // super.
                if (promotionRecyclerView.hasFocus()) {
                    if (rollBackController.isRollBackVisible()) {
                        val judgeHelper = hostLayer?.getECInnerLiveJudgeHelper()
                        if (judgeHelper != null && !judgeHelper.isModeActive) {
                            bigCard.getCardRootView().requestFocus()
                            hostLayer?.performFreeModeWithKeyEvent(true, event, true)
                            hostLayer?.show()
                            return true
                        }
                    }
                    if (rollBackController.requestButtonFocus()) {
                        hostLayer?.performFreeModeWithKeyEvent(true, event, true)
                        hostLayer?.show()
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (promotionRecyclerView.hasFocus()) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Example: with an interval of 300, presses at downTime 1000 and 1200
                        // differ by 200, so the second moves nothing; a press at 1400 moves again.
                        val timeDelta = event.downTime - lastKeyTime
                        if (timeDelta > promotionSwitchInterval) {
                            val canSwitchAdjacent = promotionRecyclerView.getAdjacentPosition(event.keyCode)
                            if (canSwitchAdjacent == -1 && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // 列表到头 → 显示 coupon 浮层
                                showCouponPanel()

                                hostLayer?.performFreeModeWithKeyEvent(true, event, true)
                                hostLayer?.show()
                            }
                            // 需要登录时拉起登录弹窗
                            if (com.alvabex.tv.plugin.eclive_specific.utils.PurchaseLimitGuard.shouldBlockKeyEvent(canSwitchAdjacent, event)) {
                                // The login view is opened inside the promotion list, and the
                                // account listener registered here is removed in hideLayer.
                                val feedView = PluginServiceLocator.obtainService(FeedView::class.java)
                                feedView?.prepareForLogin()
                                com.alvabex.tv.plugin.eclive_specific.utils.PurchaseLimitGuard.registerAccountListener()
                                val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                                val mParams: JSONObject = JSONObject().apply {
                                    put("from", "live_product")
                                    put("enter_from", "live_product")
                                    put("enter_method", "live_product")
                                    put("login_guide_shape", "half")
                                }
                                loginService?.startLoginInView(
                                    AbsPluginApplication.getInst(),
                                    mParams,
                                    true,
                                    promotionRecyclerView,
                                    null
                                )
                                hostLayer?.show()
                                return true
                            }
                            // Also reached after the coupon panel opened at the list start, unless
                            // the login guard returned first. lastKeyTime records only presses
                            // that get this far.
                            promotionRecyclerView.moveFocus(event.keyCode)
                            hostLayer?.performFreeModeWithKeyEvent(true, event, true)
                            lastKeyTime = event.downTime
                        }
                    }
                    // Left and Right on the list are consumed in every case, including throttled
                    // presses and releases.
                    return true
                } else if (rollBackController.isButtonFocused()) {
                    return true
                }
                // In the coupon panel, Right collapses it back to the list and Left shakes it,
                // since nothing lies further left.
                if (couponView.hasFocus()) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            hideCouponPanel()
                        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            ViewShakeHelper.shakeHorizontal(couponView)
                        }
                    }
                    return true
                }
                // && binds tighter than ||: with the card focused, Left is always consumed, and
                // Right only when the short-touch row has no item views.
                if (bigCard.getCardRootView().isFocused && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !shortTouchView.hasItemViews())) {
                    return true
                }
                // With the card focused and visible short-touch items, Right moves into the row's
                // first item.
                if (bigCard.getCardRootView().isFocused && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && shortTouchView.visibility == View.VISIBLE && shortTouchView.hasVisibleItem()) {
                    shortTouchView.requestFirstItemFocus()
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!bigCard.getCardRootView().isShown) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (shortTouchView.hasFocus() && enableRecyclerView) {
                            shortTouchView.clearFocus()
                        } else {
                            // With the card hidden, Down from outside the coupon cards turns host
                            // interaction off. From a coupon card it moves to the coupon panel.
                            if (couponLoginView?.hasFocus() != true && couponNoLoginView?.hasFocus() != true) {
                                hostLayer?.setInteractionEnabled(false)
                                return true
                            }
                            couponView.requestFocus()
                        }
                        return true
                    }
                } else {
                    // With the card on screen, Down from the list turns host interaction off;
                    // there is nothing below the list.
                    if (promotionRecyclerView.hasFocus()) {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            hostLayer?.setInteractionEnabled(false)
                        }
                        return true
                    }
                    // The roll-back button is left to super, so its nextFocusDownId leads to the
                    // list. Without the list, Down turns host interaction off.
                    if (rollBackController.isButtonFocused()) {
                        // 按钮获焦时交给默认焦点处理
                    } else if (!enableRecyclerView) {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            hostLayer?.setInteractionEnabled(false)
                        }
                        return true
                    }
                }
            }

        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * True when the list has focus or is not VISIBLE.
     */
    fun isPromotionListHidden(): Boolean {
        return promotionRecyclerView.hasFocus() || promotionRecyclerView.visibility != View.VISIBLE

    }

    /**
     * True when the card has focus, or when neither the card nor the list is VISIBLE.
     */
    fun isCardFocusedOrHidden(): Boolean {
        return bigCard.getCardRootView().hasFocus() || (bigCard.getCardRootView().visibility != View.VISIBLE && promotionRecyclerView.visibility != View.VISIBLE)
    }

    private fun getLeaveRoomHintText(): CharSequence {
        val hintText = PluginSettings.inst().mEcommerceLeaveRoomHintText.get()
        // While the setting still equals the bundled default string, the styled hint from
        // HintTextFactory is shown; any custom text is shown as plain text.
        return if (hintText == AbsPluginApplication.getInst().resources.getString(R.string.commerce_leave_room_hint)) {
            HintTextFactory.leaveRoomHint()
        } else {
            PluginSettings.inst().mEcommerceLeaveRoomHintText.get()
        }
    }


    /**
     * Passes each red-packet value from the view model to updateRedPacket, which ignores null.
     */
    private val liveDataObserver = Observer<RedpackEntity> { entity ->
        updateRedPacket(entity)
    }

    fun setIsInMainStream(isInMainStream: Boolean) {
        shortTouchView.setIsInMainStream(isInMainStream)
    }

    /**
     * Hiding cancels the tip animator first. Unless it is still started or running, the panel
     * collapses to the tip icon (shown only with a bound coupon) and the list offset resets. In
     * every case the coupon cards and top tip close, the card shows and the pending restore is
     * removed.
     */
    fun setCouponTipVisible(visible: Boolean) {
        if (!visible) couponTipAnimator?.cancel()
        if (couponTipAnimator?.isStarted != true && couponTipAnimator?.isRunning != true) {
            UIUtils.setViewVisibility(couponView, View.GONE)
            if (couponView.couponMeta != null) {
                if (visible) {
                    couponTipView.alpha = 1f
                }
                UIUtils.setViewVisibility(couponTipView, if (visible) View.VISIBLE else View.GONE)
            }
            promotionRecyclerView.translationX = 0f
        }
        if (couponLoginView?.visibility == View.VISIBLE) {
            couponLoginView?.dismiss()
        }
        couponNoLoginView?.initBorderPaint()
        UIUtils.setViewVisibility(couponTopTipView, View.GONE)
        UIUtils.setViewVisibility(bigCard.getCardRootView(), View.VISIBLE)
        handler.removeMessages(MSG_END_ANIMATOR)
    }


    /**
     * Returns without a bound coupon or while sliding in. An already visible panel that is not
     * restoring just takes focus again, and its pending restore is cancelled.
     */
    private fun showCouponPanel() {
        if (couponView.couponMeta == null) return
        if (couponSlideInAnimator?.isRunning == true || couponSlideInAnimator?.isStarted == true) return
        if (couponView.visibility == View.VISIBLE && couponEndAnimator?.isStarted != true && couponSlideInAnimator?.isRunning != true) {
            handler.removeMessages(MSG_END_ANIMATOR)
            couponView.requestFocus()
            return
        }

        if (couponSlideInAnimator == null) {
            couponSlideInAnimator = CouponAnimator.createShowAnimator(promotionRecyclerView, couponView, couponTipView)
        }

        couponEndAnimator?.cancel()
        couponTipAnimator?.cancel()
        couponSlideOutAnimator?.cancel()
        couponSlideInAnimator?.start()
    }

    /**
     * Does nothing without a bound coupon, when the panel is not VISIBLE, or while the hide
     * animation is already running.
     */
    fun hideCouponPanel() {
        if (couponView.couponMeta == null || couponView.visibility != View.VISIBLE) return
        if (couponSlideOutAnimator?.isRunning == true || couponSlideOutAnimator?.isStarted == true) return

        if (couponSlideOutAnimator == null) {
            couponSlideOutAnimator = CouponAnimator.createHideAnimator(promotionRecyclerView, couponView, couponTipView)
        }

        couponEndAnimator?.cancel()
        couponTipAnimator?.cancel()
        couponSlideInAnimator?.cancel()
        couponSlideOutAnimator?.start()
    }

    fun showCoupon(couponMeta: CouponMeta) {
        // 当前商品不是列表首个时，将列表焦点拉回首个
        if (!isSameGroup() && promotionRecyclerView.childCount > 0) {
            promotionRecyclerView.focusPosition(0, false, true)
        }
        // The coupon is bound before the animator starts, so the start listener reports this
        // coupon.
        couponView.bindCoupon(couponMeta)
        couponTipView.setAmount(couponMeta.credit)

        if (couponTipAnimator == null) {
            couponTipAnimator = CouponAnimator.createEntryAnimator(promotionRecyclerView, couponView)
            // The listener is added only when the animator is first created. It reports the coupon
            // currently bound to couponView.
            couponTipAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    handler.removeMessages(MSG_END_ANIMATOR)
                    couponView.couponMeta?.let { couponRedpackCallback?.onCouponShow(it) }
                    couponView.translationX = 0f
                    UIUtils.setViewVisibility(couponView, View.VISIBLE)
                    UIUtils.setViewVisibility(couponTipView, View.GONE)
                }

                override fun onAnimationEnd(animation: Animator) {
                    couponView.scaleX = 1f
                    couponView.scaleY = 1f
                    couponView.alpha = 1f

                    // The list stays shifted 258dp to the right while the full panel shows;
                    // stopAllAnimators and setCouponTipVisible set it back to 0.
                    promotionRecyclerView.translationX = VUIUtils.dp2px(258f).toFloat()
                    shortTouchView.setAnimating(false)
                    shortTouchView.showNextAnimation()


                    handler.removeMessages(MSG_END_ANIMATOR)
                    // Three seconds after the coupon entry animation ends, MSG_END_ANIMATOR runs
                    // playCouponEndAnimation in handleMsg. Every removeMessages(MSG_END_ANIMATOR)
                    // in this class cancels that pending restore.
                    handler.sendEmptyMessageDelayed(MSG_END_ANIMATOR, 3000)
                }
            })
        }
        // The other three animators are cancelled, so the entry animation alone moves the list
        // offset.
        couponEndAnimator?.cancel()
        couponSlideOutAnimator?.cancel()
        couponSlideInAnimator?.cancel()
        couponTipAnimator?.start()
    }

    /**
     * A restore that is already started or running is not restarted; the restore animator is built
     * on first use.
     */
    private fun playCouponEndAnimation() {
        if (couponEndAnimator?.isRunning == true || couponEndAnimator?.isStarted == true) return
        if (couponEndAnimator == null) {
            couponEndAnimator = CouponAnimator.createRestoreAnimator(promotionRecyclerView, couponView, couponTipView)
        }
        couponTipAnimator?.cancel()
        couponSlideOutAnimator?.cancel()
        couponSlideInAnimator?.cancel()
        couponEndAnimator?.start()
    }

    /**
     * 返回当前正在播放的商品与 第一个商品 的 promotionId 是否相同
     */
    fun isSameGroup(): Boolean {
        // Example: current "p1" and first "p1" with the list setting on gives true. A missing id
        // becomes empty and gives false, as does a disabled setting, which is read live here.
        val currentPromotionId = currentEntity?.promotionId ?: ""
        val groupFirstPromotionId = cardViewModel?.getCardData()?.promotions?.firstOrNull()?.promotionId ?: ""

        return PluginSettings.inst().mEnableEcommerceRecyclerView.enable() && currentPromotionId.isNotEmpty() && groupFirstPromotionId.isNotEmpty() && currentPromotionId == groupFirstPromotionId

    }

    private fun setCouponFocusChangeWithoutEnableLogin(hasFocus: Boolean) {
        if (hasFocus) {
            UIUtils.setViewVisibility(bigCard.getCardRootView(), View.GONE)
            val roomId = couponViewModel?.roomId
            // Without a room id, the product card stays hidden and no coupon card is built or
            // loaded.
            if (roomId.isNullOrEmpty()) {
                return
            }
            if (couponNoLoginView == null) {
                couponNoLoginView = CouponBigCardView(context).apply {
                    layoutParams = LayoutParams(
                        VUIUtils.dp2px(240f), VUIUtils.dp2px(308.5f)
                    ).apply {
                        leftToLeft = LayoutParams.PARENT_ID
                        topToTop = LayoutParams.PARENT_ID
                        topMargin = if (enableInnerStreamRoomInfo) { VUIUtils.dp2px(80f) } else { VUIUtils.dp2px(35f) }
                        leftMargin = VUIUtils.dp2px(45f)
                    }
                }
                addView(couponNoLoginView)
            }
            couponNoLoginView?.bindCoupon(couponRedpackCallback, couponView.couponMeta, couponViewModel)
            couponNoLoginView?.loadCoupon(roomId)
        } else {
            // On focus loss the card comes back only when focus moved to the list.
            if (promotionRecyclerView.hasFocus()) {
                couponNoLoginView?.initBorderPaint()
                UIUtils.setViewVisibility(bigCard.getCardRootView(), View.VISIBLE)
            }
        }
    }

    private fun setCouponFocusChangeWithEnableLogin(hasFocus: Boolean) {
        if (hasFocus) {
            UIUtils.setViewVisibility(bigCard.getCardRootView(), View.GONE)
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            // When both account checks pass, the bottom tip shows if the policy allows it.
            // Otherwise the login coupon card is built once and bound again, with a listener that
            // grabs the coupon when its login view closes.
            if (accountService.a() && DyTokenManager.isAccountAvailable()) {
                if (CouponDialogPolicy.shouldShowBottomCouponTip()) {
                    showBottomTip(couponView.couponMeta)
                    UIUtils.setViewVisibility(couponTopTipView, View.VISIBLE)
                }
            } else {
                if (couponLoginView == null) {
                    couponLoginView = CouponBigCardView2(
                        context
                    ).apply {
                        layoutParams = LayoutParams(
                            VUIUtils.dp2px(240f), VUIUtils.dp2px(308.5f)
                        ).apply {
                            leftToLeft = LayoutParams.PARENT_ID
                            topToTop = LayoutParams.PARENT_ID
                            topMargin = if (enableInnerStreamRoomInfo) { VUIUtils.dp2px(80f) } else { VUIUtils.dp2px(35f) }
                            leftMargin = VUIUtils.dp2px(45f)
                        }
                    }
                    addView(couponLoginView)
                }
                val couponMeta = couponView.couponMeta
                couponLoginView?.bindCouponData(
                    "livesdk_coupon",
                    couponMeta,
                    "livesdk_coupon",
                    object : LoginViewListener {
                        override fun onLoginViewDismiss() {
                            shortTouchView.mFromCouponDialog = false
                            couponViewModel?.grabCoupon(couponMeta?.couponMetaId ?: "")
                        }
                    })
                couponLoginView?.initBorderPaint()
            }
        } else {
            // On focus loss to the list, the login card and top tip close and the product card
            // returns.
            if (promotionRecyclerView.hasFocus()) {
                if (couponLoginView?.visibility == View.VISIBLE) {
                    couponLoginView?.dismiss("exit")
                }
                UIUtils.setViewVisibility(couponTopTipView, View.GONE)
                UIUtils.setViewVisibility(bigCard.getCardRootView(), View.VISIBLE)
            }
        }
    }

    private fun showBottomTip(couponMeta: CouponMeta?) {
        // Created once, 41.5dp high and 111.5dp above the bottom at a 45dp left margin, then
        // reused with new text.
        if (couponTopTipView == null) {
            couponTopTipView = TextView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(41.5f)
                ).apply {
                    leftToLeft = LayoutParams.PARENT_ID
                    bottomToBottom = LayoutParams.PARENT_ID
                    leftMargin = VUIUtils.dp2px(45f)
                    bottomMargin = VUIUtils.dp2px(111.5f)
                }
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#B2FFFFFF"))
                setTextSize(16f)
                setBackgroundResource(R.drawable.bottom_coupon_tip_bg)
                setPadding(VUIUtils.dp2px(12f), 0, VUIUtils.dp2px(12f), VUIUtils.dp2px(10f))
            }
            addView(couponTopTipView)
        }
        // Example: the template "Press x for y off" with credit 500 becomes "Press x for 5 off".
        // The x is then drawn as the OK-key icon, and the "5" gets the price colour.
        val text = PluginSettings.inst().mLiveCouponTopTipText.get()
        var price: String? = null
        if (couponMeta != null) {
            // The amount is divided by 100 keeping the fraction. For example, 1050 shows as
            // "10.5" and 99 shows as "0.99".
            price = java.math.BigDecimal.valueOf(couponMeta.credit).movePointLeft(2).stripTrailingZeros().toPlainString()
        }
        val y = text.indexOf("y")
        val finalText = if (y >= 0 && price != null) {
            text.replaceFirst("y", price, true)
        } else {
            text
        }
        val spannable = SpannableString(finalText)
        // The "x" marker is searched for after the price is filled in. A price is made only of
        // digits and a decimal point, so it cannot add an "x".
        val x = spannable.indexOf("x")
        if (x >= 0) {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_key_ok)
            // The icon covers exactly the one x character and is scaled to 25×20dp.
            spannable.setSpan(
                CenteredImageSpan(
                    context, CenteredImageSpan.imageScale(bitmap, VUIUtils.dp2px(25f), VUIUtils.dp2px(20f)), VUIUtils.dp2px(8f), VUIUtils.dp2px(8f)
                ), x, x + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The colour span runs from y to y plus the price's length, covering the inserted price.
        if (y >= 0 && price != null) {
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(), R.color.color_present_price_new
                    )
                ), y, y + price.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        couponTopTipView?.text = spannable
    }

    /** Up has nowhere to go inside the layer: nothing here is focused, or the top card or short-touch row is. */
    fun isAtTop(): Boolean = !hasFocus() || shortTouchView.hasFocus() || bigCard.getCardRootView().isFocused

    /** Down has nowhere to go inside the layer: nothing here is focused, or the bottom list row is. */
    fun isAtBottom(): Boolean = !hasFocus() || !enableRecyclerView || promotionRecyclerView.hasFocus() || couponView.hasFocus()

    /**
     * True when the coupon panel or either coupon card holds focus; the card and roll-back logic
     * use this to stay out of the coupon flow.
     */
    fun isCouponFocused(): Boolean {
        return this.couponView.hasFocus() || couponLoginView?.hasFocus() == true || couponNoLoginView?.hasFocus() == true
    }

    /**
     * Durations are in ms; MSG_END_ANIMATOR is the only message code the handler carries.
     */
    companion object {
        private const val MSG_END_ANIMATOR = 1
        private const val ANIM_ALPHA_DURATION_MS = 248L
        private const val ANIM_SLIDE_DURATION_MS = 332L
    }

}
