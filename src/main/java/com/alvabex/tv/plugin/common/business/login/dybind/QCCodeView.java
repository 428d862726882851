/*
 * Declares the view a QR-code flow drives: showing the code image with its text, dismissing or
 * refreshing it, and reporting its scene. DefaultImpls fills in default arguments for
 * showQCCodeImage.
 */
package com.alvabex.tv.plugin.common.business.login.dybind;

public interface QCCodeView{

    void showQCCodeImage(String qcCodeUrl, String bindText, boolean canSwitchFullScreen);
    void dismissQCCodeDialog();
    void refreshQCCode();
    ConnectQCCodeBizType getConnectQCCodeBizType();

    // 默认参数：mask 第2位表示 bindText 取 ""，第3位表示 canSwitchFullScreen 取 true
    final class DefaultImpls {
        public static void showQCCodeImage(QCCodeView view, String qcCodeUrl, String bindText,
                                           boolean canSwitchFullScreen, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showQCCodeImage");
            }
            // Example: mask 6 passes "" and true whatever was given; mask 0 passes both through.
            view.showQCCodeImage(qcCodeUrl, (mask & 2) != 0 ? "" : bindText, (mask & 4) != 0 ? true : canSwitchFullScreen);
        }
    }

}
