/*
 * Generates a QR code bitmap from a string and shows it in an ImageView, with or without a logo. A
 * settings switch chooses the path. When it is enabled, generation runs on a background thread and
 * the result is posted to the main handler, with the view held only weakly. When it is disabled,
 * generation and display both happen on the calling thread. Every accepted call logs a start
 * event, and then a success or fail event once the outcome is known, all under one event name with
 * a status field.
 */
package com.alvabex.tv.plugin.tvbase.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AsyncQrCodeLoader {
    public static void loadWithShortUrl(ImageView imageView, String content, int width, int height) {
        // Rejects a null view, null content and negative sizes, but lets zero sizes through. load
        // then also rejects empty content, so the start event is logged only for non-empty
        // content.
        if (imageView == null || content == null || width < 0 || height < 0) {
            return;
        }
        load(imageView, content, width, height);
    }

    /*
     * 开启优化时在子线程生成二维码，再回到主线程设置图片
     */
    public static void load(ImageView imageView, final String content, final int width, final int height) {
        if (imageView == null || TextUtils.isEmpty(content)) {
            return;
        }

        logStartEvent();
        boolean shouldAsyncLoad = PluginSettings.inst().mBlockLogicOpt.enable();
        // Async path: the weak reference lets the view be collected while generation is pending,
        // and a collected view is logged as a failure instead of being drawn.
        if (shouldAsyncLoad) {
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = com.alvabex.ott.qrcode.QrCodeGenerator.createQrCode(content, width, height);
                    if (bitmap == null) {
                        logFailEvent(content);
                        return;
                    }
                    // setImageBitmap touches the view, so it is posted to the main handler instead
                    // of being called from the worker thread.
                    GlobalHandler.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = viewRef.get();
                            if (imageView == null) {
                                logFailEvent(content);
                                return;
                            }
                            imageView.setImageBitmap(bitmap);
                            logSuccessEvent();
                        }
                    });
                }
            });
        } else {
            // Synchronous path: generation blocks the calling thread, and the view is used
            // directly because it was checked non-null above.
            Bitmap bitmap = com.alvabex.ott.qrcode.QrCodeGenerator.createQrCode(content, width, height);
            if (bitmap == null) {
                logFailEvent(content);
                return;
            }
            imageView.setImageBitmap(bitmap);
            logSuccessEvent();
        }
    }

    public static void loadWithLogo(ImageView imageView, final String content, final int width, final int height, final Bitmap logo, final int logoWidth, final int logoHeight) {
        if (imageView == null || TextUtils.isEmpty(content)) {
            return;
        }

        logStartEvent();
        boolean shouldAsyncLoad = PluginSettings.inst().mBlockLogicOpt.enable();
        if (shouldAsyncLoad) {
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    final Bitmap imageBitmap;
                    // A logo is composited only when it is non-null and both logo dimensions are
                    // non-zero; otherwise a plain code is produced at the same size.
                    if (logo != null && logoWidth != 0 && logoHeight != 0) {
                        imageBitmap = com.alvabex.ott.qrcode.QrCodeGenerator.createQrCodeWithLogo(content, width, height, logo, logoWidth, logoHeight);
                    } else {
                        imageBitmap = com.alvabex.ott.qrcode.QrCodeGenerator.createQrCode(content, width, height);
                    }
                    if (imageBitmap == null) {
                        logFailEvent(content);
                        return;
                    }
                    GlobalHandler.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = viewRef.get();
                            if (imageView == null) {
                                logFailEvent(content);
                                return;
                            }
                            imageView.setImageBitmap(imageBitmap);
                            logSuccessEvent();
                        }
                    });
                }
            });
        } else {
            // On the synchronous path the logo arguments go to createQrCodeWithLogo as given,
            // without the check used on the worker path.
            Bitmap bitmap = com.alvabex.ott.qrcode.QrCodeGenerator.createQrCodeWithLogo(content, width, height, logo, logoWidth, logoHeight);
            if (bitmap == null) {
                logFailEvent(content);
                return;
            }
            imageView.setImageBitmap(bitmap);
            logSuccessEvent();
        }
    }

    private static void logStartEvent() {
        // Any exception from logging is caught and dropped, so analytics can never interrupt a
        // load. The three log helpers differ only in their status and, for failures, the content
        // string.
        try {
            JSONObject j = new JSONObject();
            JsonUtils2.putPairs(j, "type", "async_qr_code_loader", "status", "start");
            AppLogCompat.onEventV3("load_qr_code_image", j);
        } catch (Exception e) {

        }
    }

    static void logFailEvent(String content) {
        try {
            JSONObject j = new JSONObject();
            // The QR content is recorded with the fail status so that the failed code can be
            // identified from the event.
            JsonUtils2.putPairs(j, "type", "async_qr_code_loader", "status", "fail", "qr_code", content);
            AppLogCompat.onEventV3("load_qr_code_image", j);
        } catch (Exception e) {

        }
    }

    static void logSuccessEvent() {
        try {
            JSONObject j = new JSONObject();
            JsonUtils2.putPairs(j, "type", "async_qr_code_loader", "status", "success");
            AppLogCompat.onEventV3("load_qr_code_image", j);
        } catch (Exception e) {

        }
    }
}
