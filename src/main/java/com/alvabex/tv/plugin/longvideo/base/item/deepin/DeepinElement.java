/*
 * Draws one focusable video cell with a cover, a corner label, a playing indicator and a focus
 * light, and reports a play request for its cell. bindData loads the cover at a fixed 200×112 dp
 * size and copies type and detail values from the cell's immersion info, which playVideo later
 * passes to the listener. Whenever focus moves, DeepInFrameLayout calls resetFocusState on each
 * tracked element and stopPlaying on the focused one. setUIControl applies the channel style once.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.scene.Scene;
import com.bytedance.scene.navigation.NavigationScene;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.ImmersionInfo;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper;
import com.alvabex.tv.plugin.library.common.widget.PlayingView;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.detail.view.DetailPlayerScene;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RightTopLabel;

public class DeepinElement extends BaseVideoItemView {

    /**
     * Fixed cover size in pixels passed to the image binder, so every element requests the same
     * dimensions.
     */
    private static final int coverWidth = VUIUtils.dp2px(200f);
    private static final int coverHeight = VUIUtils.dp2px(112f);

    private AsyncImageView coverImg;
    private PlayingView playingView;
    private RightTopLabel cornerLabel;
    private FocusLightView focusLightView;

    /**
     * Type and detail from the cell's immersion info, kept for the play report.
     */
    private int cellType2;
    private long cellDetail;

    /**
     * Stays -1 until setPos assigns a position.
     */
    private int pos = -1;

    public DeepinElement(Context context) {
        super(context);
    }

    public DeepinElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeepinElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        coverImg = findViewById(R.id.aiv_item_img);
        playingView = findViewById(R.id.playing_view);
        cornerLabel = findViewById(R.id.corner_text);
        focusLightView = findViewById(R.id.focus_light_view);

        setNinePatch(R.drawable.selector_shadow);

        // Clicks go to the listener held by the base view.
        setOnClickListener(clickListener);
    }

    public LVideoCell getLVideoCell() {
        return cell;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_deepin_image_element;
    }

    @Override
    public void bindData(BlockCells blockCells, LVideoCell cell, ItemActionListener actionListener) {
        super.bindData(blockCells, cell, actionListener);

        LVImageBindUtils.bindCoverDefault(cell, coverImg, 1, 3,
                coverWidth, coverHeight);

        LabelStyleHelper.applyLabelStyle(cornerLabel, LongVideoCellUtils.getLabel(cell),
                false, actionListener.getUiConf());

        ImmersionInfo info = LongVideoCellUtils.getImmersionInfo(cell);
        // Without immersion info, type and detail return to their initial defaults.
        if (info != null) {
            cellType2 = info.type;
            cellDetail = info.detail;
        } else {
            cellType2 = 0;
            cellDetail = 0L;
        }
    }

    /**
     * Shows the playing indicator; DeepInFrameLayout calls it on the element that just took focus,
     * after resetFocusState.
     */
    public void stopPlaying() {
        playingView.show();
    }

    /**
     * Hides the playing indicator and restarts the focus light. DeepInFrameLayout calls it on
     * every tracked element when focus moves, including the one about to be shown as playing.
     */
    public void resetFocusState() {
        playingView.hide();
        focusLightView.startAnimation();
    }

    public void playVideo(boolean autoPlay) {
        // The parameter shadows any field of the same name; a false value returns at once.
        if (!autoPlay) {
            return;
        }
        // Looks up the scene through the context; when none is found, the play is reported without
        // any visibility checks.
        Scene topScene = (Scene) getContext().getSystemService("scene");
        if (topScene != null) {
            NavigationScene navigationScene = topScene.getNavigationScene();
            Scene currentScene = null;
            if (navigationScene != null) {
                currentScene = navigationScene.getCurrentScene();
            }
            // No report is made while a detail player is the current scene, or while the current
            // scene's provided scene is hidden.
            if (currentScene instanceof DetailPlayerScene) {
                return;
            } else if (currentScene instanceof SceneProvider) {
                SceneProvider sceneProvider = (SceneProvider) currentScene;
                if (!sceneProvider.getScene().isVisible()) {
                    return;
                }
            }
        }
        // Reports the play with the stored type and detail, then signals the focus listener.
        listener.reportPlay(cellType2, cellDetail, false, 1000);
        focusListener.onFocus();
    }

    @Override
    protected void setUIControl(ChannelUiConf uiConf) {
        if (uiConf != null) {
            // Uses autoPlay as a once flag: the gray, border and cover styles are applied on the
            // first call with a non-null config, and later calls do nothing.
            if (!autoPlay) {
                ChannelStyleUtils.applyImageGray(uiConf, coverImg);

                ChannelStyleUtils.applyBorderDefault(uiConf, this);

                ChannelStyleUtils.applyCoverDefault(uiConf, coverImg, CornerStyle.ALL.INSTANCE);

                autoPlay = true;
            }
        }
    }

    public int getPos() {
        return this.pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCellType() {
        return cell.getCell_type();
    }

    public String getCellTitle() {
        return cell.getTitle();
    }

    /**
     * Prefers the album's log_pb, then the episode's album log_pb, and returns an empty string
     * when the cell has neither.
     */
    public String getLogPbString() {
        if (cell.album != null) {
            return cell.album.log_pb;
        } else if (cell.episode != null) {
            return cell.episode.businessModel.log_pb_album;
        }
        return "";
    }
}
