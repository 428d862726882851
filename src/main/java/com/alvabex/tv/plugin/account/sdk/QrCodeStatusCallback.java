/*
 * Fixes the x30_d type parameter to QrCodeResult for BDAccountPresenter's status polling.
 */
package com.alvabex.tv.plugin.account.sdk;

import com.bytedance.sdk.account.x30_d;
import com.alvabex.tv.plugin.common.business.login.QrCodeResult;

public abstract class QrCodeStatusCallback extends x30_d<QrCodeResult> {
}
