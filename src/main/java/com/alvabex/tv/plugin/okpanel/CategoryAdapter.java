/*
 * Adapts a list of CategoryBean into category buttons for a RecyclerView and hands each
 * CategoryViewHolder the panel scene reference and the category that was selected when the panel
 * opened. setData must run before the list is shown; until then the item count is zero. A settings
 * flag decides whether holders build their views in code or inflate an XML layout, and recycling a
 * holder cancels its pending icon subscriptions.
 */
package com.alvabex.tv.plugin.okpanel;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

  private List<CategoryBean> categories;
  private CategoryBean selectedCategory;
  private WeakReference<OkPanelScene> sceneRef;

  @Override
  public void onBindViewHolder(CategoryViewHolder holder, int position) {
    bindCategoryViewHolder(holder, position);
  }

  @Override
  public CategoryViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    return createCategoryViewHolder(parent, viewType);
  }

  @Override
  public void onViewRecycled(CategoryViewHolder holder) {
    recycleViewHolder(holder);
  }

  public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
    // The start time is passed into the holder, which subtracts it at the end of its constructor
    // to report creation cost.
    long startTime = SystemClock.elapsedRealtime();
    // With the optimize flag on, the holder gets an empty ButtonFrameLayout and builds its icon
    // and text views itself instead of inflating the layout.
    if (PluginSettings.inst().mEnableOkPanelOptimize.enable()) {
      return new CategoryViewHolder(new ButtonFrameLayout(parent.getContext()), sceneRef, true,
          startTime);
    } else {
      return new CategoryViewHolder(
          (ButtonFrameLayout) LayoutInflater.from(parent.getContext())
              .inflate(R.layout.ok_panel_category_item, parent, false),
          sceneRef, false, startTime);
    }
  }

  public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
    // Binding relies on getItemCount returning 0 while categories is null, so no bind happens
    // before setData.
    holder.bind(categories.get(position), selectedCategory);
  }

  @Override
  public int getItemCount() {
    return categories == null ? 0 : categories.size();
  }

  /**
   * The list is stored as given, not copied, and nothing is notified here, so a caller replacing
   * data must trigger the RecyclerView refresh itself.
   */
  public void setData(List<CategoryBean> categories,
      WeakReference<OkPanelScene> categoryActivityRef, CategoryBean selectedCategory) {
    this.categories = categories;
    this.sceneRef = categoryActivityRef;
    this.selectedCategory = selectedCategory;
  }

  public void recycleViewHolder(CategoryViewHolder holder) {
    // Cancelling the icon subscriptions means a download that finishes after the holder leaves the
    // screen no longer reaches it.
    super.onViewRecycled(holder);
    holder.unsubscribeIcons();
  }
}
