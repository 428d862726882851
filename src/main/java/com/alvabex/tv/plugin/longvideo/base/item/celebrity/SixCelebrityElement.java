/*
 * One celebrity tile: a round avatar inside a focusable layout, with a name below it. initView
 * wires up the views and the focus and click handling. bindData fills the name and avatar from an
 * LVideoCell. setUIControl applies the channel's gray, border and background styling once, using
 * the same corner radius as the focus border and the light view.
 */
package com.alvabex.tv.plugin.longvideo.base.item.celebrity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;

public class SixCelebrityElement extends BaseVideoItemView {

    /**
     * The avatar is requested as a 130dp square; both sizes are converted to pixels once, at class
     * initialization.
     */
    private static final int imageHeight = VUIUtils.dp2px(130);
    private static final int imageWidth = VUIUtils.dp2px(130);
    /**
     * Shared by the focus border selector, the focus light view and the channel border and
     * background, so all the outlines match.
     */
    private static final int cornerRadius = VUIUtils.dp2px(67);
    private AsyncImageView avatarView;
    private View avatarBgView;
    private ShadowRelativeLayout avatarLayout;
    TextView nameView;
    private FocusLightView focusLightView;

    public SixCelebrityElement(Context context) {
        super(context);
    }

    public SixCelebrityElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixCelebrityElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects the layout to contain aiv_author_layout, with aiv_author, aiv_author_bg and
     * focus_light_view inside it, plus tv_author_name. Focus and clicks are handled on the avatar
     * layout, not on the element itself.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        avatarLayout =findViewById(R.id.aiv_author_layout);
        nameView = findViewById(R.id.tv_author_name);
        avatarView = avatarLayout.findViewById(R.id.aiv_author);
        avatarBgView = avatarLayout.findViewById(R.id.aiv_author_bg);
        focusLightView = avatarLayout.findViewById(R.id.focus_light_view);
        avatarLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name follows the avatar's focus: it is activated and fake-bold while focused
                // and goes back to plain when focus leaves. focusListener is told only when focus
                // is gained.
                nameView.setActivated(hasFocus);
                nameView.getPaint().setFakeBoldText(hasFocus);
                if (hasFocus) {
                    focusListener.onFocus();
                }
            }
        });
        avatarLayout.setOnClickListener(clickListener);
        avatarView.setBackground(FocusDrawableUtilsKt.makeRoundBorderSelector(cornerRadius));
        focusLightView.setCornerRadius(cornerRadius);
        // The element yields focus to its descendants, so the avatar layout takes focus and the
        // focus listener above fires.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setShowShadow(false);
        avatarLayout.setShowShadow(false);
    }

    @Override
    public void bindData(BlockCells block, LVideoCell celebrity, ItemActionListener listener) {
        // Base binding runs first. Then the name is set from the cell's title, with a default, and
        // the cover is loaded into the avatar at the 130dp size.
        super.bindData(block, celebrity, listener);

        UIUtils.setTxtAndAdjustVisible(nameView, LongVideoCellUtils.getTitleWithDefault(celebrity));
        LVImageBindUtils.bindCoverDefault(celebrity,avatarView,2,2,imageWidth,imageHeight);
    }


    @Override
    protected void setUIControl(ChannelUiConf uiConf) {
        // Channel styling is applied only once
        if (uiConf != null && !this.autoPlay) {
            // Reached only while autoPlay is false, and setting it to true below blocks later
            // calls. A null uiConf leaves it false, so a later non-null config still gets applied.
            ChannelStyleUtils.applyImageGray(uiConf, (ImageView) avatarView);
            ChannelStyleUtils.applyBorder(uiConf, avatarView, cornerRadius);
            ChannelStyleUtils.applyButtonBg(uiConf, avatarBgView, cornerRadius);
            this.autoPlay = true;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_six_celebrity_element;
    }
}
