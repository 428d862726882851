/*
 * Full-screen dialog that shows a QR code for a feedback URL. Calling show shortens the URL built
 * by FeedbackUrlBuilder asynchronously, and when the short link arrives in onNext it is rendered
 * into the image view at a fixed 180 dp square. Meanwhile the cover view slides and fades in and a
 * show event is logged. Calling dismiss cancels the cover animation before closing.
 */
package com.alvabex.tv.plugin.mine.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService;
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator;
import com.alvabex.tv.plugin.mine.backdrop.FeedbackUrlBuilder;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog;
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class PopQRCodeDialog extends ImmersiveDialog {

    final int qrCodeWidth = VUIUtils.dp2px(180);
    final int qrCodeHeight = VUIUtils.dp2px(180);
    ImageView qrImageView;
    private SlideFadeAnimator coverHelper;

    public PopQRCodeDialog(Activity activity) {
        super(activity);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_qrcode_feedback, null);
        View coverView = v.findViewById(R.id.cover_popup_qrcode);
        qrImageView = v.findViewById(R.id.qrcode_feedback_image);
        setContentView(v);

        Window window = getWindow();
        if (window != null) {
            if(window.getDecorView() != null){
                window.getDecorView().setBackground(null);
            }
            // The window background supplies the backdrop, so the dim flag is cleared and the
            // decor view's own background and padding are removed; -1 by -1 is MATCH_PARENT in
            // both directions, so the dialog fills the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(-1, -1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Window animations are turned off so that only coverHelper's slide animates the
            // entry.
            window.setWindowAnimations(0);
        }

        coverHelper = new SlideFadeAnimator(coverView);
        coverHelper.setTranslationDistance(VUIUtils.dp2px(125));
    }

    @Override
    public void show() {
        // The dialog is shown without waiting for the short link; the QR image appears only when
        // onNext delivers it, while completion and error leave the image as it is.
        ShortLinkService.INSTANCE.shortenUrl(FeedbackUrlBuilder.buildFeedbackUrl())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        loadQrCode(s);
                    }
                });
        coverHelper.startAnimation();
        super.show();
        AppLogCompat.onEventV3("show_feedback_qrcode");
    }

    private void loadQrCode(String url) {
        AsyncQrCodeLoader.loadWithShortUrl(qrImageView, url, qrCodeWidth, qrCodeHeight);
    }

    @Override
    public void dismiss() {
        coverHelper.cancelAnimation();
        super.dismiss();
    }
}
