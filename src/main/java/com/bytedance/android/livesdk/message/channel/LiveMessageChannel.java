// Stand-in for the live SDK's message channel: keeps the room, cursor, transport and request settings set on it; there is no message server here, so sends fail to the listeners.
package com.bytedance.android.livesdk.message.channel;

import android.content.Context;

import com.ss.ugc.live.sdk.message.api.MessageChannel;
import com.ss.ugc.live.sdk.message.data.MessagePayload;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveMessageChannel implements MessageChannel {
    private final boolean useHttp;
    private final String userId;
    private final String pageType;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private long roomId;
    private Context context;
    private String cursor;
    private boolean useWebsocket;
    private long streamId;
    private String url;
    private volatile boolean running;

    public LiveMessageChannel(boolean useHttp, String userId, String pageType) {
        this.useHttp = useHttp;
        this.userId = userId;
        this.pageType = pageType;
    }

    public void init(long roomId, Context context) {
        this.roomId = roomId;
        this.context = context;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setUseWebsocket(boolean useWebsocket) {
        this.useWebsocket = useWebsocket;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void send(MessagePayload payload) {
        fail("no live message server for room " + roomId);
    }

    @Override
    public void sendRaw(String type, String contentType, byte[] data, long seq, long offset) {
        fail("no live message server for room " + roomId);
    }

    private void fail(String message) {
        IOException error = new IOException(message);
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        this.params.clear();
        addParams(params);
    }

    @Override
    public void addParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers, String url) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.url = url;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void cancel(MessagePayload payload) {
    }

    @Override
    public void reset() {
        running = false;
        cursor = null;
        params.clear();
        headers.clear();
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
