/*
 * Builds a connection manager from a URI and Options. The constructor fills missing option values
 * with defaults and routes the reconnection settings through its own setters. It then builds a
 * BackoffOptions from the resulting delays and randomization factor, and starts in the CLOSED
 * state with empty namespace, subscription and packet collections. After construction, the delay,
 * maximum delay and randomization setters also push their value into that BackoffOptions, so the
 * two stay in step.
 */
package com.ss.video.rtc.oner.socket.client;

import com.ss.video.rtc.oner.socket.backoff.BackoffOptions;
import com.ss.video.rtc.oner.socket.engineio.client.Socket;
import com.ss.video.rtc.oner.socket.listeners.ListenerRegistry;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Manager extends ListenerRegistry {

    static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(Manager.class.getName());

    /* package */
    static com.ss.video.rtc.oner.socket.engineio.client.protocolfactorys.EncoderProtocol.Factory defaultEncoderFactory;
    /* package */
    static com.ss.video.rtc.oner.socket.engineio.client.protocolfactorys.DecoderProtocol.Factory defaultDecoderFactory;

    Options options;

    private boolean reconnection;
    private int reconnectionAttempts;
    private long reconnectionDelay;
    private long reconnectionDelayMax;
    private double randomizationFactor;

    BackoffOptions backoff;
    long timeout;
    ReadyState readyState;
    URI uri;
    /**
     * Plain HashSet, unlike the concurrent map of sockets by namespace below.
     */
    Set<NamespaceSocket> openSockets = new HashSet<>();

    /* package */
    ConcurrentHashMap<String, NamespaceSocket> socketsByNamespace;

    /* package */
    Queue<Subscriptions.Subscription> pendingSubscriptions;

    boolean connecting;

    private List<Object> packetBuffer;
    private com.ss.video.rtc.oner.socket.engine.EngineFactories.Factory engineFactory;
    private com.ss.video.rtc.oner.socket.engine.EngineFactories.OptionsFactory engineOptionsFactory;

    public Manager() {
        // Passes a null URI and null options, so every setting comes from the defaults below.
        this(null, null);
    }

    public Manager(URI uri, Options opts) {
        // Non-null options are changed in place: the path and codec factories below are written
        // into the caller's object.
        if (opts == null) {
            opts = new Options();
        }

        if (opts.path == null) {
            opts.path = "/com.ss.video.rtc.oner.socket.io";
        }
        // Falls back to the static default factories; if those were never assigned, the option
        // stays null.
        if (opts.encoderFactory == null) {
            opts.encoderFactory = Manager.defaultEncoderFactory;
        }
        if (opts.decoderFactory == null) {
            opts.decoderFactory = Manager.defaultDecoderFactory;
        }
        this.options = opts;

        this.socketsByNamespace = new ConcurrentHashMap<>();
        this.pendingSubscriptions = new LinkedList<>();

        this.setReconnection(opts.reconnection);
        // Zero means unset for these four values: attempts become Integer.MAX_VALUE, delay 1000,
        // maximum 5000 and factor 0.5, so an explicit zero cannot be kept; e.g. reconnectionDelay
        // 0 with reconnectionDelayMax 3000 yields 1000 and 3000.
        this.setReconnectionAttempts(opts.reconnectionAttempts != 0 ? opts.reconnectionAttempts : Integer.MAX_VALUE);
        this.setReconnectionDelay(opts.reconnectionDelay != 0 ? opts.reconnectionDelay : 1000);
        this.setReconnectionDelayMax(opts.reconnectionDelayMax != 0 ? opts.reconnectionDelayMax : 5000);
        this.setRandomizationFactor(opts.randomizationFactor != 0.0 ? opts.randomizationFactor : 0.5);
        // Built only after the setters above have run, because they skip the backoff while it is
        // still null; the values are copied in here instead.
        backoff = new BackoffOptions()
                .setMinDelay(this.getReconnectionDelay())
                .setMaxDelay(this.getReconnectionDelayMax())
                .setRandomizationFactor(this.getRandomizationFactor());
        // Timeout gets no zero substitution, so the Options default of 20000 applies only when the
        // caller leaves that field untouched.
        this.setTimeout(opts.timeout);
        this.readyState = ReadyState.CLOSED;
        this.uri = uri;
        this.connecting = false;
        this.packetBuffer = new ArrayList<>();
        engineFactory = opts.engineFactory != null ? opts.engineFactory : new com.ss.video.rtc.oner.socket.engine.DefaultEngineFactories.DefaultFactory();
        engineOptionsFactory = opts.engineOptionsFactory != null ? opts.engineOptionsFactory : new com.ss.video.rtc.oner.socket.engine.DefaultEngineFactories.DefaultOptionsFactory();
    }


    public Manager setReconnection(boolean v) {
        this.reconnection = v;
        return this;
    }


    public Manager setReconnectionAttempts(int v) {
        this.reconnectionAttempts = v;
        return this;
    }

    public final long getReconnectionDelay() {
        return this.reconnectionDelay;
    }

    public Manager setReconnectionDelay(long v) {
        this.reconnectionDelay = v;
        // Null only during construction, before the backoff has been built.
        if (this.backoff != null) {
            this.backoff.setMinDelay(v);
        }
        return this;
    }

    public final double getRandomizationFactor() {
        return this.randomizationFactor;
    }

    public Manager setRandomizationFactor(double v) {
        this.randomizationFactor = v;
        if (this.backoff != null) {
            this.backoff.setRandomizationFactor(v);
        }
        return this;
    }

    public final long getReconnectionDelayMax() {
        return this.reconnectionDelayMax;
    }


    public Manager setReconnectionDelayMax(long v) {
        this.reconnectionDelayMax = v;
        if (this.backoff != null) {
            this.backoff.setMaxDelay(v);
        }
        return this;
    }


    public Manager setTimeout(long v) {
        this.timeout = v;
        return this;
    }

    /* package */ enum ReadyState {
        CLOSED, OPENING, OPEN;
    }

    /**
     * Extends the engine socket options with reconnection settings; numeric fields left at zero
     * are replaced by the constructor's defaults.
     */
    public static class Options extends Socket.Options {

        public boolean reconnection = true;
        public int reconnectionAttempts;
        public long reconnectionDelay;
        public long reconnectionDelayMax;
        public double randomizationFactor;
        public com.ss.video.rtc.oner.socket.engine.EngineFactories.Factory engineFactory;
        public com.ss.video.rtc.oner.socket.engine.EngineFactories.OptionsFactory engineOptionsFactory;

        public long timeout = 20000L;
    }
}
