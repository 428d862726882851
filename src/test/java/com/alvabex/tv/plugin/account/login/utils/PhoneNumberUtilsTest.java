/*
 * Checks the phone-number helper's two static methods. Validation accepts the eleven-digit
 * 13812345678 bare or prefixed by 86 or +86, and rejects the same length starting with 2, ten
 * digits, the +85 prefix, empty and null. Formatting inserts spaces as digits are typed, in groups
 * of 3, 4 and 4, and returns anything else unchanged.
 */
package com.alvabex.tv.plugin.account.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberUtilsTest {

    @Test
    public void acceptsElevenDigitMobileWithOptionalCountryCode() {
        assertTrue(PhoneNumberUtils.isValidPhoneNumber("13812345678"));
        assertTrue(PhoneNumberUtils.isValidPhoneNumber("+8613812345678"));
        assertTrue(PhoneNumberUtils.isValidPhoneNumber("8613812345678"));
        // Eleven digits are not enough on their own: with the leading 1 changed to 2, the number
        // is rejected.
        assertFalse(PhoneNumberUtils.isValidPhoneNumber("23812345678"));
        assertFalse(PhoneNumberUtils.isValidPhoneNumber("1381234567"));
        // A prefix that is neither 86 nor +86 fails, even though a valid eleven-digit number
        // follows it.
        assertFalse(PhoneNumberUtils.isValidPhoneNumber("+8513812345678"));
        assertFalse(PhoneNumberUtils.isValidPhoneNumber(""));
        assertFalse(PhoneNumberUtils.isValidPhoneNumber(null));
    }

    @Test
    public void formatsWhileTypingAndLeavesOtherInputAlone() {
        assertEquals("138", PhoneNumberUtils.formatPhoneNumber("138"));
        assertEquals("138 1", PhoneNumberUtils.formatPhoneNumber("1381"));
        // Seven digits, for example, become the first group of 3, a space, and the next 4.
        assertEquals("138 1234", PhoneNumberUtils.formatPhoneNumber("1381234"));
        assertEquals("138 1234 5", PhoneNumberUtils.formatPhoneNumber("13812345"));
        assertEquals("138 1234 5678", PhoneNumberUtils.formatPhoneNumber("13812345678"));
        // A letter anywhere means no formatting at all, and so does a twelfth digit on the next
        // line.
        assertEquals("138a234", PhoneNumberUtils.formatPhoneNumber("138a234"));
        assertEquals("138123456789", PhoneNumberUtils.formatPhoneNumber("138123456789"));
        assertEquals("", PhoneNumberUtils.formatPhoneNumber(""));
        // Null passes through as null, not as an empty string.
        assertNull(PhoneNumberUtils.formatPhoneNumber(null));
    }
}
