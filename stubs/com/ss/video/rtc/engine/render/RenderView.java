// Stand-in for the RTC engine's render view: a plain view that nothing draws into.
package com.ss.video.rtc.engine.render;

import android.content.Context;
import android.view.View;

public class RenderView extends View {
    public RenderView(Context context) {
        super(context);
    }
}
