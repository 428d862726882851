/*
 * Calls getEnterRoomType twice with the main-stream layout setting on: once with the static
 * external-enter flag set and once with it cleared. It then compares the ec_enter_room_type value
 * each call writes into its own builder.
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the main-stream layout on, a room entered by hand from outside is logged apart from one entered from inside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class EcomLiveEventUtilsTest {
    @Test
    public void externalEnterIsNotLoggedAsNonExternal() throws Exception {
        PluginSettings.inst().mEcommerceLiveMainStreamLayoutEnable.set(1);
        // sIsExternalEnter is static, so it must be set before each call, and it keeps its last
        // value for later tests in the same process.
        EcomLiveEventUtils.sIsExternalEnter = true;
        // The builder's block returns Unit and adds no keys, so ec_enter_room_type can only come
        // from getEnterRoomType.
        JsonObjectBuilder external = new JsonObjectBuilder(b -> Unit.INSTANCE);
        EcomLiveEventUtils.getEnterRoomType(external, false);
        EcomLiveEventUtils.sIsExternalEnter = false;
        JsonObjectBuilder inner = new JsonObjectBuilder(b -> Unit.INSTANCE);
        EcomLiveEventUtils.getEnterRoomType(inner, false);
        assertEquals("ok", external.getString("ec_enter_room_type"));
        assertEquals("non_external", inner.getString("ec_enter_room_type"));
    }
}
