package com.alvabex.tv.plugin.service.antiaddiction.api;

import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean;

/**
 * The anti-addiction toast shown over a page.
 */
public interface IAntiAddictionToastView {

    void showToast(AntiAddictionBean.ToastBean toast, String pageType);

    void setToastVisible(boolean withAnim);

    boolean isToastDismissed();
}
