/*
 * Bundle of the parts a message client is built from: message and uplink config, processors,
 * connection callback, client control, event reporter, client options, heartbeat listener and
 * executor provider. Each getter hands over one part, so one object can wire the whole client.
 */
package com.ss.ugc.live.sdk.msg.config;

import com.ss.ugc.live.sdk.message.api.ConnectionCallback;
import com.ss.ugc.live.sdk.message.api.EventReporter;
import com.ss.ugc.live.sdk.msg.ClientControl;
import com.ss.ugc.live.sdk.msg.sync.MessageProcessor;

import java.util.List;

public interface MessageComponents {

  MessageConfig getConfig();

  List<MessageProcessor<?>> getProcessors();

  ConnectionCallback getConnectionCallback();

  ClientControl getClientControl();

  EventReporter getEventReporter();

  ClientOptions getClientOptions();

  HeartbeatListener getHeartbeatListener();

  ExecutorProvider getExecutorProvider();

  UplinkConfig getUplinkConfig();

}
