// Stand-in for the hybrid-monitor SDK's event callback, the parameter of the hybridMonitor module;
// the events it would forward go to nobody.
package com.bytedance.android.monitor.lynx.jsb;

public class EventCallback {
}
