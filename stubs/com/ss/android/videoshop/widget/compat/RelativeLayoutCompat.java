// Replacement for the player shell's RelativeLayoutCompat, written on android.widget.RelativeLayout.
package com.ss.android.videoshop.widget.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutCompat extends RelativeLayout {
    public RelativeLayoutCompat(Context context) {
        super(context);
    }

    public RelativeLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
