/*
 * Shows a card over the video player with a cover, a title, a score or label line and a genre,
 * year and area line, all taken from a StreamBean, plus a play button. Callers first set the video
 * layer and the data, then call showLayer. That reports a button-show event, turns on the player's
 * focus mode and fades the card in. hide turns focus mode off and notifies the dismiss listener. A
 * button click stores a settings flag, reports the click with the current playback position and
 * hides the card. Other key releases hide the card and, unless they are back keys, are forwarded
 * to the player.
 */
package com.alvabex.tv.plugin.feed.layer.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.text.DecimalFormat;

public class KzpCardLayer extends RelativeLayout {

    private BaseVideoLayer videoLayer;
    private AsyncImageView coverImage;
    private TextView titleText;
    private TextView describeText;
    private TextView bottomDescText;

    private CommonButton playButton;
    private StreamBean streamData;
    /**
     * Resolved from the service locator once per instance when it is constructed, and shared by
     * the show report and the click report.
     */
    private final StreamActionService actionReporter =
            PluginServiceLocator
                    .obtainService(ActionComponents.class).getStreamActionService();

    RelativeLayout cardLayout;
    TextView tipText;

    public KzpCardLayer(Context context) {
        super(context);
        // initViews inflates the layout and binds every view field, and the other methods use
        // those fields without null checks.
        initViews();
    }

    public void setVideoLayer(BaseVideoLayer videoLayer) {
        this.videoLayer = videoLayer;
    }

    public void setData(StreamBean streamBean) {
        // A null bean leaves the views and streamData unchanged, so later reports still use the
        // previous item.
        if (streamBean == null) {
            return;
        }
        coverImage.setUrl(getCoverUrl(streamBean));
        // Without long-video info only the cover changes (to an empty URL), but streamData is
        // still replaced below.
        if (streamBean.getHomo_lvideo_info() != null) {
            titleText.setText(streamBean.getHomo_lvideo_info().getTitle());

            int rating_score = streamBean.getHomo_lvideo_info().getRating_score();
            // Scores above 50 are divided by 10 and shown with one decimal in orange, for example
            // 87 → 8.7 → "8.7". A score of 50 or less falls back to the bottom label.
            if (rating_score > 50) {
                DecimalFormat df = new DecimalFormat(".0");
                String newScore = df.format((float) rating_score / 10);
                bottomDescText.setTextColor(Color.parseColor("#E6721E"));
                bottomDescText.setText(newScore);
            } else {
                // Cleared first so a card reused for a new item does not keep the old score when
                // the new item has no label.
                bottomDescText.setText("");
                if (!TextUtils.isEmpty(streamBean.getHomo_lvideo_info().getBottom_label())) {
                    bottomDescText.setText(streamBean.getHomo_lvideo_info().getBottom_label());
                }
                bottomDescText.setTextColor(ResourcesKt.getResColor(R.color.white_70));
            }

            // Parts are joined with a middle dot, for example type name, then year if positive,
            // then first area: "X·2019·Y".
            String desText = streamBean.getHomo_lvideo_info().getAlbum_type_name();
            if (streamBean.getHomo_lvideo_info().getYear() > 0) {
                desText += "·" + streamBean.getHomo_lvideo_info().getYear();
            }
            String area = null;
            // Only the first area entry is used; a null first entry or an empty list counts as
            // empty.
            if (streamBean.getHomo_lvideo_info().getArea() != null
                    && !streamBean.getHomo_lvideo_info().getArea().isEmpty() && !TextUtils
                    .isEmpty(streamBean.getHomo_lvideo_info().getArea().get(0))) {
                area = streamBean.getHomo_lvideo_info().getArea().get(0);
                desText += "·" + area;
            }
            describeText.setText(desText);
        }
        // Stored after the views are filled; both reportButtonShow and reportCardClick read it.
        streamData = streamBean;
    }

