/*
 * Hands QR code generation for an ImageView to a background thread through one shared instance,
 * holding the view only through a weak reference; QrCodeLoadRunnable does the drawing and runs the
 * optional callback.
 */
package com.alvabex.tv.plugin.tvbase.common.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.concurrent.ThreadPlus;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/*
 * 异步加载二维码图片，并在视图上设置该图片
 */
public final class AsyncQrCodeCallbackLoader {
    public static final AsyncQrCodeCallbackLoader INSTANCE = new AsyncQrCodeCallbackLoader();

    private AsyncQrCodeCallbackLoader() {

    }

    public final void loadQrCodeAsync(ImageView imageView, String url, int requiredWidth, int requiredHeight, Function0<Unit> callback) {
        // A null view or a null or empty url returns at once, so no code is generated and the
        // callback is never invoked.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        WeakReference<ImageView> imageViewRef = new WeakReference<>(imageView);
        ThreadPlus.submitRunnable(new QrCodeLoadRunnable(url, requiredWidth, requiredHeight, imageViewRef, callback));
    }
}
