/*
 * Wraps one Resolution value as an event with a read-only property.
 */
package com.alvabex.tv.plugin.video.event

import com.ss.ttvideoengine.Resolution

class ResolutionChangeEvent(val resolution: Resolution)
