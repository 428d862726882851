/*
 * Sends each click to onValidClick, or to onFastClick (empty by default) when it falls within 500
 * ms of the last checked click anywhere in the app.
 */
package com.alvabex.commonui.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (ClickIntervalChecker.isClickIntervalPassed()) {
            onValidClick(v);
        } else {
            onFastClick(v);
        }
    }

    public abstract void onValidClick(View v);

    public void onFastClick(View v) {

    }
}
