/*
 * Shows one category button with an icon and a label; a click either opens that category through a
 * URL route or, when it is already the current category, pops the panel scene. bind picks an icon
 * in this order: the shared per-category drawableCache, a preloaded OkPanelIcons drawable, a
 * bundled resource id, and finally a placeholder that follows focus. Except on a cache hit, it
 * then downloads the remote normal and focus icons in the background and, once both are on disk,
 * swaps in a StateListDrawable and caches it. Creation, bind and image-setting times are reported
 * through an app-log event.
 */
package com.alvabex.tv.plugin.okpanel;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.ui.StateDrawableKt;
import com.alvabex.tv.plugin.library.common.utility.FrescoImageUtils;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

  /**
   * These pixel sizes are used only by layoutViews; the label starts 77dp from the top, below the
   * 40dp icon placed 25dp down.
   */
  private static final int itemWidth = VUIUtils.dp2px(120);
  private static final int bottomMargin = VUIUtils.dp2px(18);
  private static final int borderWidth = VUIUtils.dp2px(2);
  private static final int cornerRadius = VUIUtils.getDimensionPixelSize(
      R.dimen.ui_corner_radius_normal);
  private static final int iconSize = VUIUtils.dp2px(40);
  private static final int iconTopMargin = VUIUtils.dp2px(25);
  private static final int textWidth = VUIUtils.dp2px(90);
  private static final int textHeight = VUIUtils.dp2px(25);
  private static final int textLeftMargin = VUIUtils.dp2px(15);
  private static final int textTopMargin = VUIUtils.dp2px(77);

  private final WeakReference<OkPanelScene> sceneRef;
  private final ButtonFrameLayout itemView;
  private final ImageView iconView;
  private final TextView textView;

  private final UrlOpener router = PluginServiceLocator.obtainService(UrlOpener.class);

  /**
   * lastCategory is the category selected when the panel opened; onItemClick compares the clicked
   * category with it to choose between navigating and popping.
   */
  private CategoryBean lastCategory;
  private CategoryBean category;
  // 图片是否使用占位图
  private boolean iconPending;
  // 高亮图标的 URL
  private String focusIconUrl;
  // 普通图标的 URL
  private String normalIconUrl;
  // category->drawable 的映射
  static WeakHashMap<CategoryBean, StateListDrawable> drawableCache = new WeakHashMap<>();
  // 创建 CategoryViewHolder 的耗时
  private final float createTime;
  /**
   * These timings are reset at the start of each bind and only feed logPerformance.
   */
  private float bindTime;
  private float setImageTime;
  /**
   * These placeholder drawables are shared by all holders and are looked up lazily in
   * applyPlaceholder.
   */
  private static Drawable normalIcon;
  private static Drawable selectedIcon;

  /**
   * When optimizeLayout is true the child views are created and added here; when false they are
   * looked up in the inflated layout. creteTime is the elapsed-realtime reading taken by the
   * adapter, so createTime covers view building and listener setup.
   */
  public CategoryViewHolder(ButtonFrameLayout itemView,
      WeakReference<OkPanelScene> sceneRef, boolean optimizeLayout, long creteTime) {
    super(itemView);
    this.sceneRef = sceneRef;
    this.itemView = itemView;
    if (optimizeLayout) {
      this.iconView = new ImageView(this.itemView.getContext());
      this.textView = new TextView(this.itemView.getContext());
      layoutViews();
    } else {
      this.iconView = this.itemView.findViewById(R.id.category_icon);
      this.textView = this.itemView.findViewById(R.id.category_text);
    }
    bindListeners();
    this.createTime = SystemClock.elapsedRealtime() - creteTime;
  }

  public void bind(CategoryBean item, CategoryBean selectedCategory) {
    iconPending = false;
    setImageTime = 0;
    bindTime = 0;
    long startTime = SystemClock.elapsedRealtime();
    // Resetting the URLs to null when there is no categoryIcon stops loadIcons from reusing URLs
    // left over from this holder's previous category.
    this.lastCategory = selectedCategory;
    this.category = item;
    if (this.category.categoryIcon != null) {
      this.focusIconUrl = this.category.categoryIcon.categoryFocusIcon;
      this.normalIconUrl = this.category.categoryIcon.categoryNormalIcon;
    } else {
      this.focusIconUrl = null;
      this.normalIconUrl = null;
    }
    // The text is only set when it differs, so rebinding a holder to the same category does not
    // reassign its label.
    if (!TextUtils.equals(this.category.name, textView.getText())) {
      this.textView.setText(this.category.name);
    }
    boolean isFirst = false;
    // Focus goes only to the first matching bind after the scene sets viewsInitialized. That is
    // the selected category, or the immersive tab when nothing is selected, and clearing the flag
    // keeps later binds from taking focus.
    if (sceneRef.get() != null && sceneRef.get().viewsInitialized) {
      isFirst = TextUtils.equals(item.category,
          (selectedCategory == null) ? TvConstants.CATEGORY_IMMERSIVE_TAB
              : selectedCategory.category);
      if (isFirst) {
        itemView.requestFocus();
        sceneRef.get().viewsInitialized = false;
      }
    }
    boolean fromDrawableMap = false;
    // 图标可以从 category -> icon 缓存中直接获取
    if (drawableCache.containsKey(this.category)) {
      iconView.setImageDrawable(drawableCache.get(this.category));
      bindTime = SystemClock.elapsedRealtime() - startTime;
      logPerformance(true, fromDrawableMap);
      return;
    }
    long time = SystemClock.elapsedRealtime();
    Drawable drawable = OkPanelIcons.INSTANCE.getDrawable(item.category);
    // The preloaded drawable is used only with the optimize flag on; otherwise, or when it is
    // missing, the bundled resource id is tried.
    if (PluginSettings.inst().mEnableOkPanelOptimize.enable() && drawable != null) {
      fromDrawableMap = true;
      iconView.setImageDrawable(drawable);
    } else {
      Integer iconResId = OkPanelIcons.INSTANCE.getIconResId(item.category);
      if (iconResId != null) {
        iconView.setImageResource(iconResId);
      } else {
        // isFirst selects the highlighted placeholder because this item is about to take focus;
        // iconPending lets onFocusChanged swap placeholders until a downloaded icon clears it.
        iconPending = true; // will load image later
        applyPlaceholder(isFirst);
      }
    }
    setImageTime = SystemClock.elapsedRealtime() - time;
    // 缓存中找不到图标
    loadIcons();
    bindTime = SystemClock.elapsedRealtime() - startTime;
    logPerformance(false, fromDrawableMap);
  }

  // 从缓存/网络下载图标
  private void loadIcons() {
    // Both URLs are required because the drawable needs a normal state and a focused state.
    if (TextUtils.isEmpty(normalIconUrl) || TextUtils.isEmpty(focusIconUrl)) {
      return;
    }
    // Local copies keep this bind's URLs for the callbacks; applyIconDrawable compares them with
    // the fields, which change if the holder is rebound meanwhile.
    String normalUrl = normalIconUrl;
    String focusUrl = focusIconUrl;
    ThreadPlus.submitRunnable(new Runnable() {
      @Override
      public void run() {
        // Each successful download subscribes on its own. Whichever finishes second finds both
        // images downloaded and builds the drawable, while the first may find the other still
        // missing and emit nothing.
        FrescoImageUtils.tryDownloadImage(focusUrl, new FrescoImageUtils.DownloadCallback() {
          // focus icon 下载完毕
          @Override
          public void onSuccess() {
            focusSubscription = subscribeIcon(normalUrl, focusUrl);
          }

          // focus icon 下载失败
          @Override
          public void onFailure() {

          }
        });
        FrescoImageUtils.tryDownloadImage(normalUrl, new FrescoImageUtils.DownloadCallback() {
          // normal icon 下载完毕
          @Override
          public void onSuccess() {
            normalSubscription = subscribeIcon(normalUrl, focusUrl);
          }

          // normal icon 下载失败
          @Override
          public void onFailure() {

          }
        });
      }
    });
  }

  // 图标是 StateListDrawable(focusDrawable, normalDrawable)
  StateListDrawable buildIconDrawable(String normalUrl, String focusUrl) {
    // Returns null unless both images are in the on-disk cache; applyIconDrawable ignores null.
    File normalIconFile =
        FrescoUtils.getCachedImageOnDisk(Uri.parse(normalUrl));
    File focusIconFile =
        FrescoUtils.getCachedImageOnDisk(Uri.parse(focusUrl));
    if (normalIconFile != null && focusIconFile != null) {
      Drawable normalDrawable =
          DrawableUtils.makeTabIconDrawable(normalIconFile.getAbsolutePath());
      Drawable focusDrawable =
          DrawableUtils.makeTabIconDrawable(focusIconFile.getAbsolutePath());
      StateListDrawable iconDrawable = new StateListDrawable();
      // Order matters because StateListDrawable uses the first state set that matches the view's
      // state.
      StateDrawableKt.withFocused(iconDrawable, focusDrawable);
      StateDrawableKt.withNormal(iconDrawable, normalDrawable);
      return iconDrawable;
    }
    return null;
  }

  Subscription normalSubscription;
  Subscription focusSubscription;

  void applyIconDrawable(StateListDrawable iconDrawable, String normalUrl, String focusUrl) {
    if (iconDrawable == null) {
      return;
    }
    // URL 未变化
    if (TextUtils.equals(normalUrl, this.normalIconUrl)
        && TextUtils.equals(focusUrl, this.focusIconUrl)) {
      // Caching by category lets the next bind of the same category take the early-return path.
      drawableCache.put(this.category, iconDrawable);
      this.iconView.setImageDrawable(iconDrawable);
      iconPending = false;
    }
  }

  // 任一图标下载完毕后被调用，两张都已下载时才生成 drawable
  Subscription subscribeIcon(String normalUrl, String focusUrl) {
    // The create block runs on the async thread and emits only when both images are downloaded;
    // onNext is delivered on the main thread, where the view is updated. Errors are ignored,
    // leaving whatever icon is already shown.
    return Observable.create(new Observable.OnSubscribe<StateListDrawable>() {
      @Override
      public void call(Subscriber<? super StateListDrawable> subscriber) {
        boolean ready =
            FrescoUtils.isImageDownloaded(Uri.parse(normalUrl)) && FrescoUtils.isImageDownloaded(
                Uri.parse(focusUrl));
        if (ready) {
          subscriber.onNext(buildIconDrawable(normalUrl, focusUrl));
        }
      }
    }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
        new Subscriber<StateListDrawable>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable throwable) {

          }

          @Override
          public void onNext(StateListDrawable iconDrawable) {
            applyIconDrawable(iconDrawable, normalUrl, focusUrl);
          }
        });
  }

  void unsubscribeIcons() {
    if (focusSubscription != null) {
      focusSubscription.unsubscribe();
    }
    if (normalSubscription != null) {
      normalSubscription.unsubscribe();
    }
  }

  public void layoutViews() {
    ViewGroup.MarginLayoutParams itemViewLayoutParams = new ViewGroup.MarginLayoutParams(itemWidth,
        itemWidth);
    itemViewLayoutParams.bottomMargin = bottomMargin;
    this.itemView.setLayoutParams(itemViewLayoutParams);
    this.itemView.setBackground(ResourcesKt.getDrawable(R.drawable.ok_panel_item_bg_selector));
    this.itemView.setGapWidth(0);
    this.itemView.setBorderWidth(borderWidth);
    this.itemView.setRoundRadius(cornerRadius);
    this.itemView.setZoomInScale(1.05f, 1.05f);

    FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
    iconLayoutParams.setMargins(0, iconTopMargin, 0, 0);
    iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    iconView.setLayoutParams(iconLayoutParams);
    // Duplicating the parent state lets the icon and text selectors follow the button's focus.
    iconView.setDuplicateParentStateEnabled(true);

    FrameLayout.LayoutParams textLayoutParams =
        new FrameLayout.LayoutParams(textWidth, textHeight);
    textLayoutParams.setMargins(textLeftMargin, textTopMargin, 0, 0);
    textView.setLayoutParams(textLayoutParams);
    textView.setDuplicateParentStateEnabled(true);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(ResourcesKt.getResColorStateList(R.drawable.ok_panel_category_btn_text_selector));
    textView.setTextSize(18);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setSingleLine(true);
    textView.setMaxWidth(textWidth);

    itemView.addView(iconView);
    itemView.addView(textView);
  }

  private void bindListeners() {
    this.itemView.setOnFocusChangeListener(
        (v, hasFocus) -> onFocusChanged(v, hasFocus));

    this.itemView.setOnClickListener(v -> onItemClick(v));
  }

  private void onFocusChanged(View v, boolean hasFocus) {
    // The label is bold only while the button is focused.
    textView.getPaint().setFakeBoldText(hasFocus);
    if (iconPending) {
      applyPlaceholder(hasFocus);
    }
    // On the first focus after the scene clears showFocusTitle, the flag is set and the hint text
    // is refreshed once.
    if (hasFocus && sceneRef != null && sceneRef.get() != null
        && !sceneRef.get().showFocusTitle) {
      sceneRef.get().showFocusTitle = true;
      sceneRef.get().refreshHintText();
    }
  }

  private void onItemClick(View v) {
    // This flag is a package-level static, shared with the panel scene.
    OkPanelManager.clicked = true;
    if (sceneRef != null && sceneRef.get() != null) {
      sceneRef.get().logPanelClose("click");
    }
    // A different category, or no recorded selection, resets the feed play position to 0 and opens
    // the category through the router; clicking the current category only closes the panel.
    if (category != null && (lastCategory == null || !TextUtils.equals(category.category,
        lastCategory.category))) {
      final FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
      if (feedView != null) {
        feedView.resetPlayPosition(0);
      }
      UrlBuilder uriBuilder = new UrlBuilder("sslocal://home/enter_category");
      uriBuilder.addParam("category_id", category.category);
      router.tryOpenUrlWithExtras(AbsPluginApplication.getInst(), uriBuilder.build(), null);
    } else {
      OkPanelScene panelScene =
          (sceneRef == null || sceneRef.get() == null) ? null : sceneRef.get();
      if (panelScene == null) {
        return;
      }
      // 使用  Scene 切换
      if (panelScene.getNavigationScene() != null
          && panelScene.getNavigationScene().getCurrentScene() instanceof OkPanelScene) {
        OkPanelScene.markNavigatingBack();
        OkPanelManager.navigatingBack = true;
        panelScene.getNavigationScene().pop();
        OkPanelManager.navigatingBack = false;
      }
    }
  }

  /**
   * Prefers a preloaded drawable, kept in a static field after the first successful lookup, and
   * otherwise falls back to the bundled resource.
   */
  private void applyPlaceholder(boolean highlight) {
    if (highlight) {
      if (selectedIcon == null) {
        selectedIcon = OkPanelIcons.INSTANCE.getDrawable("ok_panel_icon_selected");
      }
      if (selectedIcon != null) {
        iconView.setImageDrawable(selectedIcon);
      } else {
        iconView.setImageResource(R.drawable.ok_panel_category_item_icon_selected);
      }
    } else {
      if (normalIcon == null) {
        normalIcon = OkPanelIcons.INSTANCE.getDrawable("ok_panel_icon_normal");
      }
      if (normalIcon != null) {
        iconView.setImageDrawable(normalIcon);
      } else {
        iconView.setImageResource(R.drawable.ok_panel_category_item_icon_normal);
      }
    }
  }

  /**
   * The first argument is reported as from_drawable_cache and the second as from_drawable_map; a
   * cache hit in bind passes true, false.
   */
  private void logPerformance(boolean fromDrawableMap, boolean fromImageCache) {
    AppLogCompat.onEventV3("ok_panel_category_performance",
        "create_time", String.valueOf(createTime),
        "bind_time", String.valueOf(bindTime),
        "from_drawable_cache", fromDrawableMap ? "1" : "0",
        "from_drawable_map", fromImageCache ? "1" : "0",
        "set_image_res_time", String.valueOf(setImageTime)
    );
  }

}
