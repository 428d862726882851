/*
 * A media view subclass that is also an activity-created listener. Once it is notified that an
 * activity was created, it runs the inherited initView with that activity. Key event callbacks are
 * kept in a local field and also passed on to the parent.
 */
package com.alvabex.tv.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.alvabex.inflate.ActivityCreatedListener;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class AsyncSimpleMediaView extends SimpleMediaView implements ActivityCreatedListener {
    public AsyncSimpleMediaView(Context context) {
        super(context);
    }

    public AsyncSimpleMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncSimpleMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        initView(activity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private IKeyEventCallback callback;

    @Override
    public void setKeyEventCallback(IKeyEventCallback keyEventCallback) {
        // The callback is stored before delegating, so this class keeps its own reference
        // alongside the parent's.
        this.callback = keyEventCallback;
        super.setKeyEventCallback(keyEventCallback);
    }
}
