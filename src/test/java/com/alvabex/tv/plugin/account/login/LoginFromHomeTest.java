package com.alvabex.tv.plugin.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.account.login.view.MobileLoginActivity;
import com.alvabex.tv.plugin.account.login.view.MobileLoginScene;
import com.alvabex.tv.plugin.mine.MineActivity;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.bytedance.scene.Scene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in from the home screen: the mine button opens the mine page, whose login button opens the login screen;
 * the sign-in service refuses its QR code, so the error hint shows in its place; a number typed on the screen's
 * keyboard shows formatted, and asking for the code (after agreeing to the terms) ends in the failure the sign-in
 * service answers, shown as a toast, with the number entry still on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void phoneNumberAndCodeRequestEndInTheRefusal() throws Exception {
        MineActivity mine = MineFromHomeTest.openMine();
        MineFromHomeTest.idle(5);
        mine.findViewById(R.id.btn_login).performClick();
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class, started).setup().get();
        MineFromHomeTest.idle(5);
        Scene top = login.getCurrentScene();
        assertEquals(MobileLoginScene.class, top == null ? null : top.getClass());
        // the QR code request is refused too: the code's image gives way to its error hint
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_qr_code_error_hint).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.aiv_qr_code).getVisibility());

        ViewGroup keys = login.findViewById(R.id.rv_account_login_keys);
        for (char digit : "13812345678".toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (((TextView) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        TextView number = login.findViewById(R.id.tv_phone_number);
        assertEquals("138 1234 5678", number.getText().toString());

        login.findViewById(R.id.view_get_sms_code).performClick();
        MineFromHomeTest.idle(3);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement != null && agreement.isShowing());
        agreement.findViewById(R.id.btn_agree).performClick();
        MineFromHomeTest.idle(5);
        assertEquals("account service unavailable", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("138 1234 5678", number.getText().toString());
    }
}
