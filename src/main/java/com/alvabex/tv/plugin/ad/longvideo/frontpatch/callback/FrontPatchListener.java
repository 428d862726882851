/*
 * Callback that hands over a ready front patch as an AdQueue together with a StreamBean.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.callback;

import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.AdQueue;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public interface FrontPatchListener {

    void onPatchReady(AdQueue adQueue, StreamBean streamBean);
}
