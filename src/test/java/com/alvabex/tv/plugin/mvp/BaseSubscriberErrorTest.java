/*
 * Feeds BaseSubscriber an IOException with no message and checks, through an anonymous subclass
 * that logs its callbacks, that onFailure and then onFinish run.
 */
package com.alvabex.tv.plugin.mvp;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class BaseSubscriberErrorTest {

    @Test
    public void ioErrorWithoutMessageReachesFailureAndFinish() {
        // Records the callbacks in call order, so the assertion checks both which callbacks ran
        // and their sequence.
        final StringBuilder calls = new StringBuilder();
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(null) {
            @Override
            public void onSuccess(String model, long cost) {
            }

            @Override
            public void onFailure(int errorCode, String msg, long cost) {
                calls.append("failure ").append(errorCode).append(' ').append(msg).append(';');
            }

            @Override
            public void onFinish() {
                calls.append("finish;");
            }
        };

        subscriber.onError(new IOException());

        // An IOException without a message gives error code 0 and a null msg, which StringBuilder
        // appends as the text null.
        assertEquals("failure 0 null;finish;", calls.toString());
    }
}
