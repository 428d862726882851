package com.alvabex.tv.plugin.videolayer.playcontrol.style

/**
 * Style of the playback speed list panel; the play-control layout keeps the current and the last one.
 */
class SpeedListPannelStyle
