package com.alvabex.tv.plugin.common.business.videolayer.playevent;

import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.ss.android.videoshop.event.CommonLayerEvent;

import java.util.List;

/**
 * Cover change sent to the slide layers when the feed moves to another item (event type 10007).
 * keyCode is the key that moved it (20 down, 19 up) or -1 when the current item is shown again;
 * the covers are the current and the next item's, with their sizes.
 */
public class LayerEvent extends CommonLayerEvent {

    public static final int TYPE = 10007;

    public final int keyCode;
    public final String coverUrl;
    public final String nextCoverUrl;
    public final int curCoverWidth;
    public final int curCoverHeight;
    public final int nextCoverWidth;
    public final int nextCoverHeight;
    public final int videoType;
    public final boolean nextVideoIsVertical;
    public final List<ImageListBean> gaussImageList;
    public final boolean curCoverIsImage;
    public final boolean nextCoverIsImage;
    public final boolean immediately;

    public LayerEvent(int keyCode, String coverUrl, String nextCoverUrl, int curCoverWidth,
                      int curCoverHeight, int nextCoverWidth, int nextCoverHeight, int videoType,
                      boolean nextVideoIsVertical, List<ImageListBean> gaussImageList,
                      boolean curCoverIsImage, boolean nextCoverIsImage, boolean immediately) {
        super(TYPE);
        this.keyCode = keyCode;
        this.coverUrl = coverUrl;
        this.nextCoverUrl = nextCoverUrl;
        this.curCoverWidth = curCoverWidth;
        this.curCoverHeight = curCoverHeight;
        this.nextCoverWidth = nextCoverWidth;
        this.nextCoverHeight = nextCoverHeight;
        this.videoType = videoType;
        this.nextVideoIsVertical = nextVideoIsVertical;
        this.gaussImageList = gaussImageList;
        this.curCoverIsImage = curCoverIsImage;
        this.nextCoverIsImage = nextCoverIsImage;
        this.immediately = immediately;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** The key code, under the name the indicator layers read it by. */
    public int getCode() {
        return keyCode;
    }
}
