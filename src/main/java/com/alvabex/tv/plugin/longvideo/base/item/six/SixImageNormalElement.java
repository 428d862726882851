/*
 * Draws one card of a six-image block: a 130x181dp cover, a title, a bottom hint and a top-right
 * label, or a "more" card when the cell has isMore set. setUIControl applies channel styling once
 * and sets needGrey, which bindData passes to the bottom label, so styling must run before binding
 * for grey to take effect. Focus changes mark this view and its cover as selected, bold the title,
 * and notify focusListener when focus is gained.
 */
package com.alvabex.tv.plugin.longvideo.base.item.six;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RightTopLabel;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;

public class SixImageNormalElement extends BaseVideoItemView {
    private AsyncImageView coverImage;
    private FocusLightView focusLightView;
    private RightTopLabel rightTopLabel;
    private TextView leftBottomHint;
    private TextView moreView;
    private boolean needGrey = false;

    ShadowRelativeLayout coverLayout;
    TextView titleView;

    /**
     * Computed once at class load; used both for the cover layout size and for the image request.
     */
    private final static int CARD_WIDTH = VUIUtils.dp2px(130);
    private final static int CARD_HEIGHT = VUIUtils.dp2px(181);

    public SixImageNormalElement(Context context) {
        super(context);
    }

    public SixImageNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixImageNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView(Context context) {
        super.initView(context);
        coverLayout = findViewById(R.id.card_cover_Layout);
        coverImage = findViewById(R.id.card_image);
        titleView = findViewById(R.id.card_title);
        leftBottomHint = findViewById(R.id.card_left_bottom_hint);
        moreView = findViewById(R.id.card_more);
        rightTopLabel = findViewById(R.id.card_right_top_label);
        focusLightView = findViewById(R.id.focus_light_view);

        leftBottomHint.getPaint().setFakeBoldText(true);

        // Only gaining focus calls focusListener; losing focus just clears the selection and the
        // bold title.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);
                coverLayout.setSelected(hasFocus);
                titleView.getPaint().setFakeBoldText(hasFocus);
                if (hasFocus) {
                    focusListener.onFocus();
                }
            }
        });
        setOnClickListener(clickListener);
        setGap(0);
        setBorderWidth(0);
        this.setShowScaleAni(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ui_card;
    }


    @Override
    public void bindData(BlockCells channelData, LVideoCell cellData, ItemActionListener listener) {
        // A null cell (a missing slot of the block) hides the card and binds nothing.
        setVisibility(cellData != null ? View.VISIBLE : View.INVISIBLE);
        if (cellData == null) {
            return;
        }
        // Base binding runs before the inherited cell and category fields are read below.
        super.bindData(channelData, cellData, listener);
        // The cover is forced to 130x181dp on every bind, whatever size the layout set.
        coverLayout.getLayoutParams().width = CARD_WIDTH;
        coverLayout.getLayoutParams().height = CARD_HEIGHT;
        // A more card sets following, hides the label and title, and shows the more text over a
        // fixed background.
        if (cell.isMore) {
            following = true;
            UIUtils.setViewVisibility(rightTopLabel, View.GONE);
            // The category subv_xg_lvideo_tv_child selects a separate background; any other
            // category, including null, gets the default one.
            if ("subv_xg_lvideo_tv_child".equals(category)){
                coverImage.setImageResource(R.drawable.ic_more_bg_child);
            }else {
                coverImage.setImageResource(R.drawable.ic_more_bg);
            }
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            UIUtils.setViewVisibility(moreView, View.VISIBLE);
            UIUtils.setViewVisibility(titleView, View.INVISIBLE);
        } else {
            ChannelUiConf conf = null;
            if (listener != null) {
                conf = listener.getUiConf();
            }
            following = false;
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            UIUtils.setViewVisibility(moreView, View.INVISIBLE);
            //set image
            LVImageBindUtils.bindCoverDefault(cellData, coverImage, 2, 3, CARD_WIDTH, CARD_HEIGHT);

            //set text
            if (LongVideoCellUtils.getTitleWithDefault(cellData).isEmpty()) {
                // The title is read twice. An empty title removes the view from layout with GONE
                // rather than leaving a blank line.
                UIUtils.setViewVisibility(titleView, View.GONE);
            } else {
                UIUtils.setViewVisibility(titleView, View.VISIBLE);
                titleView.setText(LongVideoCellUtils.getTitleWithDefault(cellData));
            }
            // needGrey comes from the last setUIControl call and is false until one has run.
            LongVideoCellUtils.setBottomLabel(leftBottomHint, cellData, selected, needGrey, false, conf);

            //label
            rightTopLabel.setCornerStyle(CornerStyle.ALL.INSTANCE);
            LabelStyleHelper.applyLabelStyle(rightTopLabel, LongVideoCellUtils.getLabel(cellData), false, conf);
        }
        // The element height is set to 235.5dp after both branches.
        getLayoutParams().height = VUIUtils.dp2px(235.5f);
    }

    @Override
    protected void setUIControl(ChannelUiConf conf) {
        // autoPlay serves as the applied flag here: after the first non-null config it is set true
        // and later calls return at once, so the first config applied is the one kept.
        if (conf == null || autoPlay) {
            return;
        }
        needGrey = conf.needGrey;

        ChannelStyleUtils.applyImageGray(conf, (ImageView) coverImage);
        //Focus
        ChannelStyleUtils.applyBorderDefault(conf, coverLayout);
        // Border and focus light follow the config; the cover corners are rounded only when
        // cardRound is positive.
        ChannelStyleUtils.applyFocusLight(conf, focusLightView);
        //cover
        if (conf.cardRound > 0)
            ChannelStyleUtils.applyCoverDefault(conf, coverImage, CornerStyle.ALL.INSTANCE);

        autoPlay = true;
    }
}
