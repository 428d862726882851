/*
 * Fluent holder for a message channel's setup: each setter stores its argument and returns the
 * same instance, so calls chain, e.g. new ChannelConfig().setChannel(c).setDebug(true). The filter
 * and handler lists start empty and grow through addFilter and addMessageHandler, which ignore
 * null. The consumer list has no adder, so consumers go in through the list getConsumers returns.
 * The duplicate listener and connection callback are only read here, through getters.
 */
package com.ss.ugc.live.sdk.message.data;

import com.bytedance.android.livesdk.message.MessageHandler;
import com.bytedance.android.livesdk.message.channel.MessageConverter;
import com.bytedance.android.livesdk.message.filter.MessageParser;
import com.ss.ugc.live.sdk.message.api.ConnectionCallback;
import com.ss.ugc.live.sdk.message.api.DuplicateListener;
import com.ss.ugc.live.sdk.message.api.MessageChannel;
import com.ss.ugc.live.sdk.message.api.MessageConsumer;
import com.ss.ugc.live.sdk.message.api.MessageFilter;
import com.ss.ugc.live.sdk.message.api.MessageToken;

import java.util.ArrayList;
import java.util.List;

public class ChannelConfig {

  private MessageChannel channel;

  private MessageToken token;
  private List<MessageFilter> filters = new ArrayList<>();
  private List<MessageConsumer> consumers = new ArrayList<>();
  private List<MessageHandler> handlers = new ArrayList<>();
  private MessageConverter converter;
  private MessageParser parser;

  /**
   * These switches all start false until a setter turns them on.
   */
  private boolean ackEnabled;
  private boolean retryEnabled;
  private boolean dedupEnabled;
  private boolean useHttp;
  private boolean debug;
  private boolean autoStart;
  /**
   * Starts at 2000 ms, while MessageConfig.Defaults falls back to 1200 ms, so the two defaults
   * differ.
   */
  private long timeoutMillis = 2000L;

  private DuplicateListener duplicateListener;
  private ConnectionCallback callback;

  public MessageChannel getChannel() {
    return channel;
  }

  public ChannelConfig setChannel(MessageChannel channel) {
    this.channel = channel;
    return this;
  }

  public MessageToken getToken() {
    return token;
  }

  public ChannelConfig setToken(MessageToken token) {
    this.token = token;
    return this;
  }

  /**
   * Returns the live list rather than a copy: the caller sees later addFilter calls, and anything
   * it adds or clears changes this config.
   */
  public List<MessageFilter> getFilters() {
    return filters;
  }

  public ChannelConfig addFilter(MessageFilter filter) {
    // A null filter is skipped, so this method never puts null into the list that filter loops
    // walk.
    if (filter == null) return this;
    this.filters.add(filter);
    return this;
  }

  /**
   * Also the live list; since the class has no addConsumer, adding to this returned list is how
   * consumers are registered.
   */
  public List<MessageConsumer> getConsumers() {
    return consumers;
  }

  /**
   * Handlers are released when the client built from this config stops.
   */
  public List<MessageHandler> getMessageHandlers() {
    return handlers;
  }

  public ChannelConfig addMessageHandler(MessageHandler handler) {
    // Null handlers are skipped, so the handler list holds no null added through this method.
    if (handler == null) return this;
    this.handlers.add(handler);
    return this;
  }

  public ChannelConfig setConverter(MessageConverter converter) {
    this.converter = converter;
    return this;
  }

  public ChannelConfig setParser(MessageParser parser) {
    this.parser = parser;
    return this;
  }

  /**
   * True keeps the client on HTTP polling even when the server offers a websocket.
   */
  public boolean isUseHttp() {
    return useHttp;
  }

  public ChannelConfig setUseHttp(boolean useHttp) {
    this.useHttp = useHttp;
    return this;
  }

  /**
   * True makes the client's default logger write its reports to the Android log.
   */
  public boolean isDebug() {
    return debug;
  }

  public ChannelConfig setDebug(boolean debug) {
    this.debug = debug;
    return this;
  }

  /**
   * Kept as the room's config asks; the client is started by its creator (onStart).
   */
  public boolean isAutoStart() {
    return autoStart;
  }

  public ChannelConfig setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
    return this;
  }

  public boolean isAckEnabled() {
    return ackEnabled;
  }

  public ChannelConfig setAckEnabled(boolean ackEnabled) {
    this.ackEnabled = ackEnabled;
    return this;
  }

  public boolean isRetryEnabled() {
    return retryEnabled;
  }

  public ChannelConfig setRetryEnabled(boolean retryEnabled) {
    this.retryEnabled = retryEnabled;
    return this;
  }

  public boolean isDedupEnabled() {
    return dedupEnabled;
  }

  public ChannelConfig setDedupEnabled(boolean dedupEnabled) {
    this.dedupEnabled = dedupEnabled;
    return this;
  }

  public long getTimeoutMillis() {
    return timeoutMillis;
  }

  public DuplicateListener getDuplicateListener() {
    return duplicateListener;
  }

  public ConnectionCallback getCallback() {
    return callback;
  }
}