    public void showLayer() {
        reportButtonShow();
        // Focus mode stays on while the card is up; hide switches it back off.
        VideoContext.getVideoContext(getContext()).setFocusModeState(true);
        UIUtils.setViewVisibility(tipText, View.GONE);
        showCard();
    }

    /**
     * Can also be called on its own, which skips the show report, the focus-mode change and hiding
     * the tip.
     */
    public void showCard() {
        UIUtils.setViewVisibility(this, View.VISIBLE);
        UIUtils.setViewVisibility(cardLayout, View.VISIBLE);
        //first btn gain focus when show
        playButton.requestFocus();

        // The whole view is reset to opaque while only the card container fades from 0 to 1 over
        // 400 ms on an ease-in-out cubic curve.
        setAlpha(1);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.f);
        valueAnimator.setDuration(400);
        valueAnimator
                .setInterpolator(new CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                cardLayout.setAlpha(value);
            }
        });
        valueAnimator.start();
    }

    public void hide() {
        // Focus mode is reset only if the view was visible, but the dismiss listener below runs on
        // every call, including repeated ones.
        if (getVisibility() == VISIBLE) {
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
            UIUtils.setViewVisibility(this, View.GONE);
        }

        if (dismissListener != null) {
            dismissListener.onCompleted();
        }
    }

    /**
     * Holds a single listener; setOnDismissListener replaces any earlier one.
     */
    private PopViewItem.PopViewDoneCallback dismissListener;


    public void initViews() {
        inflate(getContext(), R.layout.layout_video_kzp, this);
        cardLayout = findViewById(R.id.kzp_card);
        bottomDescText = findViewById(R.id.bottom_desc);
        coverImage = findViewById(R.id.kzp_video_cover);
        titleText = findViewById(R.id.tv_video_title);
        titleText.setSelected(true);
        titleText.getPaint().setFakeBoldText(true);
        tipText = findViewById(R.id.kzp_tip);
        describeText = findViewById(R.id.tv_video_describe);
        playButton = findViewById(R.id.btn_kzp);
        playButton.setActivated(false);
        playButton.setIgnoreAni(true);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written first, then the click is reported, and hide runs last, so
                // the dismiss listener fires after the report.
                PluginSettings.inst().mKzpCardHasClicked.set(1);
                reportCardClick();
                hide();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases act here. Center and enter are skipped so the focused play button
        // handles them through its click listener.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
                && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            hide();

            //back keys only close the card, other keys are forwarded to the player
            if (event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE
                    && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                VideoContext videoContext = VideoContext.getVideoContext(getContext());
                videoContext.dispatchKeyCodeClick(event.getKeyCode());
            }
        }
        // Every event still goes to normal dispatch, so child views also receive keys that just
        // hid the card.
        return super.dispatchKeyEvent(event);
    }

    private String getCoverUrl(StreamBean streamBean) {
        // Returns an empty string rather than null when any link in the chain is missing, so
        // setUrl always gets a non-null value.
        if (streamBean == null
                || streamBean.getHomo_lvideo_info() == null
                || streamBean.getHomo_lvideo_info().getVertical_cover() == null
                || streamBean.getHomo_lvideo_info().getVertical_cover().getUrl() == null) {
            return "";
        } else {
            return streamBean.getHomo_lvideo_info().getVertical_cover().getUrl();
        }
    }

    void reportCardClick() {
        if (streamData == null) {
            return;
        }
        // Needs setVideoLayer to have been called, since the current playback position is read
        // from that layer's state inquirer.
        actionReporter.reportStreamAction(getContext(),
                streamData, streamData.businessModel.category_name
                , videoLayer.getVideoStateInquirer().getCurrentPosition(),
                1, "sticker", "sticker");
    }

    private void reportButtonShow() {
        if (streamData == null) {
            return;
        }
        actionReporter.sendStreamText(streamData, "homo_lvideo_button_show", "button_type", "sticker");
    }

    public void setOnDismissListener(PopViewItem.PopViewDoneCallback popViewDoneCallback) {
        dismissListener = popViewDoneCallback;
    }

}
