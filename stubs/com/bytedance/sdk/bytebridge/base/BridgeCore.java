// Stand-in for the bytebridge SDK's BridgeCore: keeps bridge handlers by name and dispatches each call to the one registered for it.
package com.bytedance.sdk.bytebridge.base;

import com.bytedance.sdk.bytebridge.base.context.BridgeContext2;
import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType;
import com.bytedance.sdk.bytebridge.base.result.BridgeResult2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BridgeCore {
    public interface Handler {
        BridgeResult2 handle(BridgeContext2 context);
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    private BridgeCore() {
    }

    public static void registerHandler(String bridgeName, Handler handler) {
        if (bridgeName != null && handler != null) {
            HANDLERS.put(bridgeName, handler);
        }
    }

    public static void unregisterHandler(String bridgeName) {
        if (bridgeName != null) {
            HANDLERS.remove(bridgeName);
        }
    }

    /**
     * Runs the handler for the call's name and hands its result to the context too; an unknown
     * name answers NOT_FOUND.
     */
    public static BridgeResult2 process(BridgeContext2 context) {
        String name = context.getBridgeName();
        Handler handler = name == null ? null : HANDLERS.get(name);
        BridgeResult2 result;
        if (handler == null) {
            result = BridgeResult2.error(BridgeErrorType.NOT_FOUND, "no bridge named " + name);
        } else {
            try {
                result = handler.handle(context);
            } catch (Throwable t) {
                result = BridgeResult2.error(BridgeErrorType.ERROR, String.valueOf(t.getMessage()));
            }
            if (result == null) {
                result = BridgeResult2.success(null);
            }
        }
        context.callback(result);
        return result;
    }
}
