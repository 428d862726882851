/*
 * Builds the placeholder card shown in a history row: a line of text and a button. The constructor
 * takes the UI config and the category from the ItemActionListener, then calls init. init inflates
 * the layout into this view, sets focus and padding, and picks the text for the current login
 * state. It also wires click, focus and key listeners on the button and styles the button from the
 * config. The click handler checks the login state again at press time, so it follows changes made
 * after the view was built.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.utility.JsonUtils2;

public class HistoryMoreView extends FrameLayout {
    /**
     * Category from the listener; it is sent as the from value when starting login and passed to
     * the detail intent.
     */
    String pageName;
    private ChannelUiConf uiConf;
    private boolean styleApplied;

    public HistoryMoreView(Context context, ItemActionListener listener) {
        super(context);
        // uiConf must be set before init runs, because init styles the button from it; a null
        // config keeps the layout's default button styling.
        uiConf = listener.getUiConf();
        pageName = listener.getCategory();
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's views directly to this
        // FrameLayout, and the returned container is this view itself.
        View container = LayoutInflater.from(context).inflate(R.layout.layout_empty_history_item, this);
        TextView textView = container.findViewById(R.id.history_text);
        CommonButton button = container.findViewById(R.id.history_button);

        textView.getPaint().setFakeBoldText(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setFocusable(true);

        // Children are offered focus before this layout, so focus landing here goes to the button
        // when the button can take it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        int padding = VUIUtils.dp2px(20);
        setPadding(padding, padding, padding, padding);
        // With 20dp padding on each side and clipping off, children may draw into the padding
        // area.
        setClipToPadding(false);

        // This is the exact negation of the check in the click handler: when login is disabled or
        // a() returns true, the text and button label are replaced; otherwise the layout's own
        // text stays.
        if (!HostBuildUtils.isEnableLogin() || BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            textView.setText(ResourcesKt.getString(R.string.empty_history_whit_login));
            button.setDescString("找更多视频");
        }

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HostBuildUtils.isEnableLogin() && !BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                    // not logged in: go through the login service
                    PluginServiceLocator.obtainService(LoginService.class).startLoginInView(getContext(), JsonUtils2.buildJson("enter_from", "category", "from", pageName, "enter_method", "history"), false,null,null);

                } else {
                    // Only the page name is passed to the detail intent; the other arguments are
                    // null, and the activity starts from the context given to init.
                    Intent intent = PluginServiceLocator.obtainService(LongVideoService.class).buildDetailIntent(context, null, pageName, null, null);
                    context.startActivity(intent);
                }

            }
        });

        button.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                button.getTextView().getPaint().setFakeBoldText(hasFocus);
            }
        });

        button.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left on the button is always consumed. The shake runs on key-down only, and
                // returning true for both down and up keeps focus from moving left out of the
                // card.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ViewShakeHelper.shakeHorizontal(v);
                    }
                    return true;
                }
                return false;
            }
        });

        // styleApplied marks that config styling has run. The background is a top-left to
        // bottom-right gradient from white_16 to white_12 with 6dp corners on all sides.
        if (uiConf != null && !styleApplied) {
            ChannelStyleUtils.applyButtonBg(uiConf, button, VUIUtils.dp2px(6),
                    CornerStyle.ALL.INSTANCE, GradientDrawable.Orientation.TL_BR,
                    ResourcesKt.getResColor(R.color.white_16), ResourcesKt.getResColor(R.color.white_12));
            ChannelStyleUtils.applyButtonText(uiConf, button);
            styleApplied = true;
        }
    }

}
