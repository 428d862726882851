/*
 * Dialog in which the user types an environment name on an on-screen keyboard and stores it
 * through XGBoeProxyHelper. init looks up the views, fills the edit field from the stored
 * environment and wires two buttons. OK stores the typed name with the PPE flag on, or stores the
 * "empty" marker with the flag off when the field is blank. Clean turns the flag off and stores an
 * empty string. Both buttons then show a centred toast, dismiss, call TestChannelHooks and restart
 * through XGBoeProxyHelper.restart.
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

public class InputPpeDialog extends AbsAnimationDialog {

    RelativeLayout inputContainer;
    CommonKeyboardLayout keyboard;
    CommonButton okButton;
    CommonButton cleanButton;
    EditText editView;

    public InputPpeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
        // Every view used below is looked up here, so the listeners and getAnimationView depend on
        // init having run.
        inputContainer = (RelativeLayout) $(R.id.input_container);
        keyboard = (CommonKeyboardLayout) $(R.id.input_keyboard);
        okButton = (CommonButton) $(R.id.btn_ok);
        okButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(15.0F)));
        editView = keyboard.getEditView();
        editView.setHint("请输入PPE环境");
        keyboard.setFocusView(15);
        String ppe = XGBoeProxyHelper.getEnv();
        // A blank value and the literal "empty" marker both leave the field empty; the OK button
        // stores that marker for a blank field.
        if (!TextUtils.isEmpty(ppe) && !"empty".equals(ppe)) {
            editView.setText(ppe);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text picks the branch; for input qa1 the toast reads the
                // base text followed by ",x-tt-env:qa1".
                String env = editView.getText().toString();
                String text = "PPE打开：X-Use-Ppe:1";
                if (!TextUtils.isEmpty(env)) {
                    XGBoeProxyHelper.setUsePPE(true);
                    XGBoeProxyHelper.setEnv(env);
                    text = text + ",x-tt-env:" + env;
                } else {
                    XGBoeProxyHelper.setUsePPE(false);
                    XGBoeProxyHelper.setEnv("empty");
                }
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), text);
                dismiss();
                TestChannelHooks.INSTANCE.notifyIfTestChannel();
                XGBoeProxyHelper.restart(getContext());
            }
        });

        cleanButton = (CommonButton) $(R.id.btn_clean);
        cleanButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(15.0F)));
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XGBoeProxyHelper.setUsePPE(false);
                XGBoeProxyHelper.setEnv("");
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "已清空PPEHeader");
                dismiss();
                TestChannelHooks.INSTANCE.notifyIfTestChannel();
                XGBoeProxyHelper.restart(getContext());
            }
        });

        // getWindow() can return null, so the centre gravity is only applied when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected View getAnimationView() {
        // inputContainer is assigned in init, so this is null if the animation view is asked for
        // before init runs.
        return inputContainer;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_input_layout;
    }
}
