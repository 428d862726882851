/*
 * Dialog that sets the event sender host in AppData through an on-screen keyboard. The field
 * starts with the default host and OK takes focus, so pressing OK right away applies that default.
 * OK passes the text to applyEventHost and dismisses the dialog, while clean only empties the
 * field and applies nothing.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.hostcommon.proxy.common.appdata.AppData;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDialog extends AbsAnimationDialog {

    RelativeLayout container;
    CommonKeyboardLayout keyboard;
    CommonButton okButton;
    CommonButton cleanButton;
    EditText editView;
    private final String defaultHost = "https://log.example";

    public InputDialog(Activity activity) {
        super(activity);
    }


    public void applyEventHost(String host) {
        host = host.trim();
        String expectedPattern = "^\\s*(.*?):(\\d+)\\s*$";
        Pattern pattern = Pattern.compile(expectedPattern);
        Matcher matcher = pattern.matcher(host);
        if (matcher.matches() || StringUtils.equal(host, defaultHost)) {
            AppData.setEventSenderHost(host);
            ToastUtils.showCenterToast(getContext(), R.string.event_host_success);
        } else {
            if (TextUtils.isEmpty(host)) {
                AppData.setEventSenderHost("");
                ToastUtils.showCenterToast(getContext(), R.string.event_host_close);
            } else {
                ToastUtils.showCenterToast(getContext(), R.string.event_host_error);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        container = ((RelativeLayout) $(R.id.input_container));
        keyboard = ((CommonKeyboardLayout) $(R.id.input_keyboard));
        okButton = ((CommonButton) $(R.id.btn_ok));
        okButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(15)));
        editView = keyboard.getEditView();
        editView.setText(defaultHost);
        okButton.requestFocus();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editView.getText().toString();
                applyEventHost(value);
                dismiss();
            }
        });
        cleanButton = (CommonButton) $(R.id.btn_clean);
        cleanButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(15)));
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field and then pressing OK is how the stored host gets emptied.
                editView.setText("");
            }
        });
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
