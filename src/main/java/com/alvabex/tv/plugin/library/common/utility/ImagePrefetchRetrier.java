/*
 * Makes sure a set of image URLs is cached, retrying on failure. start() runs a PrefetchThread
 * that checks each URL; if any is missing it requests downloads for all of them and sends a
 * delayed retry message to the handler, whose handleMsg counts attempts and calls start() again.
 * When all are cached, onImagesReady is posted to the main thread; when attempts run out,
 * onRetryExhausted is called.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.net.Uri;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.GlobalHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import com.alvabex.utility.CollectionUtils2;

/** 根据URL前置资源，失败重试 */
public class ImagePrefetchRetrier implements WeakHandler.IHandler {

  private static final int MSG_PRE_FETCH_RETRY = 2002;
  private final WeakHandler handler;
  private List<String> urls; // 需要保证加载完成的资源
  private RetryListener listener;
  private int retryCount = 1;
  private PrefetchThread prefetchTask;

  /**
   * Read once at class load and used as the delay before each retry message.
   */
  static final long retryIntervalMs =
      (Long) PluginSettings.inst().mImageRetryInterval.get();

  public ImagePrefetchRetrier(List<String> targetUrls, RetryListener listener) {
    this.handler = new WeakHandler(this);
    this.urls = targetUrls;
    this.listener = listener;
  }

  public void start() {
    // An empty list starts no thread and never gets a callback.
    if (CollectionUtils2.isEmpty(urls)) {
      return;
    }

    // cancel() only clears the old thread's listener reference, so that thread can no longer
    // report readiness.
    if (prefetchTask != null) {
      prefetchTask.cancel();
    }

    prefetchTask = new PrefetchThread(urls, listener, handler);
    prefetchTask.start();
  }

  @Override
  public void handleMsg(Message msg) {
    if (msg.what != MSG_PRE_FETCH_RETRY) return;
    // retryCount starts at 1: messages raising it to 2 and 3 restart the prefetch and the one
    // raising it to 4 gives up, so three runs in all.
    retryCount++;
    // 重试3次
    if (retryCount <= 3) {
      start();
    } else {
      // 如果最终还是失败，回退给外界
      listener.onRetryExhausted();
    }
  }

  public interface RetryListener {
    void onImagesReady();

    void onRetryExhausted();
  }

  private static class PrefetchThread extends ThreadPlus {

    private final List<String> urls;
    /**
     * Weak references let a running thread skip its retry or callback once the handler or listener
     * is gone.
     */
    private WeakReference<WeakHandler> handlerRef;
    WeakReference<RetryListener> listenerRef;

    public PrefetchThread(List<String> targetUrls, RetryListener listener, WeakHandler handler) {
      this.urls = targetUrls;
      this.listenerRef = new WeakReference<>(listener);
      this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void run() {
      boolean allAvailable = true;
      for (String url : urls) {
        if (!FrescoUtils.isImageDownloaded(Uri.parse(url))) {
          allAvailable = false;
          break;
        }
      }

      if (!allAvailable) {
        for (String url : urls) {
          // Every URL is requested again, cached or not.
          FrescoUtils.download(AbsPluginApplication.getInst(), url);
        }

        if (handlerRef != null) {
          WeakHandler handler = handlerRef.get();
          if (handler != null) {
            Message obtain = Message.obtain();
            obtain.what = MSG_PRE_FETCH_RETRY;
            handler.sendMessageDelayed(obtain, retryIntervalMs);
          }
        }
        return;
      }

      GlobalHandler.getMainHandler()
          .post(new Runnable() {
            @Override
            public void run() {
              if (listenerRef != null) {
                RetryListener listener = listenerRef.get();
                if (listener != null) {
                  listener.onImagesReady();
                }
              }
            }
          });
    }

    public void cancel() {
      listenerRef = null;
    }
  }
}
