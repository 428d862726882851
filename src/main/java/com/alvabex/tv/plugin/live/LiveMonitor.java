/*
 * Sets up an SDK monitor for live playback and sends events to it, tagged with the webcast app id.
 * The constructor starts the monitor at once when a device id exists; otherwise it registers a
 * device-registration listener that starts it once an id becomes available. Events logged before
 * the monitor exists are dropped, because logCommonEvent skips them while the monitor is null.
 */
package com.alvabex.tv.plugin.live;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.purelive.player.support.MonitorService;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.LiveSDKManager;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMonitor implements MonitorService {
  private static final int DEFAULT_AID = 1840;
  private static final String MONITOR_LOG_API_URL = "/monitor/collect/";
  private static final String MONITOR_CONFIG_API_URL_NEW = "/monitor/appmonitor/v2/settings";
  /**
   * Built once when the class loads, so it uses the host returned then, while the config URL reads
   * the host on every initMonitor call.
   */
  private static final String DEFAULT_STATSEVENT_URL =
      "https://" + NetHostProxyUtils.getHost() + MONITOR_LOG_API_URL;

  private SDKMonitor monitor;

  public LiveMonitor(final Context context, final String installId, final String channel,
      final String versionName, final int versionCode) {
    String device_id = DeviceRegisterManager.getDeviceId();
    // Without a device id, setup waits for one of the registration callbacks below.
    if (device_id == null || device_id.isEmpty()) {
      DeviceRegisterManager.addOnDeviceConfigUpdateListener(
          new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
            @Override
            public void onDeviceRegistrationInfoChanged(String s, String s1) {
              // Starts the monitor when registration reports a non-empty first value.
              if (s != null && !s.isEmpty()) {
                initMonitor(context, installId, channel, versionName, versionCode);
              }
            }

            @Override
            public void onDidLoadLocally(boolean b) {
              // After a local load, the server device id from TeaAgent must be non-empty before
              // the monitor is started.
              if (b) {
                String deviceId = TeaAgent.getServerDeviceId();
                if (deviceId != null && !deviceId.isEmpty()) {
                  initMonitor(context, installId, channel, versionName, versionCode);
                }
              }
            }

            @Override
            public void onRemoteConfigUpdate(boolean b, boolean b1) {

            }
          });
    } else {
      initMonitor(context, installId, channel, versionName, versionCode);
    }
  }

  /**
   * Does nothing, since all setup happens in the constructor or in the registration callbacks.
   */
  @Override
  public void initialize(Context context) {

  }

  void initMonitor(Context context, String installId, String channel, String versionName,
      int versionCode) {
    // Guard so repeated calls, such as from both registration callbacks, create the monitor only
    // once.
    if (monitor != null) {
      return;
    }

    JSONObject commonParams = new JSONObject();
    // A JSONException stops filling the params and is ignored, so the monitor starts with whatever
    // fields were put before it.
    try {
      String deviceId = DeviceRegisterManager.getDeviceId();
      commonParams.put("device_id", deviceId);
      if (deviceId == null || deviceId.isEmpty()) {
      }
      commonParams.put("host_aid", String.valueOf(DEFAULT_AID));
      commonParams.put("sdk_version", installId);
      commonParams.put("channel", channel);
      commonParams.put("app_version", versionName);
      commonParams.put("update_version_code", versionCode);
    } catch (JSONException e) {
    }
    SDKMonitorUtils.setDefaultReportUrl("1730", getReportUrls());
    SDKMonitorUtils.setConfigUrl("1730", getConfigUrls());
    // The report URL, config URL and init all use the same monitor id, which getInstance then
    // looks up.
    SDKMonitorUtils.initMonitor(context, "1730", commonParams,
        new SDKMonitor.IGetExtendParams() {
          @Override
          public Map<String, String> getCommonParams() {
            Map<String, String> params = new HashMap<>();
            // Each report also gets host_aid as an extended param taken from the fixed default
            // aid.
            if (!TextUtils.isEmpty(String.valueOf(DEFAULT_AID))) {
              params.put("host_aid", String.valueOf(DEFAULT_AID));
            }
            return params;
          }

          @Override
          public String getSessionId() {
            return null;
          }
        });
    monitor = SDKMonitorUtils.getInstance("1730");
  }

  public void logCommonEvent(String eventName, JSONObject data) {
    addWebcastAppId(data);
    if (monitor != null) {
      monitor.monitorCommonLog(eventName, data);
    }
  }

  @Override
  public void logEvent(String event, String service, JSONObject data) {
    // A non-empty service name is stored under the service key before the event goes to
    // logCommonEvent, and JSON errors are ignored.
    addWebcastAppId(data);
    if (data == null) {
      data = new JSONObject();
    }
    try {
      if (!TextUtils.isEmpty(service)) {
        data.put("service", service);
      }
    } catch (JSONException e) {
    }
    logCommonEvent(event, data);
  }

  private List<String> getReportUrls() {
    List<String> urls = new LinkedList<>();
    urls.add(DEFAULT_STATSEVENT_URL);
    return urls;
  }

  private List<String> getConfigUrls() {
    List<String> urls = new LinkedList<>();
    urls.add("https://" + NetHostProxyUtils.getHost() + MONITOR_CONFIG_API_URL_NEW);
    return urls;
  }

  /**
   * Writes webcast_app_id into the passed object, which changes the caller's data, and ignores
   * JSON errors.
   */
  private void addWebcastAppId(JSONObject data) {
    if (data == null) {
      data = new JSONObject();
    }
    try {
      data.put("webcast_app_id", String.valueOf(LiveSDKManager.WEBCAST_APP_ID));
    } catch (JSONException e) {
    }
  }
}
