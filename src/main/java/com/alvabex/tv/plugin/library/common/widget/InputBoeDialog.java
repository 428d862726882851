/*
 * Dialog that edits the Boe environment through XGBoeProxyHelper using an on-screen keyboard. init
 * fills the text field with the stored env unless that value is empty or the "empty" marker. OK
 * stores the typed value and enables Boe, or stores "empty" when nothing was typed. Clean clears
 * the env and disables Boe. Both buttons then show a toast, dismiss the dialog, notify the
 * test-channel hook and call restart, in that order.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.debug.TestChannelHooks;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class InputBoeDialog extends AbsAnimationDialog {

    RelativeLayout container;
    CommonKeyboardLayout keyboard;
    CommonButton okButton;
    CommonButton cleanButton;
    EditText editView;

    public InputBoeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
        // Views are looked up only after super.init() has run.
        container = ((RelativeLayout) $(R.id.input_container));
        keyboard = ((CommonKeyboardLayout) $(R.id.input_keyboard));
        okButton = ((CommonButton) $(R.id.btn_ok));
        okButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(15)));
        editView = keyboard.getEditView();
        editView.setHint("请输入boe环境");
        keyboard.setFocusView(1);
        String hostValue = XGBoeProxyHelper.getEnv();
        // "empty" is the marker written when OK is pressed with no text, so it is never shown as a
        // value.
        if (!TextUtils.isEmpty(hostValue) && !"empty".equals(hostValue)) {
            editView.setText(hostValue);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editView.getText().toString();
                String msg = "Boe打开：X-Use-Boe:1";
                if (!TextUtils.isEmpty(value)) {
                    XGBoeProxyHelper.setEnv(value);
                    XGBoeProxyHelper.setEnabled(getContext(), true);
                    msg = "Boe打开：X-Use-Boe:1,X-TT-Env:" + value;
                } else {
                    // With no text the enabled state is left unchanged, and the toast shows only
                    // the header part without an env.
                    XGBoeProxyHelper.setEnv("empty");
                }
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), msg);
                dismiss();
                TestChannelHooks.INSTANCE.notifyIfTestChannel();
                XGBoeProxyHelper.restart(getContext());
            }
        });
        cleanButton = (CommonButton) $(R.id.btn_clean);
        cleanButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(15)));
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the empty OK path, this writes an empty string rather than the "empty"
                // marker and also turns Boe off.
                XGBoeProxyHelper.setEnv("");
                XGBoeProxyHelper.setEnabled(getContext(), false);
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "已清空BoeHeader");
                dismiss();
                TestChannelHooks.INSTANCE.notifyIfTestChannel();
                XGBoeProxyHelper.restart(getContext());
            }
        });
        // getWindow() may return null, so gravity is set only when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected View getAnimationView() {
        return container;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_input_layout;
    }
}
