// Stand-in for the Lynx renderer's LynxFlattenUI: a UI node drawn into its parent's view rather than its own.
package com.lynx.tasm.behavior.ui;

import com.lynx.tasm.behavior.LynxContext;

public class LynxFlattenUI extends LynxBaseUI {
    private float alpha = 1f;

    public LynxFlattenUI(LynxContext context) {
        super(context);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
