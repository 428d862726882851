/*
 * A horizontal TV panel lists the available live stream qualities and lets the user switch between
 * them with the D-pad. showResolutions makes the panel visible and loads the list into the private
 * adapter in reversed order. It then finds the row whose sdkKey matches the given key and focuses
 * that row after layout. Clicking a row with a different key notifies both listeners, stores that
 * key as selected, rebinds every row and shows a toast. The layer reads and writes the adapter's
 * item list and selected key directly, so the two share that state.
 */
package com.alvabex.tv.plugin.live.layer

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.callback.OnQualityChangedListener
import com.alvabex.tv.plugin.common.business.live.strategy.LiveQualityStrategy
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

/**
 * 直播清晰度切换
 *
 **/
class LiveResolutionLayer @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

  // Inflating with this as the root attaches the layout to the layer itself, so both lookups below
  // search the layer's own children.
  private val rootView =
      LayoutInflater.from(context).inflate(R.layout.layout_live_resolution, this)

  private val container = rootView.findViewById<CommonRecyclerView>(R.id.live_resolution_container)
  private val adapter = QualityAdapter()
  private val layoutManager = TvLinearLayoutManager(context, TvLinearLayoutManager.HORIZONTAL, false)
  private val titleView =
      rootView.findViewById<FakeBoldTextView>(R.id.tv_live_resolution_layer_title)

  // Both listeners receive the same quality on a change, the external one first and then the inner
  // one.
  private var clickListener: OnQualityChangedListener? = null
  private var innerClickListener: OnQualityChangedListener? = null

  init {
    clipChildren = false
    container.adapter = adapter
    container.layoutManager = layoutManager
    initItemListener()
  }

  fun getData(): List<LiveCoreSDKData.Quality> {
    return adapter.getItems()
  }

  // curIndex stays 0 when qualityKey is null or matches no row. For example, given [A, B, C] the
  // adapter holds [C, B, A], so key "A" gives curIndex 2.
  fun showResolutions(list: List<LiveCoreSDKData.Quality>, qualityKey: String?, title: String?) {
    visibility = View.VISIBLE
    container.resetStatus()
    adapter.setData(list, qualityKey)
    titleView.text = title
    var curIndex = 0
    for (i in adapter.getItems().indices) {
      if (adapter.getItems()[i].sdkKey == qualityKey) {
        curIndex = i
        break
      }
    }
    container?.currentFocusPosition = curIndex
    // The focus request is posted because findViewByPosition returns null until the RecyclerView
    // has laid out its rows, and a null view skips the request.
    post {
      container?.layoutManager?.findViewByPosition(curIndex)?.requestFocus()
    }
  }

  fun updateSelectedQuality(qualityKey: String) {
    // The focus position is read before notifyDataSetChanged rebinds the rows, so the same index
    // can be refocused after the redraw.
    val curIndex = container?.currentFocusPosition ?: 0
    adapter.setSelectedKey(qualityKey)
    adapter.notifyDataSetChanged()
    post {
      container?.layoutManager?.findViewByPosition(curIndex)?.requestFocus()
    }
  }

  fun clear() {
    adapter.reset()
  }

  fun setOnClickListener(listener: OnQualityChangedListener?) {
    clickListener = listener
  }

  fun setInnerOnclickListener(listener: OnQualityChangedListener?) {
    innerClickListener = listener
  }

  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    // Left and right are resolved to a neighbouring child here. When the target index falls
    // outside 0 until childCount, the key goes to the default handling. For example, with focus 1
    // and 3 children, RIGHT focuses child 2 and the event is consumed.
    if (event?.action == KeyEvent.ACTION_DOWN) {
      if (KeyEvent.KEYCODE_DPAD_LEFT == event.keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == event.keyCode) {
        val focusIdx = container.currentFocusPosition
        val expectIdx = when (event.keyCode) {
          KeyEvent.KEYCODE_DPAD_LEFT -> focusIdx - 1
          KeyEvent.KEYCODE_DPAD_RIGHT -> focusIdx + 1
          else -> {
            focusIdx
          }
        }
        if (expectIdx != focusIdx && expectIdx >= 0 && expectIdx < container.childCount) {
          var vh = container.getChildAt(expectIdx)
          return vh?.requestFocus() ?: false
        }
      }
    }
    return super.dispatchKeyEvent(event)
  }

  private fun initItemListener() {
    container.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
      override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
        // Positions outside the current item list are ignored.
        if (position < 0 || adapter.getItems().size <= position) {
          return
        }
        // Clicking the row that is already selected does nothing: no listener call, no redraw and
        // no toast.
        if (adapter.getItems()[position].sdkKey != adapter.getSelectedKey()) {
          clickListener?.onQualityChanged(adapter.getItems()[position])
          innerClickListener?.onQualityChanged(adapter.getItems()[position])
          adapter.setSelectedKey(adapter.getItems()[position].sdkKey)
          adapter.notifyDataSetChanged()
          val res = AbsPluginApplication.getInst().getResources()
          val toastText = res.getString(R.string.resolution_change_success_tip)
          // The toast receives the success text from the plugin's resources together with the
          // chosen row's name.
          LiveQualityStrategy.showToastMessage(context, toastText,
              adapter.getItems()[position].name)
        }
      }
    })
  }

  class QualityViewHolder
  constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val descButton = itemView.findViewById<PopVideoBoardButton>(R.id.ui_button_desc)
    val cornerLabel = itemView.findViewById<RightTopLabel>(R.id.ui_button_corner)

    init {
      // The row's focus state is passed on to the inner button so that it draws its focused look
      // along with the row.
      itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
          descButton.setFocusChange(hasFocus)
        }
      }
    }
  }

  private class QualityAdapter() : RecyclerView.Adapter<QualityViewHolder>() {
    private val items = mutableListOf<LiveCoreSDKData.Quality>()
    private var selectedKey = ""

    override fun onCreateViewHolder(parent: ViewGroup,
        viewType: Int): QualityViewHolder {
      val itemView = LayoutInflater.from(parent.context)
          .inflate(R.layout.layout_common_button_label, parent, false)
      return QualityViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) {
      if (position < 0 || position >= items.size) {
        return
      }
      val item = items[position]
      val qualityKey = item.sdkKey
      val desc = item.name
      // The row and its button are activated only when the row's key equals selectedKey. The
      // corner label is always hidden.
      holder.itemView.isActivated = qualityKey == selectedKey
      holder.descButton.isActivated = qualityKey == selectedKey
      holder.descButton.setDesc(desc)
      holder.descButton.setTvBackground(null)
      holder.itemView.setTvBackground(makeCommonButtonSelector());
      UIUtils.setViewVisibility(holder.cornerLabel, View.GONE)
    }

    override fun getItemCount(): Int {
      return items.size
    }

    /**
     * A null key is stored as an empty string. The list is stored reversed, so the last quality
     * passed in is shown first.
     */
    fun setData(list: List<LiveCoreSDKData.Quality>?, key: String?) {
      items.clear()
      selectedKey = key ?: ""
      // notifyDataSetChanged is called only when the new list has items.
      if (!list.isNullOrEmpty()) {
        list.reversed().forEach {
          items.add(it)
        }
        notifyDataSetChanged()
      }
    }

    /**
     * This returns the backing mutable list itself, so getData callers see any later setData or
     * reset.
     */
    fun getItems(): List<LiveCoreSDKData.Quality> {
      return items
    }

    fun setSelectedKey(key: String) {
      selectedKey = key
    }

    fun getSelectedKey(): String = selectedKey

    /**
     * reset does not notify the RecyclerView, so the rows it already shows stay drawn until the
     * next notify.
     */
    fun reset() {
      items.clear()
      selectedKey = ""
    }
  }
}
