/*
 * Runs on a background thread and renders a QR code from the stored url and sizes. It then posts a
 * main-thread step that sets the bitmap on the weakly held view and runs the optional callback.
 */
package com.alvabex.tv.plugin.tvbase.common.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alvabex.utility.GlobalHandler;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

final class QrCodeLoadRunnable implements Runnable {

    @Override
    public final void run() {
        final Bitmap bitmap = com.alvabex.ott.qrcode.QrCodeGenerator.createQrCode(this.url, this.width, this.height);
        // When generation returns null nothing is posted, so the callback never runs for a failed
        // code.
        if (bitmap != null) {
            GlobalHandler.getMainHandler().post((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    ImageView imageView = (ImageView) viewRef.get();
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }

                    // The callback runs even if the view has already been collected, so the caller
                    // learns the task finished whether or not the image was shown.
                    Function0 function = callback;
                    if (function != null) {
                        function.invoke();
                    }

                }
            }));
        }

    }

    QrCodeLoadRunnable(String url, int width, int height, WeakReference viewRef, Function0 callback) {
        super();
        this.url = url;
        this.width = width;
        this.height = height;
        this.viewRef = viewRef;
        this.callback = callback;
    }

    final String url;
    final int width;
    final int height;
    final WeakReference viewRef;
    final Function0 callback;
}
