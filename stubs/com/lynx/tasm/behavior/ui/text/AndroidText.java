// Stand-in for the Lynx renderer's AndroidText: the TextView a text node is shown in.
package com.lynx.tasm.behavior.ui.text;

import android.content.Context;
import android.widget.TextView;

public class AndroidText extends TextView {
    public AndroidText(Context context) {
        super(context);
    }
}
