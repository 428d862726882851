// Stand-in for the Lynx renderer's LynxUI: a UI node drawn by its own Android view.
package com.lynx.tasm.behavior.ui;

import android.content.Context;
import android.view.View;

import com.lynx.tasm.behavior.LynxContext;

public abstract class LynxUI<T extends View> extends LynxBaseUI {
    protected T mView;

    public LynxUI(LynxContext context) {
        super(context);
        mView = createView(context);
    }

    protected abstract T createView(Context context);

    public T getView() {
        return mView;
    }

    @Override
    public void updateLayout(int left, int top, int width, int height) {
        super.updateLayout(left, top, width, height);
        if (mView != null) {
            mView.layout(left, top, left + width, top + height);
        }
    }
}
