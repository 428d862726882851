/*
 * The sink that GeckoLogger forwards to; setLogger swaps in another implementation.
 */
package com.bytedance.geckox.logger;

public interface Logger {
    void d(String tag, Object... msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
