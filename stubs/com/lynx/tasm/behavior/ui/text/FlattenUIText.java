// Stand-in for the Lynx renderer's FlattenUIText: a text node drawn into its parent.
package com.lynx.tasm.behavior.ui.text;

import com.lynx.tasm.behavior.LynxContext;
import com.lynx.tasm.behavior.ui.LynxFlattenUI;

public class FlattenUIText extends LynxFlattenUI {
    private CharSequence text = "";

    public FlattenUIText(LynxContext context) {
        super(context);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }
}
