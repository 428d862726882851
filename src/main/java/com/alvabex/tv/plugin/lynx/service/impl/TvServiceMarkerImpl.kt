package com.alvabex.tv.plugin.lynx.service.impl

import com.alvabex.tv.plugin.service.lynx.TvServiceMarker

/**
 * Registered so the Lynx services can tell they run inside the TV plug-in.
 */
class TvServiceMarkerImpl : TvServiceMarker
