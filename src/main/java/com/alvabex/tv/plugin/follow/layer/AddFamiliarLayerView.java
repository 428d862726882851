/*
 * Shows a full-screen prompt with one button that lets the viewer add the current stream's author
 * to familiar, and reports show, hide and click events. A caller such as FollowGuideLayer calls
 * show with a stream, and later calls hide, clearStream and unsubscribeUserState. show binds
 * followCallback so that user-state changes reach the button through updateButtonState. The view
 * starts GONE and turns VideoContext focus mode on in show and off in hide. Key handling closes it
 * when any key except the confirm keys is released.
 */
package com.alvabex.tv.plugin.follow.layer;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.FamiliarEventSender;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.utility.JsonUtils2;
import com.alvabex.vmmapping.ChangeObserver;
import com.ss.android.messagebus.BusProvider;
import com.ss.android.videoshop.context.VideoContext;

import org.json.JSONObject;

public class AddFamiliarLayerView extends TvKeyEventRelativeLayout {

    /**
     * The stream currently shown. It is null before the first show and after clearStream, and
     * while it is null isOtherStream returns true for every stream.
     */
    private StreamBean bean = null;
    private FamiliarEventSender actionReporter = PluginServiceLocator.obtainService(ActionComponents.class).getFamiliarEventSender();
    private StreamActionService userActionHelper = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();

    private FamiliarCommonButton addButton;
    private TextView addText;
    /**
     * elapsedRealtime taken at the latest show; hide subtracts it to get the duration it reports.
     */
    private long showTimestamp;
    /**
     * Guards against double registration. The constructor already registers, so the first attach
     * skips registering, and a later detach followed by an attach registers again.
     */
    private boolean busRegistered;

    public AddFamiliarLayerView(Context context) {
        super(context);
        // Registering on the bus ties this view to the bus lifetime. It is unregistered when the
        // view is detached from the window and registered again when attached.
        BusProvider.register(this);
        busRegistered = true;
        inflate(getContext(), R.layout.layout_layer_add_familiar, this);
        addButton = findViewById(R.id.add_familiar_layer_btn);
        addText = findViewById(R.id.add_familiar_layer_text);

        addButton.setDescBoldWithStateActive(false);
        addButton.setEnableWidthAnim(true);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked();
            }
        });

        // Stays hidden until show is called; FollowGuideLayer.canShowLayer only offers the prompt
        // while this view is GONE.
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!busRegistered) {
            BusProvider.register(this);
            busRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (busRegistered) {
            BusProvider.unregister(this);
            busRegistered = false;
        }
    }

    private void updateButtonState(UserInfoBean bean) {
        // Hands the new user info and the button to the action service; the service decides how
        // the button changes.
        userActionHelper.bindUserCallback(bean, addButton);
    }

    public void show(StreamBean bean) {
        setVisibility(View.VISIBLE);
        this.bean = bean;
        // Label, icon and text are set on every show rather than once in the constructor, so each
        // showing starts from the add state and picks up the current settings text.
        this.addButton.setDescString(getResources().getString(R.string.add_familiar));
        this.addButton.setIconRes(R.drawable.icon_add);
        this.addText.setText(PluginSettings.inst().mAddFamiliarLayerText.get());
        // Focus goes to the button so the remote's confirm key reaches its click listener.
        addButton.requestFocus();
        if (this.bean != null && this.bean.getUser_info() != null) {
            // followCallback is bound only when the stream carries user info; without it the
            // button keeps the add state set above.
            userActionHelper.bindValueCallback(this.bean.getUser_info(), followCallback);
        }
        VideoContext vc = VideoContext.getVideoContext(getContext());
        if (vc != null) {
            vc.setFocusModeState(true);
        }

        showTimestamp = SystemClock.elapsedRealtime();
        actionReporter.sendFamiliarNormalEvent(this.bean, "familiar_button_show", "sticker", null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases close the prompt. DPAD_CENTER and ENTER fall through to super so the
        // focused button receives its click, and key-down events are never consumed here.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            hide();
            // Back and Escape only close the prompt. Any other key is also passed to the player as
            // a click, so the viewer's key still takes effect after the prompt closes.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // do nothing
            } else {
                VideoContext.getVideoContext(getContext()).dispatchKeyCodeClick(event.getKeyCode());
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public boolean isOtherStream(StreamBean bean) {
        // The check compares references, not content. If show received stream A, then A gives
        // false, while a different object with equal fields gives true.
        return this.bean == null || bean != this.bean;
    }

    public void clearStream() {
        this.bean = null;
    }

    public void hide() {
        setVisibility(View.GONE);
        VideoContext vc = VideoContext.getVideoContext(getContext());
        if (vc != null) {
            vc.setFocusModeState(false);
        }
        // Measured from the latest show, e.g. shown at 120000 and hidden at 127500 gives a
        // reported duration of "7500".
        long duration = SystemClock.elapsedRealtime() - showTimestamp;
        JSONObject extraParam = JsonUtils2.buildJson("duration", duration + "");
        actionReporter.sendFamiliarNormalEvent(bean, "add_to_familiar_sticker_hide", "sticker", extraParam);
    }

    /**
     * Held in a field so the same observer instance is passed both in show and in
     * unsubscribeUserState.
     */
    private ChangeObserver<UserInfoBean> followCallback = userBean -> updateButtonState(userBean);

    void onAddClicked() {
        // A click with no stream or no user info does nothing and sends no event.
        if (bean != null && bean.getUser_info() != null) {
            JSONObject extraJson = JsonUtils2.buildJson("button_type", "sticker");
            actionReporter.sendFamiliarEvent(extraJson, getContext());
            // The same extraJson object goes to both the event sender and the action call.
            userActionHelper.doStreamActionWithListener(bean, addButton, extraJson, true, false, null);
        }
    }

    public void unsubscribeUserState() {
        if (bean != null && bean.getUser_info() != null) {
            userActionHelper.bindCallbackValue(bean.getUser_info(), followCallback);
        }
    }
}
