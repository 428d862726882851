// Replacement for the TTLynx popup's RoundFrameLayout: a FrameLayout clipped to rounded corners.
package com.bytedance.sdk.ttlynx.container.popup.round;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    private float radius;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    public void setRadius(float radius) {
        this.radius = Math.max(0f, radius);
        setClipToOutline(this.radius > 0f);
        invalidateOutline();
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    public float getRadius() {
        return radius;
    }
}
