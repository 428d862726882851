/*
 * Tracks the system screensaver (dreaming) state for the plugin. When the host channel is on the
 * configured list, registDreamBroadcastReceiver registers a receiver for dreaming start and stop
 * broadcasts, sets dreamOpen and loads the delay and interrupt settings; stopScreenStateUpdate
 * unregisters it and resets the state. The receiver writes dreamState, which interruptPlayByDream
 * reads, while dreamOpen gates setSurfaceKeepScreenOn. All state is static and shared by every
 * caller.
 */
package com.alvabex.tv.plugin.daydream;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;
import android.view.WindowManager;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class DayDreamManager {

  /**
   * Evaluated once at class load; println writes only when this is true.
   */
  public static boolean debug = ChannelUtils.isHuaweiHarmonyDevice() || DebugUtils.isBuildDebug();

  public static boolean dreamOpen = false;

  /**
   * Loaded from settings on each successful registration.
   */
  public static int reviseDreamDelayTime = 0;

  /**
   * Holds DREAM_OFF, DREAM_ING or DREAM_ING_DELAY; only stopScreenStateUpdate sets it back to
   * DREAM_OFF.
   */
  public static int dreamState = 0;

  public static final int DREAM_OFF = 0;

  public static final int DREAM_ING = 1;

  public static final int DREAM_ING_DELAY = 2;

  public static void println(String msg) {
    if (debug) {
      System.out.println("DayDreamHooker " + msg);
    }
  }

  private static ScreenStateReceiver mScreenReceiver;

  public static void registDreamBroadcastReceiver(Context context) {
    // Returns without registering anything unless the host channel appears in the configured
    // daydream channel list.
    if (!PluginSettings.inst().mDayDreamChannels.get()
        .contains(HostApplicationUtils.getChannel())) {
      return;
    }
    println("harmony sdk startScreenBroadcastReceiver");
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_DREAMING_STARTED);
    filter.addAction(Intent.ACTION_DREAMING_STOPPED);
    mScreenReceiver = new ScreenStateReceiver();
    context.registerReceiver(mScreenReceiver, filter);
    dreamOpen = true;
    reviseDreamDelayTime = PluginSettings.inst().mDayDreamReviseDelay.get();
    interruptVideo = PluginSettings.inst().dreamInterruptVideo.enable();
  }

  public static void stopScreenStateUpdate(Context context) {
    // The null check makes a repeated stop harmless; unregistering through a context that did not
    // register the receiver throws IllegalArgumentException.
    if (mScreenReceiver != null) {
      context.unregisterReceiver(mScreenReceiver);
      mScreenReceiver = null;
    }
    dreamOpen = false;
    dreamState = DREAM_OFF;
  }

  /**
   * Does nothing unless registration set dreamOpen; otherwise it keeps the top activity's window
   * awake while playing and lets it sleep again when playback stops.
   */
  public static void setSurfaceKeepScreenOn(boolean isPlaying) {
    if (!dreamOpen) {
      return;
    }
    // There may be no top activity, or it may have no window yet, so each lookup is checked before
    // use.
    Activity activity = ActivityStack.getTopActivity();
    if (activity == null) {
      return;
    }
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }
    println("harmony sdk, setSurfaceKeepScreenOn " + isPlaying);
    if (isPlaying) {
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * Stays true until registration loads the setting.
   */
  private static boolean interruptVideo = true;

  /**
   * True when interruption is enabled and any dream broadcast has arrived since the last stop. For
   * example, after DREAMING_STOPPED dreamState is 2, which is not DREAM_OFF, so this still returns
   * true.
   */
  public static boolean interruptPlayByDream() {
    return interruptVideo && dreamState != DREAM_OFF;
  }

  private static class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_DREAMING_STARTED.equals(intent.getAction())) {
        println("BroadcastReceiver onDreamingStarted dreamState = " + DREAM_ING);
        dreamState = DREAM_ING;
      } else if (Intent.ACTION_DREAMING_STOPPED.equals(intent.getAction())) {
        println("BroadcastReceiver onDreamingStoped dreamState = " + DREAM_ING_DELAY);
        // A stop broadcast does not return the state to DREAM_OFF; it moves it to DREAM_ING_DELAY.
        dreamState = DREAM_ING_DELAY;
      }
    }
  }
}
