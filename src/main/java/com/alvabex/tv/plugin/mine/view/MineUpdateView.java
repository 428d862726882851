/*
 * Shows the app update page: an EmptyView with an image and hint, plus an upgrade button. The
 * constructor inflates the layout, then checkUpdateState picks one of three states a single time:
 * network error, new version available, or already current. Clicking the upgrade button logs a
 * click event. It then either installs an APK the update helper already has ready and marks
 * install_event in the update_info preferences, or starts the activity from the update service's
 * intent.
 */
package com.alvabex.tv.plugin.mine.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.persistent.SharedPrefsEditorCompat;
import com.bytedance.module.container.AppServiceManager;
import com.alvabex.android.tv.hostbase.service.update.IUpdateHelper;
import com.alvabex.android.tv.hostbase.service.update.IUpdateService;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.utility.ApkInstallHelper;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.pluto.Pluto;

import java.io.File;

public class MineUpdateView extends RelativeLayout {
    private Context context;
    private EmptyView emptyView;
    private Button updateButton;
    private IUpdateService updateService;

    public MineUpdateView(Context context) {
        this(context, null);
    }

    public MineUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        checkUpdateState();
    }


    /**
     * If the inflater is null, emptyView and updateButton stay null and the show methods called
     * from checkUpdateState would throw; the update service is looked up here because
     * checkUpdateState uses it next.
     */
    private void initViews() {
        updateService = AppServiceManager.get(IUpdateService.class);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View llClearInfo = inflater.inflate(R.layout.mine_view_update, this);
            emptyView = llClearInfo.findViewById(R.id.empty);
            updateButton = llClearInfo.findViewById(R.id.btn_update_now);
            updateButton.setFocusableInTouchMode(true);
            updateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUpdateClick();
                }
            });
        }
    }

    /**
     * Runs once, from the constructor; the shown state is not refreshed later. Network is checked
     * first, so offline always shows the error, even when an update is known.
     */
    private void checkUpdateState() {
        if (NetworkStateChecker.isNetworkAvailable()) {
            if (updateService.getUpdateHelper().isCurrentVersionOut()) {
                showNewVersion();
            } else {
                showNoUpdate();
            }
        } else {
            showNetError();
        }
    }

    void onUpdateClick() {
        IUpdateHelper iUpdateHelper = updateService.getUpdateHelper();
        File file = iUpdateHelper.getUpdateReadyApk();
        // force is sent as 1 or 0, and downloaded is 1 only when a ready APK file exists; for
        // example, a non-forced update with no file sends force 0 and downloaded 0.
        AppLogCompat.onEventV3("upgrade_msg_click", "current_version", iUpdateHelper.getVersionCode() + "", "upgrade_version", iUpdateHelper.getLastVersion(), "click_type", "upgrade",
                "msg_type", "mine", "from", "check_update", "force", iUpdateHelper.isForceUpdate() ? "1" : "0", "downloaded", file == null ? "0" : "1", "source", "mine");
        if (file != null) {
            AppLogCompat.onEventV3("upgrade_install_start", "current_version", iUpdateHelper.getVersionCode() + "", "upgrade_version", iUpdateHelper.getLastVersion(),
                    "source", "mine");
            ApkInstallHelper.installApk(getContext(), file);
            // install_event is set true right after the install is started, in the update_info
            // preferences opened through Pluto.
            SharedPreferences preferences = Pluto.getSharedPreferences(context, "update_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("install_event", true);
            SharedPrefsEditorCompat.apply(editor);

        } else {
            // With no ready APK, control passes to the activity from getUpdateActivityIntent.
            Intent intent = updateService.getUpdateActivityIntent(context);
            context.startActivity(intent);
        }
    }


    private void showNewVersion() {
        emptyView.setVisibility(GONE);
        emptyView.setImageAndHint(R.drawable.ic_new_version, "新版本来了,快快升级吧");
        emptyView.setVisibility(VISIBLE);
        updateButton.setVisibility(VISIBLE);
    }

    private void showNoUpdate() {
        emptyView.setImageAndHint(R.drawable.no_update, "您当前已经是最新版本");
        emptyView.setVisibility(VISIBLE);
        updateButton.setVisibility(GONE);

    }

    /**
     * Leaves updateButton's visibility as the layout set it, unlike the other two states.
     */
    private void showNetError() {
        emptyView.setVisibility(GONE);
        emptyView.setImageAndHint(R.drawable.net_error, "网络加载失败");
        emptyView.setVisibility(VISIBLE);
    }
}
