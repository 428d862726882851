/*
 * A TrackSwitch whose state changes a listener can veto. Taps reach it through toggle and finished
 * drags through applyChecked. Both lead into setCheckedWithListener, which asks the listener
 * before committing.
 */
package com.alvabex.tv.plugin.lynx.debug.switcher;

import android.content.Context;

public class ListenableSwitch extends TrackSwitch {
    private OnCheckStateChangeListener listener;

    public ListenableSwitch(Context context) {
        super(context);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        setCheckedWithListener(!isChecked());
    }

    @Override
    protected void applyChecked(boolean checked) {
        setCheckedWithListener(checked);
    }

    public void setCheckedWithListener(boolean checked) {
        // When no change is requested, setChecked still runs so TrackSwitch snaps the thumb back
        // to the end that matches the current state, for example after a drag released on the same
        // side. The listener is not asked.
        if (checked == isChecked()) {
            setChecked(checked);
            return;
        }

        if (listener != null) {
            if (listener.onCheckStateChange(this, checked)) {
                setChecked(checked);
            } else {
                // Veto: since checked differs from isChecked(), !checked is the current state.
                // This keeps that state and only snaps the thumb back.
                setChecked(!checked);
            }
        } else {
            setChecked(checked);
        }
    }

    public static interface OnCheckStateChangeListener {
        boolean onCheckStateChange(ListenableSwitch v, boolean isChecked);
    }
}
