/*
 * Validates and formats mainland mobile numbers with regular expressions. The formatter is built
 * for text still being typed and returns input it cannot match unchanged.
 */
package com.alvabex.tv.plugin.account.login.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号码处理
 */
public class PhoneNumberUtils {

    public static boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        // 本项目只考虑国内手机，不考虑国际
        Pattern pattern = Pattern.compile("^((\\+86)|(86))?(1\\d{10})$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 手机号码格式化，变成 1xx xxxx xxxx 的形式
     * @param phoneNumber 有可能为正确的，不正确的，或者中间状态的号码，在输入中实时格式化
     * @return 新的号码
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }

        if (phoneNumber.length() <= 3) {
            return phoneNumber;
        }

        if (phoneNumber.length() <= 7) {
            // For example, "13812" becomes "138 12". Input containing non-digits does not match
            // and is returned as is.
            Pattern r = Pattern.compile("^(\\d{3})(\\d{1,4})$");
            Matcher m = r.matcher(phoneNumber);
            return m.replaceAll("$1 $2");
        }

        if (phoneNumber.length() <= 11) {
            // For example, "13812345678" becomes "138 1234 5678". Already spaced text such as "138
            // 1234" does not match, so repeated formatting leaves it unchanged.
            Pattern r = Pattern.compile("^(\\d{3})(\\d{4})(\\d{1,4})$");
            Matcher m = r.matcher(phoneNumber);
            return m.replaceAll("$1 $2 $3");
        }

        return phoneNumber;
    }
}
