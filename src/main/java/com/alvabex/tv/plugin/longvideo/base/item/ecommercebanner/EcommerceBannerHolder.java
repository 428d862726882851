/*
 * Shows one live-stream cell in an e-commerce banner as a rounded cover with a title and a line
 * animation. Focus, show and click events are reported to EcommerceBannerTracker. bindData stores
 * the cell and fills the view only if the cell carries a stream and live bean all the way down.
 * The scale and alpha methods let outside code size the banner by its stream orientation. They
 * also shrink or hide the text again once the view is scaled past 1.2.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvabex.commonui.click.DebouncedClickListener;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.LineDanceView;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageScaleHelper;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class EcommerceBannerHolder extends BaseVideoItemView {

  /**
   * Rounded corners are used only on Lollipop and later; on older versions the radius is 0 and
   * square-cornered backgrounds are used instead.
   */
  private final int bannerRadius = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? VUIUtils
      .getDimensionPixelSize(R.dimen.ec_live_banner_bg_radius_small) : 0;
  private AsyncImageView coverImage;
  private TextView titleView;
  private View maskView;
  private LVideoCell liveCell;
  private LineDanceView lineDanceView;
  private View infoBackground;
  private int position;

  /**
   * Banner图片的宽、高， 单位px.
   */
  private final int widthPx = VUIUtils.dp2px(173.5f);
  private final int heightPx = VUIUtils.dp2px(298f);

  private boolean scaleEnabled = true;

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    if (!gainFocus) {
      return;
    }
    if (blockName != null) {
      PlaybackTracker.instance.update(blockId, blockName);
    }
    EcommerceBannerTracker.trackBannerFocus(cell);
  }

  public EcommerceBannerHolder(Context context, int position) {
    super(context);
    this.position = position;
  }

  @Override
  protected void initView(Context context) {
    super.initView(context);
    coverImage = findViewById(R.id.img_live_cover);
    titleView = findViewById(R.id.tv_live_room_title);
    maskView = findViewById(R.id.view_mask);
    lineDanceView = findViewById(R.id.line_dance_view);
    infoBackground = findViewById(R.id.bg_ec_video_info);
  }

  private void bindLiveCell(LVideoCell liveCell) {
    // The cell is stored even when invalid, so the getters and scale methods below see it and
    // return their defaults.
    this.liveCell = liveCell;
    if (isInvalidCell(liveCell)) {
      return;
    }
    // Marks the live bean as coming from an e-commerce banner before the view is filled.
    liveCell.liveCell.getStreamBean().liveBean.setFromEcommerceBanner(true);
  }

  protected void bindViewContent() {

    LVideoCell currentCell = liveCell;
    if (isInvalidCell(currentCell)) {
      return;
    }
    //设置Scale效果
    setShowScaleAni(false);
    setScaleSize(1.0f);
    setBorderWidth(0);
    loadCoverImage();
    coverImage.setRoundRadius(bannerRadius);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      maskView
          .setBackground(
              context.getResources().getDrawable(R.drawable.bg_ecommerce_view_mask));
    } else {
      maskView.setBackgroundColor(0xff000000);
      infoBackground.setBackground(
          context.getResources()
              .getDrawable(R.drawable.bg_ecommer_banner_info_no_radius));
    }
    //展示信息
    titleView.setText(currentCell.liveCell.getTitle());
    lineDanceView.setStartAnimWhenAttach2Window(false);
    lineDanceView.stopAnimation();
    // Uses the debounced listener, so clicks that come too close together are not passed on.
    setOnClickListener(clickListener2);
  }


  private boolean isInvalidCell(LVideoCell videoCell) {
    return videoCell == null || videoCell.liveCell == null ||
        videoCell.liveCell.getStreamBean() == null ||
        videoCell.liveCell.getStreamBean().liveBean == null;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.item_ecommerce_banner;
  }

  @Override
  public void bindData(BlockCells cellData, LVideoCell cell1,
      ItemActionListener clickListener) {
    super.bindData(cellData, cell1, clickListener);
    bindLiveCell(cell1);
    // An invalid cell replaces liveCell and clears the title and cover from the previous bind.
    if (isInvalidCell(cell1)) {
      titleView.setText(null);
      coverImage.setUrl(null);
      return;
    }
    bindViewContent();
    EcommerceBannerTracker.trackBannerShow(liveCell);
  }

  private DebouncedClickListener clickListener2 = new DebouncedClickListener() {
    @Override
    public void onValidClick(View view) {
      if (clickListener != null) {
        // The click is tracked only after the outer listener has handled it, and only when a
        // listener is set.
        clickListener.onValidClick(view);
        EcommerceBannerTracker.trackBannerClick(cell);
      }
    }
  };

  @Override
  protected void setUIControl(ChannelUiConf uiConf) {
    if (uiConf != null) {
      ChannelStyleUtils.applyImageGray(uiConf, coverImage);
      ChannelStyleUtils.applyBorderDefault(uiConf, this);
    }
  }

  private void loadCoverImage() {
    if (isInvalidCell(liveCell)) {
      return;
    }
    // The aspect arguments passed for the cover depend on whether the stream orientation is 2;
    // both branches use the same pixel size.
    if (2 == liveCell.liveCell.getStreamBean().liveBean.getStreamOrientation()) {
      if (liveCell != null && coverImage != null) {
        LVImageBindUtils
            .bindCoverDefault(liveCell, coverImage, 1, 1, widthPx, heightPx);
      }
    } else {
      if (liveCell != null && coverImage != null) {
        LVImageBindUtils
            .bindCoverDefault(liveCell, coverImage, 2, 1, widthPx, heightPx);
      }
    }
  }

  public boolean isScaleEnabled() {
    return scaleEnabled;
  }

  /**
   * An invalid cell gives 1.0. Orientation 2 gives 2.8 when PageScaleHelper is enabled and 1.1
   * otherwise, and any other orientation gives 1.1.
   */
  public float getNeedScaleXSize() {
    if (isInvalidCell(liveCell)) {
      return 1.0f;
    }
    if (2 == liveCell.liveCell.getStreamBean().liveBean.getStreamOrientation()) {
      return getHorizontalStreamScaleX();
    } else {
      //竖图1.1倍
      return 1.1f;
    }
  }

  /**
   * 横版封面大小缩放
   */
  private float getHorizontalStreamScaleX() {
    return PageScaleHelper.enabled ? 2.8f : 1.1f;
  }

  /**
   * Any valid cell gives 1.1 on Y whatever its orientation; only an invalid cell gives 1.0.
   */
  public float getNeedScaleYSize() {
    if (isInvalidCell(liveCell)) {
      return 1.0f;
    }
    if (2 == liveCell.liveCell.getStreamBean().liveBean.getStreamOrientation()) {
      //1.1倍
      return 1.1f;
    } else {
      //1.1倍
      return 1.1f;
    }
  }

  public LVideoCell getLiveData() {
    return liveCell;
  }

  /**
   * @param scaleValue 取值0-1
   */
  public void setMaskAlpha(float scaleValue) {
    // Values outside 0 to 1 are ignored and leave the current mask alpha as it is.
    if (scaleValue < 0 || scaleValue > 1) {
      return;
    }
    if (maskView != null) {
      maskView.setAlpha(scaleValue);
    }
  }

  /**
   * @param scaleValue 取值0-1
   */
  public void setTextAlpha(float scaleValue) {
    titleView.setAlpha(scaleValue);
    lineDanceView.setAlpha(scaleValue);
  }

  public void updateScaleState() {
    float scaleX = getScaleX();
    // Past 1.2, the text is scaled by 1/scaleX to undo the parent's stretch; for example, at 2.8
    // the text gets about 0.357 and keeps its on-screen width. At or below 1.2 everything is
    // reset.
    if (scaleX > 1.2f) {
      lineDanceView.setScaleX(1 / scaleX);
      titleView.setScaleX(1 / scaleX);
      titleView.setTranslationX(-VUIUtils.dp2px(25f));
      titleView.setTranslationY(-VUIUtils.dp2px(2f));

      // When the controller's cell list has three or fewer entries, the text is also hidden while
      // the banner is stretched.
      if (EcommerceBannerController.INSTANCE.getCellList() != null
          && EcommerceBannerController.INSTANCE.getCellList().size() <= 3) {
        titleView.setAlpha(0f);
        lineDanceView.setAlpha(0f);
      }
    } else {
      titleView.setScaleX(1f);
      lineDanceView.setScaleX(1f);
      titleView.setTranslationX(0f);
      titleView.setTranslationY(0f);
      titleView.setAlpha(1f);
      lineDanceView.setAlpha(1f);
    }
  }

  public void loadBlurCover() {
    if (isInvalidCell(liveCell)) {
      return;
    }
    // Only runs when the remote setting allows it and the orientation is 2; it loads the first
    // cover blurred at the banner's pixel size, passing 10.
    if (!PluginSettings.inst().mEnableEcommerceBannerShowBlurFakeCover.enable()) {
      return;
    }
    if (2 == liveCell.liveCell.getStreamBean().liveBean.getStreamOrientation()) {
      String coverUrl = getCoverUrl();
      if (!TextUtils.isEmpty(coverUrl)) {
        if (coverImage != null) {
          coverImage.loadBlurred(coverUrl, widthPx, heightPx, 10);
        }
      }
    }
  }

  /**
   * Reloads the normal cover only for orientation 2, replacing a blurred cover drawn by
   * loadBlurCover.
   */
  public void refreshCover() {
    if (isInvalidCell(liveCell)) {
      return;
    }
    if (2 == liveCell.liveCell.getStreamBean().liveBean.getStreamOrientation()) {
      loadCoverImage();
    }
  }

  private String getCoverUrl() {
    // A missing cover list, an empty list or any other exception all give null, which
    // loadBlurCover treats as no cover.
    try {
      return liveCell.liveCell.getCoverList().get(0).getUrl();
    } catch (Exception e1) {
      return null;
    }
  }

}
