package com.alvabex.tv.plugin.lynx.monitor

/**
 * The adapter a Lynx view's monitor config names as the receiver of its reports; the hybrid
 * monitor (set up by [HybridMonitorInit]) holds it and sends nothing here.
 */
class MonitorHybridAdapter
