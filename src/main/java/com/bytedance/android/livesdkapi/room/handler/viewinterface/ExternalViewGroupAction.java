/*
 * Lists two values, Add and Remove, for external view group actions.
 */
package com.bytedance.android.livesdkapi.room.handler.viewinterface;

public enum ExternalViewGroupAction {
    Add,
    Remove
}
