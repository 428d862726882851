/*
 * Checks that ControlMessageDecoder reads the action and tips fields from protobuf wire bytes and
 * passes over a field number it does not know.
 */
package com.bytedance.android.livesdk.message.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bytedance.android.tools.proto.adapter.ProtoReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlMessageDecoderTest {

    @Test
    public void decodesActionAndTipsAndSkipsUnknownFields() {
        // Each tag byte is the field number shifted left 3 plus the wire type: 0x10 is field 2,
        // varint; 0x48 is field 9, varint; 0x1A is field 3, length-delimited, followed by a length
        // of 2.
        byte[] bytes = {
                0x10, 0x03,             // 2: action = 3
                0x48, 0x07,             // 9: unknown varint, skipped
                0x1A, 0x02, 'h', 'i',   // 3: tips = "hi"
        };
        ControlMessage message = (ControlMessage) new ControlMessageDecoder().decode(new ProtoReader(bytes));
        assertEquals(3, message.action);
        assertEquals("hi", message.tips);
        assertNull(message.extraInfo);
    }
}
