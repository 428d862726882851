/*
 * Title overlay view inflated from one layout: a title line, an optional operation tip, labels and
 * a description. bind fills them from a StreamBean and makes the view visible, fading in when
 * asked. dismiss hides the view either at once or through a fade-out. Both animator sets are built
 * on first use and reused. The view starts GONE, and TitleLayer reads its visibility to decide
 * whether the title is showing.
 */
package com.alvabex.tv.plugin.common.business.videolayer.title;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.TvLabelHelper;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

public class TitleView extends RelativeLayout {
    private TextView titleText;
    private TextView tipText;
    private TextView descText;
    private ViewGroup labelContainer;

    /**
     * Album whose labels were last bound, set in bindLabels.
     */
    private long albumId;

    private AnimatorSet showAnimatorSet;
    private AnimatorSet dismissAnimatorSet;

    public TitleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_layer_video_title_unified, this);
        titleText = (TextView) findViewById(R.id.lv_title);
        tipText = (TextView) findViewById(R.id.tip_tv);
        descText = (TextView) findViewById(R.id.tv_video_desc);
        labelContainer = (ViewGroup) findViewById(R.id.video_label_container);
        setVisibility(View.GONE);
    }

    public void bind(StreamBean streamBean, String videoTitle, boolean platformActive, boolean hideTip) {
        titleText.setText(videoTitle);
        if (streamBean != null && (albumId != 0 || albumId != streamBean.businessModel.album_id)) {
            bindLabels(streamBean);
            bindDesc(streamBean);
        }
        if (!hideTip) {
            showOperationTip();
        } else {
            tipText.setText("");
            tipText.setVisibility(GONE);
        }
        // Cancelling a running fade-out also fires its end listener, which hides the view and
        // resets alpha to 1. The visibility check below then sees GONE, and the view is shown
        // again.
        if (dismissAnimatorSet != null && dismissAnimatorSet.isStarted()) {
            dismissAnimatorSet.cancel();
        }
        // A view that is already visible is left as is, with no fade-in restart.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        // Visibility is set before the fade starts, and the fade itself begins at alpha 0.
        if (platformActive) {
            getShowAnimator().start();
        } else {
            setVisibility(View.VISIBLE);
        }

    }

    private void bindLabels(StreamBean streamBean) {
        albumId = streamBean.businessModel.album_id;
        // Old labels are cleared so rebinding does not pile up views.
        if (labelContainer.getChildCount() > 0) {
            labelContainer.removeAllViews();
        }
        if (streamBean.businessModel.albumRtLabel != null) {
            LabelConstants.LabelInfo labelInfo = streamBean.businessModel.albumRtLabel;
            TextView tagLabel = TvLabelHelper.createTagLabel(getContext(), labelInfo.text);
            // The helper may return null, and such labels are skipped; the container is shown only
            // if at least one label was added.
            if (tagLabel != null) {
                labelContainer.addView(tagLabel);
            }
        }

        TextView subLabel = TvLabelHelper.createSubLabel(getContext(), streamBean.businessModel.albumTypeStr);
        if (subLabel != null) {
            labelContainer.addView(subLabel);
        }
        UIUtils.setViewVisibility(labelContainer, labelContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindDesc(StreamBean streamBean) {
        SpannableStringBuilder albumDesc = streamBean.businessModel.albumDesc;
        ViewGroup.LayoutParams descLp = descText.getLayoutParams();
        if (descLp != null) {
            if (albumDesc != null && albumDesc.length() > 0) {
                descText.setText(albumDesc);
                // An empty description collapses the text to height 0 instead of hiding it;
                // nothing changes if the view has no layout params yet.
                descLp.height = LayoutParams.WRAP_CONTENT;
            } else {
                descText.setText("");
                descLp.height = 0;
            }
            descText.setLayoutParams(descLp);
        }
    }

    public void showOperationTip() {
        // The preference defaults to true, so the tip stays hidden until false is stored under
        // isFirstShowOperation.
        if (SharedPrefHelper.getInstance().getBoolean("default_settings", "isFirstShowOperation", true)) {
            tipText.setVisibility(GONE);
            return;
        }
        tipText.setVisibility(VISIBLE);
        SpannableString ss = new SpannableString(getContext().getString(R.string.change_video_source_tip));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF2056"));
        // The first five characters of the tip string get the accent colour, so the string
        // resource must be at least five characters long.
        ss.setSpan(colorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipText.setText(ss);
    }

    public void dismiss(boolean controller) {
        // Already gone: nothing to do, and no fade-out is started.
        if (getVisibility() == View.GONE) {
            return;
        }
        if (controller) {
            getDismissAnimator().start();
        } else {
            setVisibility(GONE);
        }
    }

    public Animator getShowAnimator() {
        if (showAnimatorSet == null) {
            showAnimatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            // Show and dismiss use the same curve and the same 300 ms length.
            showAnimatorSet.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
            showAnimatorSet.setDuration(300);
            showAnimatorSet.play(alphaAnimator);
        }
        return showAnimatorSet;
    }

    public Animator getDismissAnimator() {
        if (dismissAnimatorSet == null) {
            dismissAnimatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            dismissAnimatorSet.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
            dismissAnimatorSet.setDuration(300);
            dismissAnimatorSet.play(alphaAnimator);
            dismissAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restoring alpha to 1 matters because the non-animated paths only toggle
                    // visibility; without it, a later instant show would stay transparent.
                    setVisibility(GONE);
                    setAlpha(1f);
                    setTranslationY(0f);
                }
            });
        }
        return dismissAnimatorSet;
    }
}
