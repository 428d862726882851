/*
 * Renders one poster card of a four-card row: either a fixed 204x114 dp cover with corner label,
 * bottom-left hint, title and subtitle, or a plain "more" card. bindCell stores the hide flags,
 * lets the base class bind the cell, then fills the views and sets the card height from which
 * texts can show. The focus listener reads those flags and the following field to switch title and
 * subtitle visibility between the normal and focused states. setUIControl applies channel styling
 * such as grey, border, focus light, corner radius and VIP colours, and reverts to normal colours
 * when VIP styling is off.
 */
package com.alvabex.tv.plugin.longvideo.base.item.four;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RightTopLabel;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;

public class FourImageNormalElement extends BaseVideoItemView {

    /**
     * The cover size is used both for the layout params and for the image request in bindCell, so
     * a change here keeps the two in step.
     */
    private final static int cardHeight = VUIUtils.dp2px(114.0F);
    private final static int cardWidth = VUIUtils.dp2px(204.0F);
    ShadowRelativeLayout coverLayout;
    TextView titleView;
    TextView subTitleView;
    boolean hideTitle; // 是否隐藏普通态的标题文本
    boolean hideSubtitle; // 是否隐藏焦点态的副标题文本
    private FocusLightView focusLightView;
    /**
     * Starts at the theme radius. setUIControl may replace it with the channel's cardRound, and
     * bindCell applies whatever value is current when it binds.
     */
    private int cornerRadius = (int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    private AsyncImageView coverImage;
    private RightTopLabel cornerLabel;
    private TextView moreView;
    private long itemId;
    private TextView bottomLeftHint;
    /**
     * Copied from the channel config in setUIControl and passed to the bottom label, so its hint
     * can be drawn grey.
     */
    private boolean needGrey = false;

    public FourImageNormalElement(Context context) {
        super(context);
    }

    public FourImageNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourImageNormalElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Views are looked up after the base class has inflated getLayoutResource(), so this must run
     * after super.initView.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        coverLayout = findViewById(R.id.card_cover_Layout);
        coverImage = findViewById(R.id.card_image);
        bottomLeftHint = findViewById(R.id.card_left_bottom_hint);
        titleView = findViewById(R.id.card_title);
        subTitleView = findViewById(R.id.card_sub_title);
        moreView = findViewById(R.id.card_more);
        cornerLabel = findViewById(R.id.card_right_top_label);
        this.focusLightView = findViewById(R.id.focus_light_view);
        bottomLeftHint.getPaint().setFakeBoldText(true);
        // Focus drives both styling and which texts show. A focused card gets a bold title and,
        // when allowed, the subtitle; an unfocused card hides the subtitle. The visibility part is
        // skipped for the "more" card (following true), whose texts bindCell keeps gone.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);
                coverLayout.setSelected(hasFocus);
                titleView.getPaint().setFakeBoldText(hasFocus);
                if (hasFocus) {
                    focusListener.onFocus();
                    // Invalidates the parent so it redraws with this card focused.
                    if (v.getParent() instanceof View) {
                        ((View) v.getParent()).invalidate();
                    }
                }
                if (!following) {
                    if (hasFocus) {
                        UIUtils.setViewVisibility(titleView, View.VISIBLE);
                        if (hideSubtitle || subTitleView.getText().toString().isEmpty()) {
                            UIUtils.setViewVisibility(subTitleView, View.GONE);
                        } else {
                            UIUtils.setViewVisibility(subTitleView, View.VISIBLE);
                        }
                    } else {

                        // INVISIBLE rather than GONE keeps the title's space, so the layout below
                        // it does not shift when focus leaves.
                        if (hideTitle || titleView.getText().toString().isEmpty()) {
                            UIUtils.setViewVisibility(titleView, View.INVISIBLE);
                        } else {
                            UIUtils.setViewVisibility(titleView, View.VISIBLE);
                        }
                        UIUtils.setViewVisibility(subTitleView, View.GONE);
                    }
                }
            }
        });
        setOnClickListener(clickListener);

        // Turns off the base class's gap, border width and focus scale animation for this card.
        setGap(0f);
        setBorderWidth(0);
        setShowScaleAni(false);
    }


    /**
     * Flags must be stored before bindData, because the focus listener reads them on the next
     * focus change. A null cell (a missing position of the row) hides the card and binds nothing.
     */
    public void bindCell(BlockCells block, LVideoCell cell, ItemActionListener listener, boolean hideTitle, boolean hideSubtitle) {
        // A null cell leaves the card INVISIBLE, which keeps its slot in the row. The method then
        // returns before any flag or data changes.
        setVisibility(cell != null ? View.VISIBLE : View.INVISIBLE);
        if (cell == null) {
            return;
        }
        this.hideTitle = hideTitle;
        this.hideSubtitle = hideSubtitle;
        super.bindData(block, cell, listener);
        // Reapplied on every bind, since the same view can be reused for another cell.
        coverLayout.getLayoutParams().width = cardWidth;
        coverLayout.getLayoutParams().height = cardHeight;

        itemId = this.block.getBlock().getId();
        // The "more" card shows only a background image and the more text. following is set so
        // that the focus listener leaves its texts hidden.
        if (this.cell.isMore) {
            UIUtils.setViewVisibility(this.cornerLabel, View.GONE);
            this.following = true;
            // One category gets its own background. Any other category, including null, uses the
            // default, because equals is called on the literal.
            if ("subv_xg_lvideo_tv_child".equals(category)) {
                coverImage.setActualImageResource(R.drawable.ic_more_bg_child);
            } else {
                coverImage.setActualImageResource(R.drawable.ic_more_bg);
            }
            UIUtils.setViewVisibility(bottomLeftHint, View.GONE);
            UIUtils.setViewVisibility(titleView, View.GONE);
            UIUtils.setViewVisibility(subTitleView, View.GONE);
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            UIUtils.setViewVisibility(moreView, View.VISIBLE);
        } else {
            // uiConf stays null without a listener, and the label helpers below receive it as is.
            ChannelUiConf uiConf = null;
            if (listener != null) {
                uiConf = listener.getUiConf();
            }
            this.following = false;
            UIUtils.setViewVisibility(bottomLeftHint, View.VISIBLE);
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            UIUtils.setViewVisibility(moreView, View.INVISIBLE);

            coverImage.setRoundRadius(cornerRadius);
            LVImageBindUtils.bindCoverDefault(cell, coverImage, 1, 3, cardWidth, cardHeight);
            titleView.setText(LongVideoCellUtils.getTitleWithDefault(cell));
            if (hideTitle || titleView.getText().toString().isEmpty()) {
                UIUtils.setViewVisibility(titleView, View.INVISIBLE);
            } else {
                UIUtils.setViewVisibility(titleView, View.VISIBLE);
            }
            LongVideoCellUtils.setBottomLabel(bottomLeftHint, cell, selected, needGrey, false, uiConf);

            cornerLabel.setCornerStyle(CornerStyle.ALL.INSTANCE);
            LabelStyleHelper.applyLabelStyle(cornerLabel, LongVideoCellUtils.getLabel(cell), false, uiConf);
            subTitleView.setText(LongVideoCellUtils.getSubtitle(cell));
            // A non-empty subtitle is bound INVISIBLE, not VISIBLE: it appears only once the focus
            // listener shows it.
            if (hideSubtitle || subTitleView.getText().toString().isEmpty()) {
                UIUtils.setViewVisibility(subTitleView, View.GONE);
            } else {
                UIUtils.setViewVisibility(subTitleView, View.INVISIBLE);
            }
            // The height depends on which texts can appear. No subtitle gives 169 dp, a subtitle
            // with a hidden title gives 150 dp, and both texts give 181 dp. Example: hideSubtitle
            // false, a non-empty subtitle and hideTitle true give 150 dp. following is always
            // false on this branch.
            if (hideSubtitle || following || LongVideoCellUtils.getSubtitle(cell).isEmpty()) {
                getLayoutParams().height = VUIUtils.dp2px(169.0F);
            } else {
                if (hideTitle) {
                    getLayoutParams().height = VUIUtils.dp2px(150.0F);
                } else {
                    getLayoutParams().height = VUIUtils.dp2px(181.0F);
                }
            }
        }
    }

    @Override
    protected void setUIControl(ChannelUiConf uiConf) {
        // autoPlay works as a one-time guard here: the first non-null config applies channel
        // styling and then sets it, so later calls skip this block.
        if (uiConf != null && !this.autoPlay) {
            this.needGrey = uiConf.needGrey;
            ChannelStyleUtils.applyImageGray(uiConf, coverImage);
            ChannelStyleUtils.applyBorderDefault(uiConf, coverLayout);
            ChannelStyleUtils.applyFocusLight(uiConf, focusLightView);
            if (uiConf.cardRound > 0) {
                this.cornerRadius = VUIUtils.dp2px(uiConf.cardRound);
            } else {
                this.cornerRadius = (int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
            }
            if (uiConf.isUseTicketPlayUi) {
                applyVipStyle();
            }
            this.autoPlay = true;
        }
        // Reverts the VIP colours only when showCover is set, which applyVipStyle does.
        // applyNormalStyle clears it, so the revert runs once per switch.
        if ((uiConf == null || !uiConf.isUseTicketPlayUi) && showCover) {
            applyNormalStyle();
        }
    }

    /**
     * Applies the VIP look, a gradient border with VIP text colours. It also sets showCover so
     * that a later non-VIP config can undo it.
     */
    private void applyVipStyle() {
        coverLayout.setIsVip(true);
        coverLayout.setBorderColor(ResourcesKt.getResColor(R.color.vip_tv_gradient_start_color), ResourcesKt.getResColor(R.color.vip_tv_gradient_end_color));
        titleView.setTextColor(ResourcesKt.getResColorStateList(R.color.selector_vip_text_light_50));
        subTitleView.setTextColor(ResourcesKt.getResColor(R.color.detail_scene_vip_color));
        showCover = true;
    }

    private void applyNormalStyle() {
        coverLayout.setIsVip(false);
        coverLayout.setBorderColor(-1);
        titleView.setTextColor(ResourcesKt.getResColorStateList(R.color.white_90_70_selector));
        subTitleView.setTextColor(ResourcesKt.getResColor(R.color.white_70));
        showCover = false;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.ui_card;
    }
}
