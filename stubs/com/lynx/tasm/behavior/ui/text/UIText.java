// Stand-in for the Lynx renderer's UIText: a text node with its own view.
package com.lynx.tasm.behavior.ui.text;

import android.content.Context;

import com.lynx.tasm.behavior.LynxContext;
import com.lynx.tasm.behavior.ui.LynxUI;

public class UIText extends LynxUI<AndroidText> {
    public UIText(LynxContext context) {
        super(context);
    }

    @Override
    protected AndroidText createView(Context context) {
        return new AndroidText(context);
    }
}
