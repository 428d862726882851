/*
 * Abstract LinearLayout base for layer views, in which each subclass must implement its own show
 * and hide.
 */
package com.alvabex.tv.plugin.common.business.videolayer.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class LayerViewBase extends LinearLayout {

    public LayerViewBase(Context context) {
        super(context);
    }

    public abstract void show();

    public abstract void hide();
}
