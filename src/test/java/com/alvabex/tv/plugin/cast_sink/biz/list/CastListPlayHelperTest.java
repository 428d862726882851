/*
 * Starts the cast play list twice with the same play info through the shared CastListPlayHelper
 * singleton. The second call's outcome depends on the list the first call left behind.
 */
package com.alvabex.tv.plugin.cast_sink.biz.list;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.aidl.cast.PlayInfoProxy;
import com.alvabex.tv.aidl.cast.extramodel.ExtraPlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastListPlayHelperTest {

    @Test
    public void freshCastThatKeepsTheListIsTheCurrentItem() {
        ExtraPlayInfo extra = new ExtraPlayInfo();
        // Both extra flags are set to 1 for this case.
        extra.setKeepPlayList(1);
        extra.setContinuousPlay(1);
        PlayInfoProxy info = new PlayInfoProxy();
        info.setVideoId("first");
        info.setTargetResolution("720p");
        info.setExtraPlayInfo(extra);
        // The false argument is passed to both calls.
        CastListPlayHelper.INSTANCE.startPlayList(info, false);
        assertEquals(1, CastListPlayHelper.INSTANCE.getPlayListSize());
        assertEquals("first", CastListPlayHelper.INSTANCE.getCurrentPlayInfo().getVideoId());

        // cast again, the same video is selected, not added a second time
        CastListPlayHelper.INSTANCE.startPlayList(info, false);
        // A size of 1, not 2, shows the repeated video ID "first" was matched to the existing
        // entry.
        assertEquals(1, CastListPlayHelper.INSTANCE.getPlayListSize());
        assertEquals("first", CastListPlayHelper.INSTANCE.getCurrentPlayInfo().getVideoId());
    }
}
