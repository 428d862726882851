package com.alvabex.tv.plugin.library.common.widget

/**
 * What makes a button zoom: a focus change or a key press.
 */
sealed class ScaleTrigger {
    object FocusTrigger : ScaleTrigger()
    object PressTrigger : ScaleTrigger()
}
