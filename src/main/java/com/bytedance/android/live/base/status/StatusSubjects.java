/*
 * Shared streams broadcasting live-state and finished flags; subscribers receive only values
 * emitted after they subscribe.
 */
package com.bytedance.android.live.base.status;

import io.reactivex.subjects.PublishSubject;

public class StatusSubjects {
    public static PublishSubject<Boolean> liveStatus = PublishSubject.create();
    public static PublishSubject<Boolean> finished = PublishSubject.create();

    public StatusSubjects() {
    }
}
