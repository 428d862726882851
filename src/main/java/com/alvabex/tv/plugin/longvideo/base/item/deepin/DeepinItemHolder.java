/*
 * Runs a block of four video tiles and a horizontal description list that follows whichever tile
 * has focus. Each tile is given a position from 0 to 3. That position links it to the same slot in
 * the description list, the banner indicator, cellInfos and the impression holders. When a tile
 * gains focus, it starts playing, the list scrolls to its slot and the arrows are updated. When it
 * loses focus, its playback stops. bindData fills the tiles from at most the first four cells of a
 * BlockCells, and the lifecycle callbacks are passed on to every tile.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.LinearBannerIndicator;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeepinItemHolder extends BaseItemViewHolder implements WeakHandler.IHandler {

  /**
   * Tiles in position order 0 to 3, filled once by bindElement during initViews; bindData indexes
   * into it by cell position.
   */
  private List<DeepinElement> elements = new ArrayList<>();
  private BlockCells channelData;
  private List<LVideoCell> cells = new ArrayList<>();
  /**
   * One description entry per bound cell, at the same index as the tile position, and handed to
   * the adapter as its item list.
   */
  private List<DeepinItemInfo> cellInfos = new ArrayList<>(4);
  private CommonRecyclerView descRecyclerView;
  public DeepinDescAdapter adapter;
  public ImageView leftArrow;
  public ImageView rightArrow;
  /**
   * Read once per holder; on a low-end device the list jumps to the focused slot instead of
   * animating, and the indicator and delayed rescroll are skipped.
   */
  private boolean lowerDevice = PlayerLocalDefaultSettings.isLowerDevice();
  public LinearBannerIndicator bannerIndicator;
  private DeepinDescAdapter.DescViewHolder currentViewHolder;
  private WeakHandler handler = new WeakHandler(this);
  private DeepinElement firstElement, secondElement, thirdElement, fourthElement;
  /**
   * Starts as the first tile and is then replaced on every focus gain, so it keeps the last
   * focused tile even after focus leaves the row.
   */
  public DeepinElement focusedElement;
  /**
   * Makes the stopPlaying call on tile 0 happen only on this holder's first successful bind.
   */
  private boolean firstFocusDone;
  /**
   * Four reusable holders, one per tile position, so the same position reuses the same holder on
   * every bind.
   */
  private List<ImpressionItemHolder> impressionHolders;
  /**
   * Only the holders filled during the current bind, which are the cells that have a non-empty
   * group id.
   */
  private List<ImpressionItemHolder> visibleImpressionHolders;

  public DeepinItemHolder(Context context, View itemView) {
    super(itemView);
    this.context = context;
    impressionHolders = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      impressionHolders.add(new ImpressionItemHolder());
    }
    visibleImpressionHolders = new ArrayList<>();
    initViews();
  }

  private void initViews() {
    firstElement = itemView.findViewById(R.id.first_element);
    secondElement = itemView.findViewById(R.id.second_element);
    thirdElement = itemView.findViewById(R.id.third_element);
    fourthElement = itemView.findViewById(R.id.fourth_element);
    focusedElement = firstElement;
    descRecyclerView = itemView.findViewById(R.id.deepin_desc_rv);
    ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) descRecyclerView
        .getLayoutParams();
    // Sets the list's height to the screen's portrait width rather than to a value from the
    // layout.
    rlp.height = VUIUtils.getScreenPortraitWidth(context);
    descRecyclerView.setLayoutParams(rlp);
    leftArrow = itemView.findViewById(R.id.deepin_left);
    rightArrow = itemView.findViewById(R.id.deepin_right);
    bannerIndicator = itemView.findViewById(R.id.linear_banner_indicator);
    adapter = new DeepinDescAdapter(context);
    descRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    descRecyclerView.setAdapter(adapter);
    descRecyclerView.setFocusable(false);
    // Binding order fixes the positions: the first tile gets 0 and the fourth gets 3, matching the
    // adapter indices.
    bindElement(firstElement, 0);
    bindElement(secondElement, 1);
    bindElement(thirdElement, 2);
    bindElement(fourthElement, 3);
    bindKeyListeners();
  }

  private void bindKeyListeners() {
    // Only the outer tiles get key handling, so left on the first tile or right on the last is
    // caught here. Left and right between inner tiles are not handled here.
    firstElement.setOnKeyListener((v, keyCode, event) -> onLeftKey(v, keyCode, event));
    fourthElement.setOnKeyListener((v, keyCode, event) -> onRightKey(v, keyCode, event));
  }

  private boolean onLeftKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Consuming the key keeps focus on the edge tile, and the listener is asked to mute.
      listener.setMuted(true);
      return true;
    }
    return false;
  }

  private boolean onRightKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
      listener.setMuted(true);
      return true;
    }
    return false;
  }

  private void bindElement(DeepinElement element, int pos) {
    element.setPos(pos);
    element.setOnFocusChangeListener((v, hasFocus) -> onElementFocusChanged(element, v, hasFocus));
    elements.add(element);
  }

  private void onElementFocusChanged(DeepinElement element, View v, boolean hasFocus) {
    if (hasFocus) {
      element.playVideo(true);
      if (lowerDevice) {
        descRecyclerView.scrollToPosition(element.getPos());
      } else {
        descRecyclerView.smoothScrollToPosition(element.getPos());
        bannerIndicator.setSelectPosition(element.getPos());
        // Dropping any pending message first means a quick run of focus changes leaves only one
        // rescroll, 100 ms after the last of them.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 100);
      }
      focusedElement = element;
      // Arrows are only recomputed if one of them is already showing, so hidden arrows stay
      // hidden.
      updateArrowsIfVisible();
    } else {
      element.playVideo(false);
    }
  }

  public void bindData(BlockCells newData) {
    // Cleared before the early return, so a rejected bind leaves getImpressionHolders returning
    // null.
    visibleImpressionHolders.clear();
    if (context == null || !hasCells(newData)) {
      return;
    }
    channelData = newData;
    cellInfos.clear();
    List<LVideoCell> cellList = channelData.getCells();
    if (cellList != null) {
      int count = channelData.getCells().size();
      // At most four cells are used. With only two cells, tiles 0 and 1 are rebound and tiles 2
      // and 3 are not touched in this call.
      for (int i = 0; i < count && i < 4; i++) {
        LVideoCell cell = channelData.getCells().get(i);
        elements.get(i).bindData(channelData, cell, listener);
        bindImpression(cell, i);
        DeepinItemInfo d = new DeepinItemInfo(context, cell);
        // cellInfos is cleared at the start of each bind, so it holds only this bind's cells.
        cellInfos.add(d);
      }
    }
    // The adapter gets the same list object that the loop just filled.
    adapter.setItems(cellInfos);
    if (!firstFocusDone) {
      firstFocusDone = true;
      elements.get(0).stopPlaying();
    }
    // Tops the reusable holders back up to four, so bindImpression can index any position from 0
    // to 3.
    for (int i = impressionHolders.size(); i < 4; i++) {
      impressionHolders.add(new ImpressionItemHolder());
    }
    if (listener != null) {
      adapter.setUiConf(listener.getUiConf());
    }
    // Passes the inverse of the base holder's attached flag.
    onSelectedChanged(!attached);
  }

  private void bindImpression(LVideoCell cell, int position) {
    if (cell != null) {
      String groupId = LongVideoCellUtils.getGroupId(cell);
      String title = LongVideoCellUtils.getDefaultTitle(cell);
      if (!StringUtils.isEmpty(groupId)) {
        // Without a listener, the impression priority falls back to 29.
        int priority = listener != null ? listener.getPriority() : 29;
        ImpressionItemHolder holder = impressionHolders.get(position);
        holder.initImpression(priority, groupId, title, "");
        visibleImpressionHolders.add(holder);
      }
    }
  }

  @Override
  public List<ImpressionItemHolder> getImpressionHolders() {
    // Returns null instead of an empty list when no cell in the last bind had a group id.
    return visibleImpressionHolders == null || visibleImpressionHolders.isEmpty() ? null : visibleImpressionHolders;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each lifecycle callback is forwarded to every tile; onStart calls each tile's onFocus, and
    // onStop below calls its onBind.
    for (BaseVideoItemView el : elements) {
      el.onFocus();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    for (BaseVideoItemView el : elements) {
      el.onBind();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    for (BaseVideoItemView el : elements) {
      el.onUnbind();
    }
    // Empties the tile list, so later lifecycle forwarding here reaches no tiles.
    elements.clear();
    cells.clear();
    channelData = null;
  }

  @Override
  public void recycle() {
    super.recycle();
    for (BaseVideoItemView el : elements) {
      el.onRecycle();
    }
  }

  public void setElementsAlpha(float alpha) {
    firstElement.setAlpha(alpha);
    secondElement.setAlpha(alpha);
    thirdElement.setAlpha(alpha);
    fourthElement.setAlpha(alpha);
  }

  public void requestDefaultFocus() {
    // Does nothing if focus is already inside this block. Otherwise it returns focus to the last
    // focused tile, or to the first tile.
    if (itemView.hasFocus()) {
      return;
    }
    if (focusedElement != null) {
      focusedElement.requestFocus();
    } else {
      firstElement.requestFocus();
    }
  }

  public void showRightArrow() {
    UIUtils.setViewVisibility(leftArrow, View.GONE);
    UIUtils.setViewVisibility(rightArrow, View.VISIBLE);
  }

  public void showLeftArrow() {
    UIUtils.setViewVisibility(leftArrow, View.VISIBLE);
    UIUtils.setViewVisibility(rightArrow, View.GONE);
  }

  public void showBothArrows() {
    UIUtils.setViewVisibility(leftArrow, View.VISIBLE);
    UIUtils.setViewVisibility(rightArrow, View.VISIBLE);
  }

  public void updateArrows() {
    // On the first tile only the right arrow shows, on the fourth only the left one, and on tiles
    // 1 and 2 both show.
    if (focusedElement == firstElement) {
      showRightArrow();
    } else if (focusedElement == fourthElement) {
      showLeftArrow();
    } else {
      showBothArrows();
    }
  }

  private void updateArrowsIfVisible() {
    if (leftArrow.getVisibility() != View.VISIBLE && rightArrow.getVisibility() != View.VISIBLE) {
      return;
    }
    updateArrows();
  }

  public void pauseCurrent() {
    DeepinDescAdapter.DescViewHolder cvh = getCurrentViewHolder();
    if (cvh != null) {
      cvh.startFadeAnimation();
    }
  }

  public void resumeCurrent() {
    DeepinDescAdapter.DescViewHolder cvh = getCurrentViewHolder();
    if (cvh != null) {
      cvh.cancelFadeAnimation();
    }
  }

  public DeepinDescAdapter.DescViewHolder getCurrentViewHolder() {
    // Looks up the list item at the focused tile's slot; RecyclerView returns null if that slot is
    // not laid out, and the callers check for it.
    currentViewHolder = (DeepinDescAdapter.DescViewHolder) descRecyclerView
        .findViewHolderForLayoutPosition(focusedElement.getPos());
    return currentViewHolder;
  }

  public void hideList() {
    UIUtils.setViewVisibility(descRecyclerView, View.GONE);
  }

  public void showList() {
    UIUtils.setViewVisibility(descRecyclerView, View.VISIBLE);
  }

  public String getFocusedTitle() {
    return focusedElement.getCellTitle();
  }

  public int getFocusedIndex() {
    // Gives a 1-based index, e.g. the third tile (pos 2) reports 3.
    return focusedElement.getPos() + 1;
  }

  public String getFocusedCellKey() {
    // Reads the cover URL of the description entry at the focused tile's position.
    return cellInfos.get(focusedElement.getPos()).coverUrl;
  }

  public String getFocusedLogPb() {
    return focusedElement.getLogPbString();
  }

  @Override
  public void handleMsg(Message msg) {
    // message 1: scroll the description list to the focused element
    if (msg.what == 1) {
      // This is the delayed second scroll queued on focus change, aimed at whatever tile has focus
      // when it runs.
      descRecyclerView.smoothScrollToPosition(focusedElement.getPos());
    }
  }

  public void focusCurrentElement() {
    if (focusedElement != null) {
      focusedElement.resetFocusState();
    }
  }

  public ImageView getLeftArrow() {
    return leftArrow;
  }

  public ImageView getRightArrow() {
    return rightArrow;
  }

  public LinearBannerIndicator getBannerIndicator() {
    return bannerIndicator;
  }

  public DeepinDescAdapter getAdapter() {
    return adapter;
  }

  public DeepinElement getFocusedElement() {
    return focusedElement;
  }
}
