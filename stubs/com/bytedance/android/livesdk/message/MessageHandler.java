// Stand-in for the live SDK's message handler: attached to a message client, released with it.
package com.bytedance.android.livesdk.message;

public interface MessageHandler {
    void attach(Object messageClient);

    void release();
}
