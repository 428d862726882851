/*
 * Shows a TV screen where the user picks interest tags from a six-column grid.
 * MineInterestPresenter fills it through the InterestView callbacks for loading, error and data.
 * Construction inflates the layout, builds the adapter, requests the interests and wires the key
 * and click handlers. When data arrives, saved selections are restored from
 * CategoryRecordRepository, and pressing start writes them back there before popping the weakly
 * held NavigationScene. Call setSource and setSceneRefer before the user acts, because source goes
 * into every logged event and the buttons close the screen only through the scene.
 */
package com.alvabex.tv.plugin.mine.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.navigation.NavigationScene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.mine.adapter.InterestAdapter
import com.alvabex.tv.plugin.mine.contract.MineInterestContract
import com.alvabex.tv.plugin.mine.presenter.MineInterestPresenter
import com.alvabex.tv.plugin.repository.CategoryRecordRepository
import com.alvabex.tv.plugin.resp.InterestDataBean
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.lottie.api.LottieAnimator
import com.alvabex.tv.plugin.ui.lottie.impl.LottieViewFactory
import com.alvabex.tv.plugin.ui.makeColorfulButtonSelector
import com.alvabex.tv.plugin.utils.TextBuilder
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil

import java.lang.ref.WeakReference

class MineInterestView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvKeyEventConstraintLayout(mContext, attrs, defStyleAttr), MineInterestContract.InterestView {

    /**
     * Set true by startDataRequest and reset by showData or showError; it is public and nothing in
     * this class reads it.
     */
    var mIsDataRequesting = false

    private lateinit var rootView: TvKeyEventConstraintLayout
    private lateinit var tipView: TextView
    private lateinit var btnStart: TvAutoScaleTextView
    private lateinit var btnExit: TvAutoScaleTextView
    private lateinit var rvInterest: CommonRecyclerView
    private lateinit var emptyView: EmptyView
    private var loadingView: LottieAnimator? = null

    /**
     * Held weakly so this view does not keep the scene alive; if the scene has been collected,
     * start and exit still log but do not pop.
     */
    private var sceneRef: WeakReference<NavigationScene>? = null

    private lateinit var adapter: InterestAdapter

    /**
     * Sent with every click event as the source field; the value click_button also makes a
     * successful start show a confirmation toast.
     */
    private var source: String = ""

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this must stay
     * above init, because initRecycler calls presenter.loadInterests.
     */
    private var presenter: MineInterestPresenter = MineInterestPresenter(this)

    init {
        initViews()
        initRecycler()
        bindListeners()
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setSceneRefer(scene: NavigationScene) {
        sceneRef = WeakReference<NavigationScene>(scene)
    }

    private fun initViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns the parent it was given, so rootView is this
        // view itself and the cast holds because this class extends TvKeyEventConstraintLayout.
        rootView = inflater.inflate(R.layout.mine_view_interest, this, true) as TvKeyEventConstraintLayout
        tipView = findViewById(R.id.tv_interest_tip)
        btnStart = findViewById(R.id.btn_interest_custom)
        btnExit = findViewById(R.id.btn_interest_exit)
        rvInterest = findViewById(R.id.rv_interest)

        emptyView = findViewById(R.id.empty_view)

        val loadingStub = findViewById<ViewStub>(R.id.tv_loading_stub)
        // The loading animation is built from the stub and set to loop; showLoading plays and
        // shows it, and hideLoading cancels and hides it.
        loadingView = LottieViewFactory.create(loadingStub)
        loadingView?.setAnimationX(R.raw.lottie_loading)
        loadingView?.loopX(true)
        // Both buttons get selectors built from the same 28.5dp value converted to pixels.
        btnStart.background = makeColorfulButtonSelector(VUIUtils.dp2px(28.5f).toFloat()) as Drawable
        btnExit.background = makeColorfulButtonSelector(VUIUtils.dp2px(28.5f).toFloat()) as Drawable

        // Recycler setup and listeners are applied here and again by init
        initRecycler()
        bindListeners()
    }

    private fun initRecycler() {
        // Creating the adapter also starts a presenter load, so the list is requested when the
        // view is built, without setting mIsDataRequesting.
        adapter = InterestAdapter(context).also {
            presenter.loadInterests()
        }

        // Six columns per row; moving down out of the last row is sent to the start button by the
        // border listener.
        rvInterest.layoutManager = GridLayoutManager(context, 6)
        rvInterest.adapter = adapter

        // The tip is built from three segments, and only the middle one is tinted #e6ffffff, which
        // is white at about 90% opacity.
        val tip = TextBuilder.of("\u6309")
            .append("\u3010\u8fd4\u56de\u952e\u3011").color(Color.parseColor("#e6ffffff"))
            .append("\u6e05\u7a7a\u9009\u4e2d\u6807\u7b7e")
            .build()

        tipView.text = tip
    }


