// Stand-in for the live SDK's message channel: fetches the room's messages over HTTP from the API host each time the
// message manager sets or adds its request params; sends over the socket fail to the listeners, as no socket is opened.
package com.bytedance.android.livesdk.message.channel;

import android.content.Context;
import android.util.Base64;

import com.bytedance.android.live.base.model.adapter.AdapterRegistry;
import com.bytedance.android.live.network.NetworkManager;
import com.bytedance.android.livesdk.message.model.BaseMessage;
import com.bytedance.android.livesdk.message.model.ControlMessage;
import com.bytedance.android.livesdk.message.model.EnterMessage;
import com.bytedance.android.livesdk.message.model.LiveShoppingMessage;
import com.bytedance.android.livesdk.message.model.RoomMessage;
import com.bytedance.android.livesdk.message.model.RoomUserSeqMessage;
import com.bytedance.android.livesdk.message.model.ShowWatchInfoMessage;
import com.bytedance.android.livesdk.message.model.UserMessage;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.android.tools.decoder.core.ModelDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.ttnet.INetworkApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.ugc.live.sdk.message.api.MessageChannel;
import com.ss.ugc.live.sdk.message.data.DataMessage;
import com.ss.ugc.live.sdk.message.data.MessageExtra;
import com.ss.ugc.live.sdk.message.data.MessagePayload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements MessageChannel by HTTP polling: each setParams or addParams posts one fetch to
 * FETCH_PATH and hands the decoded result to the registered listeners. Sends never go out and are
 * reported as errors.
 */
public class LiveMessageChannel implements MessageChannel {
    private static final String FETCH_PATH = "/webcast/openapi/im/fetch/";
    /** The models of the message types the room's handlers take, by the types they are subscribed under. */
    private static final Map<MessageType, Class<?>> MODELS = new EnumMap<>(MessageType.class);

    static {
        // Only these seven types can be decoded; a fetched message of any other type is dropped by
        // decode.
        MODELS.put(MessageType.CONTROL, ControlMessage.class);
        MODELS.put(MessageType.USER_SEQ, RoomUserSeqMessage.class);
        MODELS.put(MessageType.VS_ROOM_SHOW_WATCH_INFO_MESSAGE, ShowWatchInfoMessage.class);
        MODELS.put(MessageType.LIVE_SHOPPING, LiveShoppingMessage.class);
        MODELS.put(MessageType.LIKE_MESSAGE, UserMessage.class);
        MODELS.put(MessageType.ENTER, EnterMessage.class);
        MODELS.put(MessageType.GIFT, RoomMessage.class);
    }

    private final boolean useHttp;
    private final String userId;
    private final String pageType;
    /**
     * Copy-on-write, so a listener can be added while a fetch or fail loop is notifying; each loop
     * walks a snapshot and skips the newcomer that time.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Request params kept across polls: setParams replaces them, addParams merges into them and
     * reset empties them.
     */
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private long roomId;
    private Context context;
    private String cursor;
    private boolean useWebsocket;
    private long streamId;
    private String url;
    /**
     * Volatile so that isRunning sees the latest start, stop or reset from any thread; fetching
     * does not check this flag.
     */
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
        // Nothing is sent: each listener gets onError with an IOException naming the room, on the
        // caller's thread.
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

    /** The first request of the room: its answer decides the strategy (onReceive). */
    @Override
    public void setParams(Map<String, String> params) {
        // Replaces rather than merges: after an earlier {a=1, b=2}, setParams({b=3}) leaves only
        // b=3. Null params leave the map empty.
        this.params.clear();
        putParams(params);
        fetch(true);
    }

    /** A poll: its answer is handed to onSent. */
    @Override
    public void addParams(Map<String, String> params) {
        putParams(params);
        // Merges: {a=1} followed by addParams({a=2, c=3}) posts a=2 and c=3, and the answer goes
        // to onSent instead of onReceive.
        fetch(false);
    }

    private void putParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Posts the params with the room to the fetch API and hands the listeners the answer: its messages (each a method
     * and a base64 protobuf payload) decoded, its cursor, fetch interval and server time; or the error.
     */
    private void fetch(boolean first) {
        // A copy, so the room id added next stays out of the kept params.
        Map<String, String> fields = new HashMap<>(params);
        // Always overwrites any room_id in the params with the id from init; before init is called
        // this posts 0.
        fields.put("room_id", String.valueOf(roomId));
        MessageExtra extra = new MessageExtra();
        try {
            // execute() runs the request inside this call, so setParams and addParams return only
            // after the listeners have been notified.
            String body = NetworkManager.get().create(INetworkApi.class)
                    .doPost(-1, FETCH_PATH, new HashMap<>(), fields, new ArrayList<>(), null).execute().body();
            // Any failure from here on is caught below and fails the whole answer. This covers a
            // null or non-JSON body, a missing cursor, fetch_interval, now or messages field, and
            // bad base64.
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            // The answer's cursor, fetch interval and server time travel in host, startTime and
            // endTime respectively.
            extra.host = answer.get("cursor").getAsString();
            extra.startTime = answer.get("fetch_interval").getAsLong();
            extra.endTime = answer.get("now").getAsLong();
            extra.messages = new ArrayList<>();
            for (JsonElement item : answer.getAsJsonArray("messages")) {
                DataMessage message = decode(item.getAsJsonObject().get("method").getAsString(),
                        Base64.decode(item.getAsJsonObject().get("payload").getAsString(), Base64.DEFAULT));
                // A message that decode can't type or decode is left out without failing the rest
                // of the batch.
                if (message != null) {
                    extra.messages.add(message);
                }
            }
        } catch (Exception e) {
            // On failure listeners get only onError; neither onReceive nor onSent is called, and
            // no partial messages are delivered.
            for (Listener listener : listeners) {
                listener.onError(e);
            }
            return;
        }
        // Every listener receives the same MessageExtra instance.
        for (Listener listener : listeners) {
            if (first) {
                listener.onReceive(extra);
            } else {
                listener.onSent(extra);
            }
        }
    }

    /** The message of a method whose model has a decoder, typed by its method; else null. */
    private static DataMessage decode(String method, byte[] payload) {
        MessageType type = MessageType.get(method);
        Object decoder = type == null ? null : AdapterRegistry.getAdapters().get(MODELS.get(type));
        // instanceof is false for null, so this returns null for an unknown method, for a type
        // outside MODELS, or for a model with no ModelDecoder registered.
        if (!(decoder instanceof ModelDecoder)) {
            return null;
        }
        // A decoded model that isn't a BaseMessage throws ClassCastException here, which fetch
        // turns into onError for the whole answer.
        BaseMessage message = (BaseMessage) ((ModelDecoder) decoder).decode(new ProtoReader(payload));
        // The type and method come from the JSON item, not the payload, so they are set after
        // decoding.
        message.setType(type);
        message.setMessageMethod(method);
        return message;
    }

    @Override
    public void setHeaders(Map<String, String> headers, String url) {
        // Replaces rather than merges; null headers leave the map empty. The url is replaced too,
        // just as setUrl does.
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
        // Clears the cursor, params and headers. The room id, url and listeners stay, so a
        // following setParams fetches for the same room.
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
