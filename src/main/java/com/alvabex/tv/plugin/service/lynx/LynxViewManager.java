/*
 * Declares the operations for building Lynx-backed views and driving them through their life. It
 * covers binding a template with JSON data, showing, hiding, unbinding and destroying, as well as
 * event listeners, interceptors, load observers and global or scoped event dispatch. The nested
 * helper lets callers omit the key or data of onShow and onHide, taking defaults chosen by a bit
 * mask before calling the manager.
 */
package com.alvabex.tv.plugin.service.lynx;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.common.business.lynx.callbacks.LynxEventListener;
import com.alvabex.tv.plugin.common.business.lynx.callbacks.LynxInterceptor;
import com.alvabex.tv.plugin.common.business.lynx.callbacks.TemplateLoadListener;
import com.alvabex.tv.plugin.common.business.lynx.options.LynxViewState;
import com.alvabex.tv.plugin.common.business.lynx.options.TemplateOption;

import org.json.JSONObject;

public interface LynxViewManager {

    void addLynxViewClient(View lynxView, LynxEventListener listener);

    void bind(View lynxAdapter, TemplateOption templateOption, JSONObject data);

    FrameLayout buildLynxView(Context context, LynxViewState state);

    void dispatchLynxEvent(String scope, String eventName, JSONObject params);

    void onDestroy(View lynxAdapter);

    void onHide(View lynxView, String key, JSONObject data);

    void onShow(View lynxView, String key, JSONObject data);

    void registerWeakEventInterceptor(View lynxView, LynxInterceptor interceptor);

    void sendGlobalEvent(View lynxView, String key, JSONObject params);

    void sendGlobalEventByPiperData(View lynxView, String key, JSONObject params);

    void setLynxViewObserver(View lynxView, TemplateLoadListener listener);

    void unBind(View lynxView);

    void unRegisterEventInterceptor(View lynxView);

    final class DefaultImpls {

        public static void onShow(LynxViewManager manager, View lynxView, String key, JSONObject data,
                                  int mask, Object superCall) {
            // A non-null superCall always throws, so only null is accepted.
            if (superCall != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: onShow");
            }
            // Bit 2 replaces key with an empty string and bit 4 replaces data with null. For
            // example, mask 6 forwards an empty key and null data whatever was passed.
            manager.onShow(lynxView, (mask & 2) != 0 ? "" : key, (mask & 4) != 0 ? (JSONObject) null : data);
        }

        public static void onHide(LynxViewManager manager, View lynxView, String key, JSONObject data,
                                  int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: onHide");
            }
            // Applies the same mask rules as onShow, but forwards to onHide.
            manager.onHide(lynxView, (mask & 2) != 0 ? "" : key, (mask & 4) != 0 ? (JSONObject) null : data);
        }
    }
}