    fun startDataRequest() {
        mIsDataRequesting = true
        presenter.loadInterests()
    }

    private fun bindListeners() {
        rootView.setOnDispatchKeyEvent(object : TvKeyEventConstraintLayout.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Only the key-down of back or escape is handled; key-ups and other keys return
                // false.
                if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
                    // With tags selected and the grid showing, a back press clears the selection
                    // and consumes the key. With nothing selected, or with the empty view showing,
                    // it returns false so the key goes on to its usual handling.
                    return if (adapter.getSelectedText().isNotEmpty() && emptyView.visibility != View.VISIBLE) {
                        logButtonClick("back_clean")
                        adapter.clearSelection()
                        true
                    } else {
                        logButtonClick("back_quit")
                        false
                    }
                }
                return false
            }
        })

        rvInterest.setOnBorderListener(object : CommonRecyclerView.OnBorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                parent: RecyclerView
            ): Boolean {
                // Only a key-down that moves down at the border jumps to the start button; other
                // directions return false and keep the recycler's own handling.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (direction == View.FOCUS_DOWN) {
                        btnStart.requestFocus()
                        return true
                    }
                }
                return false
            }
        })

        btnStart.setOnClickListener {
            // Starting needs at least one selected tag; otherwise only a toast is shown, and
            // nothing is reported, saved or popped.
            if (adapter.getSelectedText().isEmpty()) {
                ToastUtils.showCenterToast(context, "\u9009\u62e9\u6807\u7b7e\u4e86\u624d\u80fd\u5f00\u59cb\u5b9a\u5236\u54e6")
            } else {
                // The report and the log read the adapter state first, then the selections are
                // saved, then the scene is popped.
                reportResult()
                logButtonClick("start")
                CategoryRecordRepository.saveSelected(adapter.getSelectedItems())
                if (source == "click_button") {
                    ToastUtils.showCenterToast(context, "\u5b9a\u5236\u5df2\u751f\u6548")
                }
                sceneRef?.get()?.pop()
            }
        }

        btnExit.setOnClickListener {
            logButtonClick("quit_choice")
            sceneRef?.get()?.pop()
        }
    }

    override fun showLoading() {
        loadingView?.playAnimationX()
        UIUtils.setViewVisibility(loadingView as View, View.VISIBLE)
    }

    override fun hideLoading() {
        loadingView?.cancelAnimationX()
        UIUtils.setViewVisibility(loadingView as View, View.GONE)
    }

    override fun showError(msg: String?) {
        mIsDataRequesting = false
        // Shows the retry state; the msg argument is not used.
        emptyView.showState(R.drawable.retry, R.string.err_network_load)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
    }

    override fun showData(list: List<InterestDataBean>?) {
        mIsDataRequesting = false
        // Null and empty lists both show the empty state, and the adapter keeps whatever data it
        // had.
        if (list == null || list.isEmpty()) {
            emptyView.showState(R.drawable.no_collection, R.string.err_network_load)
            UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        } else {
            // Before the list reaches the adapter, each bean's select is replaced by the value
            // saved for its category, which restores earlier choices.
            list.forEach {
                val category = it.category
                val selectedValue = CategoryRecordRepository.getSelectValue(category)
                it.select = selectedValue
            }
            UIUtils.setViewVisibility(emptyView, View.GONE)
            adapter.setData(list)
        }
    }

    private fun logButtonClick(button: String) {
        AppLogCompat.onEventV3("click_button_interest_tag", "source", source, "button", button)
    }

    private fun reportResult() {
        val json = JsonUtil.buildJsonObject()
        var selectCount = 0
        var selecText = ""
        // Every item adds a 1-based is_position_N_select field and its category to detail, while
        // the count includes only select == 1. For example, items A (1) and B (0) give
        // is_position_1_select 1, is_position_2_select 0, select_tag_cnt 1 and detail A,B.
        adapter.getItems().forEachIndexed { index, any ->
            val bean = any as InterestDataBean
            if (bean.select == 1) {
                selectCount++
            }
            if (selecText.isNotEmpty()) selecText += ","
            selecText += bean.category
            JsonUtil.addFields(json, "is_position_${index + 1}_select", bean.select.toString())
        }
        // Ampersands in the joined categories are sent as tildes.
        JsonUtil.addFields(json, "select_tag_cnt", selectCount.toString(), "detail", selecText.replace("&", "~"))
        AppLogCompat.onEventV3("interest_tag_result", json)
    }

}
