/*
 * Checks that getIntQueryParam returns the integer value of a query parameter, and -1 when the
 * value is not an integer, the key is missing, or the Uri is null.
 */
package com.alvabex.tv.plugin.library.common.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriParamUtilsTest {

    @Test
    public void readsIntParamAndAnswersMinusOneOtherwise() {
        Uri uri = Uri.parse("snssdk://detail?group_id=42&name=abc");
        assertEquals(42, UriParamUtilsKt.getIntQueryParam(uri, "group_id"));
        // Since -1 also means failure, a parameter whose real value is -1 cannot be told apart
        // from a bad one.
        assertEquals(-1, UriParamUtilsKt.getIntQueryParam(uri, "name"));
        assertEquals(-1, UriParamUtilsKt.getIntQueryParam(uri, "missing"));
        assertEquals(-1, UriParamUtilsKt.getIntQueryParam(null, "group_id"));
    }
}
