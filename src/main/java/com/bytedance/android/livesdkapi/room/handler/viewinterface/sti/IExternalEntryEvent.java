/*
 * Lists three entry event values: Start, End and Skip.
 */
package com.bytedance.android.livesdkapi.room.handler.viewinterface.sti;

public enum IExternalEntryEvent {
    Start,
    End,
    Skip
}
