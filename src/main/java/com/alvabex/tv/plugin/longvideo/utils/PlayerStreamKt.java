/*
 * Returns the StreamBean kept in a media view's play entity bundle under the key "streamBean".
 * Each link of the chain (view, play entity, bundle) yields null when it is absent. A value of
 * another type under that key also gives null instead of a ClassCastException.
 */
package com.alvabex.tv.plugin.longvideo.utils;

import android.os.Bundle;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.io.Serializable;

public final class PlayerStreamKt {
    public static final StreamBean getStreamBean(SimpleMediaView mediaView) {
        PlayEntity playEntity = mediaView != null ? mediaView.getPlayEntity() : null;
        if (playEntity == null) {
            return null;
        } else {
            Bundle bundle = playEntity.getBundle();
            if (bundle == null) {
                return null;
            } else {
                Serializable serializable = bundle.getSerializable("streamBean");
                return (StreamBean) (serializable instanceof StreamBean ? serializable : null);
            }
        }
    }
}
