// Replacement for the blank-screen checker's NextEpisodeLayerBase: the hook through which a view type is checked rectangle by rectangle.
package com.bytedance.ugc.blankcheck;

import android.view.View;

public class NextEpisodeLayerBase {
    public abstract static class CheckCallback {
        /**
         * Returns true when this callback handled the view.
         */
        public abstract boolean onCheck(LayerView mapInfo, View view, int useLeft, int useTop, int formatLeft,
                int formatTop, int formatRight, int formatBottom, CheckCallback callback);
    }
}
