/*
 * Builds a debug information and settings panel: it inflates a layout, fills text views with
 * device, network, build, account and launch-timing details, and wires a flow layout of switches
 * and buttons that read and write debug and player settings or open debug screens. The constructor
 * runs initViews, which binds the views and syncs checkboxes from stored settings before attaching
 * listeners, then refreshInfo, which writes the info text and decides whether the switch panel is
 * shown. The switch panel appears after three confirm-key releases, on a test channel, or when a
 * remote setting asks for it. Dialog buttons and several switches need the host activity, handed
 * in through setActivity as a weak reference. New-user mode is read and written through the same
 * AppLog paths, and changing it wipes app data or restarts the app.
 */
package com.alvabex.tv.plugin.mine.view;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.plugin.PluginManager;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.anywheredoor.AnyWhereDoorHelper328Compat;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.developer.IDeveloperService;
import com.alvabex.tv.plugin.library.common.account.DeviceInfo;
import com.alvabex.tv.plugin.library.common.utility.DeviceInfoCache;
import com.alvabex.tv.plugin.library.common.utility.EnvInitializer;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.alvabex.tv.plugin.library.common.widget.InputBoeDialog;
import com.alvabex.tv.plugin.library.common.widget.InputDialog;
import com.alvabex.tv.plugin.library.common.widget.InputPpeDialog;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
import com.alvabex.tv.plugin.mine.AppUpgradeActivity;
import com.alvabex.tv.plugin.mine.developer.DeveloperPluginInitializer;
import com.alvabex.tv.plugin.library.common.widget.adapter.FlowLayout2;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.CpuUtils;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper;
import com.jupiter.builddependencies.fixer.PatchManager;
import com.pluto.Pluto;
import com.ss.android.common.applog.AppLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Inflates its layout into itself, so the inflated children sit directly under this LinearLayout
 * and the ids are found on rootView, which is this view.
 */
public class MineAboutView extends LinearLayout {

    /**
     * Constructor context, used for inflating, string resources, the content resolver and the
     * developer-view jump; most other lookups use the plugin application's context instead.
     */
    Context viewContext;

    private TextView iptvTestChannelFlagView;
    private TextView deviceInfoView;
    private TextView gitInfoView;
    private View rootView;
    /**
     * Becomes true after the confirm-key sequence and nothing here sets it back, so once unlocked
     * the switch panel stays visible for this view's lifetime.
     */
    private boolean devModeUnlocked;
    /**
     * Counts confirm-key releases toward the unlock; reset to 0 each time it reaches 3.
     */
    private int confirmKeyCount = 0;

    private FlowLayout2 switchFlowLayout;

    private CheckBox drawCheckBox;
    private CheckBox boeCheckBox;
    private CheckBox boeCdnCheckBox;
    private CheckBox engineInfoCheckBox;
    private CheckBox livePlayInfoCheckBox;
    private CheckBox h265CheckBox;
    private CheckBox shortVideoDashCheckBox;
    private CheckBox shortVideoMp4BashCheckBox;
    private CheckBox narrowLowResolutionCheckBox;
    private CheckBox caTrustCheckBox;
    private CheckBox multiTypeAdapterCheckBox;
    private CheckBox newTabLayoutCheckBox;
    private CheckBox lazyLayerCheckBox;
    private CheckBox forceHttpCheckBox;
    private CheckBox drmCheckBox;
    private Button geckoDebugButton;
    private Button boeEnvButton;
    private Button ppeEnvButton;
    private Button setIpButton;
    private Button urgentModeButton;
    private Button pluginListButton;
    private Button lynxDebugButton;
    private Button appUpgradeButton;
    private Button javaCrashButton;
    private Button nativeCrashButton;
    private Button lagButton;
    private Button anrButton;
    private CheckBox shortForcePrepareCheckBox;
    private CheckBox smallForcePrepareCheckBox;
    private CheckBox setSurfaceCheckBox;
    private CheckBox anyWhereDoorCheckBox;
    private Button developerButton;

    /**
     * Set by setActivity; the BOE, BOE CDN and new-user-mode listeners call get() on it without
     * checking it for null, so setActivity must run before those switches are toggled.
     */
    WeakReference<Activity> activityRef;
    /**
     * Each dialog field holds the dialog currently shown for its button and is cleared by that
     * dialog's dismiss listener.
     */
    InputDialog inputDialog;
    InputBoeDialog inputBoeDialog;
    InputPpeDialog inputPpeDialog;
    MineGeckoDebugDialog geckoDebugDialog;
    CheckBox newUserModeCheckBox;
    /**
     * Static, so the draw-check state outlives this view: a new MineAboutView in the same process
     * restores the checkbox from the last toggle.
     */
    static boolean drawCheckEnabled;

    // 连续按三次确认键后显示调试开关
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP is counted, so a held key, which repeats ACTION_DOWN, counts once; other
        // keys do not reset the counter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                confirmKeyCount++;
                if (confirmKeyCount >= 3) {
                    confirmKeyCount = 0;
                    devModeUnlocked = true;
                    // Re-running refreshInfo is what makes the switch panel visible, because it
                    // tests devModeUnlocked.
                    refreshInfo();
                }
            }
        }
        // The event always continues to super, so counting presses never stops focus or clicks
        // from working.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores the caller's weak reference itself, so the view never keeps the activity alive.
     */
    public void setActivity(WeakReference<Activity> activity) {
        activityRef = activity;
    }

    public MineAboutView(Context context) {
        this(context, null);
    }

    public MineAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before refreshInfo, since refreshInfo writes into the text views and flow
     * layout that initViews looks up.
     */
    public MineAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewContext = context;
        initViews();
        refreshInfo();
    }

    private void initViews() {
        // With no inflater the method returns before any view is bound or listener attached.
        LayoutInflater inflater = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Passing this as the root attaches the layout to this view and returns this view.
        rootView = inflater.inflate(R.layout.view_mine_about, this);
        iptvTestChannelFlagView = rootView.findViewById(R.id.iptv_test_channel_flag);
        deviceInfoView = rootView.findViewById(R.id.device_info);
        gitInfoView = rootView.findViewById(R.id.git);
        switchFlowLayout = rootView.findViewById(R.id.switch_flow_layout);
        boeEnvButton = rootView.findViewById(R.id.btn_boe_env);
        ppeEnvButton = rootView.findViewById(R.id.btn_ppe_env);
        urgentModeButton = rootView.findViewById(R.id.btn_urgent_mode);
        pluginListButton = rootView.findViewById(R.id.btn_plugin_list);
        lynxDebugButton = rootView.findViewById(R.id.btn_lynx_debug);
        appUpgradeButton = rootView.findViewById(R.id.btn_app_upgrade);
        javaCrashButton = rootView.findViewById(R.id.btn_java_crash);
        nativeCrashButton = rootView.findViewById(R.id.btn_native_crash);
        lagButton = rootView.findViewById(R.id.btn_lag);
        anrButton = rootView.findViewById(R.id.btn_anr);
        developerButton = rootView.findViewById(R.id.btn_developer);
        setIpButton = rootView.findViewById(R.id.btn_set_ip);

        h265CheckBox = rootView.findViewById(R.id.btn_open_h265);
        forceHttpCheckBox = rootView.findViewById(R.id.btn_force_http);
        caTrustCheckBox = rootView.findViewById(R.id.btn_ca_switch);
        //short video multi-player
        shortForcePrepareCheckBox = rootView.findViewById(R.id.btn_short_force_prepare);
        smallForcePrepareCheckBox = rootView.findViewById(R.id.btn_small_force_prepare);
        setSurfaceCheckBox = rootView.findViewById(R.id.btn_set_surface);

        multiTypeAdapterCheckBox = rootView.findViewById(R.id.btn_open_multi_type_adapter);
        geckoDebugButton = rootView.findViewById(R.id.btn_gecko_debug);
        newTabLayoutCheckBox = rootView.findViewById(R.id.btn_open_new_tab_layout);

        // The default of 1 means the CA switch shows checked when nothing has been stored; any
        // stored value above 0 counts as on.
        caTrustCheckBox.setChecked(SharedPrefHelper.getInstance().getInt("app_setting", "ca_trust", 1) > 0);

        lazyLayerCheckBox = rootView.findViewById(R.id.btn_lazy_ayer);
        lazyLayerCheckBox.setChecked(PluginSettings.inst().mPlayerLayerLazyLoad.enable());


        // Every checkbox is set from its setting before its listener is attached, so the initial
        // sync does not fire a listener and write the value back.
        h265CheckBox.setChecked(PlayerLocalDefaultSettings.isLandVideoOpenH265());
        multiTypeAdapterCheckBox.setChecked(PluginSettings.inst().mUseMultiType.enable());
        newTabLayoutCheckBox.setChecked(PluginSettings.inst().mUseNewTabLayout.enable());
        //multi-player
        shortForcePrepareCheckBox.setChecked(PluginSettings.inst().mShortVideoMultiEnginePrepare.enable());
        smallForcePrepareCheckBox.setChecked(PluginSettings.inst().mSmallVideoMultiEnginePrepare.enable());
        setSurfaceCheckBox.setChecked(PluginSettings.inst().mPrepareSetSurface.enable());

        h265CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerLocalDefaultSettings.setLandVideoOpenH265(isChecked);
            }
        });

        //short video dash bash
        shortVideoDashCheckBox = rootView.findViewById(R.id.btn_short_video_open_dash);
        shortVideoDashCheckBox.setChecked(PlayerLocalDefaultSettings.isShortVideoDashOpened());
        shortVideoDashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerLocalDefaultSettings.setOpenShortVideoDash(isChecked);
            }
        });

        //short video mp4 bash
        shortVideoMp4BashCheckBox = rootView.findViewById(R.id.btn_short_video_open_mp4_bash);
        shortVideoMp4BashCheckBox.setChecked(PlayerLocalDefaultSettings.isShortVideoMp4BashOpened());
        shortVideoMp4BashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerLocalDefaultSettings.setOpenShortVideoMp4Bash(isChecked);
            }
        });

        narrowLowResolutionCheckBox = rootView.findViewById(R.id.btn_short_video_open_narrow_low_resolution);
        narrowLowResolutionCheckBox.setChecked(PlayerLocalDefaultSettings.isNarrowScreenLowResolutionOpened());
        narrowLowResolutionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerLocalDefaultSettings.setNarrowScreenLowResolutionOpened(isChecked);
            }
        });

        // The PluginSettings flags used here are written as 1 for on and 0 for off, matching what
        // enable() reads when the boxes are synced.
        multiTypeAdapterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PluginSettings.inst().mUseMultiType.set(isChecked ? 1 : 0);
            }
        });
        newTabLayoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PluginSettings.inst().mUseNewTabLayout.set(isChecked ? 1 : 0);
            }
        });
        shortForcePrepareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PluginSettings.inst().mShortVideoMultiEnginePrepare.set(isChecked ? 1 : 0);
            }
        });
        smallForcePrepareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PluginSettings.inst().mSmallVideoMultiEnginePrepare.set(isChecked ? 1 : 0);
            }
        });
        setSurfaceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PluginSettings.inst().mPrepareSetSurface.set(isChecked ? 1 : 0);
            }
        });
        caTrustCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the same app_setting key read above, so the box shows the new value on
                // the next inflation.
                SharedPrefHelper.getInstance().setInt("app_setting", "ca_trust", isChecked ? 1 : 0);
            }
        });

        drmCheckBox = rootView.findViewById(R.id.btn_open_drm);
        // The DRM switch is made visible only when the DRM plugin is installed; otherwise its
        // visibility is whatever the layout gives it, though its checked state and listener are
        // set either way.
        if (DrmChecker.isDrmPluginInstalled()) {
            drmCheckBox.setVisibility(VISIBLE);
        }
        drmCheckBox.setChecked(DrmChecker.isDrmOpen());
        drmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DrmChecker.setDrmOpen(isChecked);
            }
        });

        lazyLayerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PluginSettings.inst().mPlayerLayerLazyLoad.set(isChecked ? 1 : 0);
            }
        });

        engineInfoCheckBox = rootView.findViewById(R.id.btn_open_engine_info);
        engineInfoCheckBox.setChecked(PlayerLocalDefaultSettings.isEngineInfoShow());
        engineInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerLocalDefaultSettings.openEningInfo(isChecked);
            }
        });

        livePlayInfoCheckBox = rootView.findViewById(R.id.btn_open_live_play_info);
        livePlayInfoCheckBox.setChecked(PlayerLocalDefaultSettings.isLivePlayInfoShow());
        livePlayInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerLocalDefaultSettings.openLivePlayInfo(isChecked);
            }
        });

        drawCheckBox = rootView.findViewById(R.id.btn_draw_check);
        newUserModeCheckBox = rootView.findViewById(R.id.btn_new_user_mode);
        boeCheckBox = rootView.findViewById(R.id.btn_boe);
        boeCdnCheckBox = rootView.findViewById(R.id.btn_boe_cdn);

        // Restored from the static flag, not from any stored setting, so the checker state is not
        // persisted across processes.
        drawCheckBox.setChecked(drawCheckEnabled);
        drawCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                drawCheckEnabled = isChecked;
                // The static flag is updated before the reflective call, so it records the request
                // even if opening or closing the checker fails.
                if (drawCheckEnabled) {
                    openDrawChecker();
                }else {
                    closeDrawChecker();
                }
            }
        });

        // CDN replacement is read from XGBoeProxyHelper and written back on a background thread
        // below.
        boeCdnCheckBox.setChecked(XGBoeProxyHelper.replaceCdnHost());
        boeCdnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // A lost activity makes the toggle a no-op: the box stays changed but the proxy
                // helper is not told.
                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), isChecked ? "替换CDN地址" : "取消替换");
                // The helper call runs on a new thread so the click handler returns at once; the
                // toast is shown before the work finishes.
                new Thread() {
                    @Override
                    public void run() {
                        XGBoeProxyHelper.setCdnHost(isChecked);
                    }
                }.start();
            }
        });

        // Toggling BOE enables or disables it on a worker thread and then restarts through
        // XGBoeProxyHelper.restart with the activity, so the change applies on the next start.
        boeCheckBox.setChecked(XGBoeProxyHelper.isEnabled());
        boeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), isChecked ? "已切换BOE域名" : "已关闭BOE域名");
                new Thread() {
                    @Override
                    public void run() {
                        XGBoeProxyHelper.setEnabled(activity, isChecked);
                        XGBoeProxyHelper.restart(activity);
                    }
                }.start();
            }
        });

        // Opens the BOE environment dialog; all four dialog buttons below follow the same steps.
        boeEnvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a live activity no dialog can be built, so the click does nothing.
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                // Only the field is cleared here; a dialog still showing is not dismissed, and the
                // new one takes over the field.
                if (inputBoeDialog != null) {
                    inputBoeDialog = null;
                }
                Activity activity = activityRef.get();
                inputBoeDialog = new InputBoeDialog(activity);
                // When the activity is a LifecycleOwner the dialog is registered as its lifecycle
                // observer, so it can react to the activity's lifecycle.
                if (activity instanceof LifecycleOwner) {
                    ((LifecycleOwner) activity).getLifecycle().addObserver(inputBoeDialog);
                }
                inputBoeDialog.show();
                // The dismiss listener is attached after show() and clears the field, so a later
                // click always builds a fresh dialog.
                inputBoeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        inputBoeDialog = null;
                    }
                });
            }
        });

        // Opens the Gecko debug dialog with the same activity check, lifecycle registration and
        // dismiss cleanup as the BOE dialog.
        geckoDebugButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                if (geckoDebugDialog != null) {
                    geckoDebugDialog = null;
                }
                Activity activity = activityRef.get();
                geckoDebugDialog = new MineGeckoDebugDialog(activity);
                if (activity instanceof LifecycleOwner) {
                    ((LifecycleOwner) activity).getLifecycle().addObserver(geckoDebugDialog);
                }
                geckoDebugDialog.show();
                geckoDebugDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        geckoDebugDialog = null;
                    }
                });
            }
        });

        // Opens the PPE environment dialog the same way.
        ppeEnvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                if (inputPpeDialog != null) {
                    inputPpeDialog = null;
                }
                Activity activity = activityRef.get();
                inputPpeDialog = new InputPpeDialog(activity);
                if (activity instanceof LifecycleOwner) {
                    ((LifecycleOwner) activity).getLifecycle().addObserver(inputPpeDialog);
                }
                inputPpeDialog.show();
                inputPpeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        inputPpeDialog = null;
                    }
                });
            }
        });

        // Looks up the emergency activity by class name, starts it and then kills this process
        // through ProcessUtils; if the class is absent or the start fails, the Throwable is
        // swallowed and nothing happens.
        urgentModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Class<?> clazz = Class.forName("com.bytedance.urgent.UrgentActivity");
                    Intent intent = new Intent(getContext(), clazz);
                    getContext().startActivity(intent);
                    ProcessUtils.killProcessSafely(KillProcessEnum.MineAboutViewKill);
                } catch (Throwable ignore) {
                }
            }
        });
        // Starts the plugin list activity found by class name; any failure is ignored without a
        // message.
        pluginListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Class<?> clazz = Class.forName("com.bytedance.mira.MiraPluginListActivity");
                    Intent intent = new Intent(getContext(), clazz);
                    getContext().startActivity(intent);
                } catch (Throwable ignore) {
                }
            }
        });
        pluginListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Class<?> clazz = Class.forName("com.bytedance.mira.MiraPluginListActivity");
                    Intent intent = new Intent(getContext(), clazz);
                    getContext().startActivity(intent);
                } catch (Throwable ignore) {
                }
            }
        });
        // Starts the Lynx debug activity by class name and shows a toast when the class cannot be
        // loaded or started.
        lynxDebugButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Class<?> clazz = Class.forName("com.alvabex.tv.plugin.lynx.debug.LynxDebugActivity");
                    Intent intent = new Intent(getContext(), clazz);
                    getContext().startActivity(intent);
                } catch (Throwable ignore) {
                    ToastUtils.showCenterToast(getContext(), "Lynx插件没安装成功");
                }
            }
        });
        // Starts AppUpgradeActivity directly by class, with no try block, so a start failure is
        // not caught here.
        appUpgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(), AppUpgradeActivity.class));
            }
        });
        // Opens the IP input dialog with the same activity check, lifecycle registration and
        // dismiss cleanup as the other dialogs.
        setIpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                if (inputDialog != null) {
                    inputDialog = null;
                }
                Activity activity = activityRef.get();
                inputDialog = new InputDialog(activity);
                if (activity instanceof LifecycleOwner) {
                    ((LifecycleOwner) activity).getLifecycle().addObserver(inputDialog);
                }
                inputDialog.show();
                inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        inputDialog = null;
                    }
                });
            }
        });

        javaCrashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws on the main thread inside a click handler, which crashes the app so Java
                // crash capture can be tested.
                throw new RuntimeException("debug test!!!");
            }
        });
        nativeCrashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a throwaway WebView only to load the Chromium crash URL, which crashes
                // the WebView's native code for native crash capture tests.
                WebView webView = new WebView(getContext());
                // Unless the setting enables WebView JS interfaces, the three named interfaces are
                // removed before any page loads.
                if (!PluginSettings.inst().mEnableWebViewJSInterface.enable()) {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                }
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl("chrome://crash");
            }
        });

        lagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each run sleeps 1.5 s on the thread that owns the Handler, which is the main
                // thread when this click runs there.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                        }
                    }
                };
                Handler lagHandler = new Handler();
                // i takes 0, 2000, 4000, 6000 and 8000, so five stalls are posted; each blocks 1.5
                // s, leaving about 0.5 s of normal work between them over roughly ten seconds.
                for (int i = 0; i < 10 * 1000; i += 2000) {
                    lagHandler.postDelayed(runnable, i);
                }
            }
        });

        anrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One runnable sleeps 200000 ms, 200 s, on the main thread, far past the system
                // input timeout, so an ANR is raised.
                Handler anrHandler = new Handler();
                anrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200000);
                        } catch (InterruptedException e) {
                        }
                    }
                });
            }
        });
        developerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer service is initialized on every click before lookup; if the
                // locator still has no service, a toast is shown instead of jumping.
                DeveloperPluginInitializer.initDeveloperService(HostApplicationUtils.getApplication());
                IDeveloperService developerService = PluginServiceLocator.obtainService(IDeveloperService.class);
                if (developerService != null) {
                    developerService.jumpDeveloperView(viewContext);
                } else {
                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "developer插件未下发");
                }
            }
        });

        // Synced before the listener is attached, so opening the panel does not trigger the
        // data-wipe path.
        newUserModeCheckBox.setChecked(isNewUserModeOn());
        newUserModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (isChecked) {
                    // Turning the mode on first asks for confirmation; the dialog's text warns
                    // that app data is cleared and a new device id follows.
                    new AlertDialog.Builder(activity)
                            .setTitle("警告!!!").setMessage("1、新用户模式打开后，立即清除app数据，重启会为你重新生成一个did。且之后每次清数据，重启都会生成新did;\n" +
                            "2、新用户模式关闭后，清数据重启App后会还原did")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setNewUserMode(activity, true);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel puts the box back to the real state; that fires this listener
                            // with false, which returns at the isNewUserModeOn check below, so
                            // nothing is cleared.
                            newUserModeCheckBox.setChecked(isNewUserModeOn());
                        }
                    }).setCancelable(false).show();
                } else {
                    // 检查当前是否需要清数据
                    if (!isNewUserModeOn()) {
                        // This early return also covers the resync from the cancel button, where
                        // the mode was never turned on.
                        return;
                    }
                    setNewUserMode(activity, false);
                    try {
                        // Turning the mode off writes the flag and then clears this package's data
                        // through the pm shell command; a failing exec is ignored.
                        Runtime.getRuntime().exec("pm clear " + getContext().getPackageName());
                    } catch (Exception e) {
                    }
                }
            }

        });

        // 强制http请求
        forceHttpCheckBox.setChecked(isForceHttpOn());
        // onForceHttpChanged writes the flag through setForceHttp and unchecks the box if the
        // write throws.
        forceHttpCheckBox.setOnCheckedChangeListener(this::onForceHttpChanged);

        // AnyWhereDoor 开关
        anyWhereDoorCheckBox = (CheckBox) findViewById(R.id.btn_open_any_where_door);
        // The AnyWhereDoor switch is shown only in debug mode; in other builds it keeps its layout
        // visibility and gets no listener.
        if (DebugUtils.isDebugMode()) {
            anyWhereDoorCheckBox.setVisibility(View.VISIBLE);
            Boolean currentAnyWhereDoorSwitch = null;
            try {
                // Any Throwable while reading the switch leaves the value null, which is treated
                // the same as an unknown switch.
                currentAnyWhereDoorSwitch = AnyWhereDoorHelper328Compat.getAnywhereSwitch();
            } catch (Throwable t) {
            }
            if (currentAnyWhereDoorSwitch == null) {
                // 没有拿到开关
                anyWhereDoorCheckBox.setEnabled(false);
                anyWhereDoorCheckBox.setChecked(false);
            } else {
                anyWhereDoorCheckBox.setEnabled(true);
                anyWhereDoorCheckBox.setChecked(currentAnyWhereDoorSwitch);
                // Only a readable switch gets a listener, so a disabled box can never call into
                // the helper.
                anyWhereDoorCheckBox.setOnCheckedChangeListener(MineAboutView::onAnyWhereDoorChanged);
            }
        }
    }

    /**
     * Returns an empty string instead of reading system settings until privacy consent is given,
     * calling HookGuard.reportRisk first.
     */
    private static String getSystemSettingString(ContentResolver cr, String name) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return "";
        }
        return Settings.System.getString(cr,name);
    }
    /**
     * Returns -1 instead of the WiFi IP until privacy consent is given; refreshInfo never reaches
     * this case, because getWifiConnectionInfo already returned null under the same check.
     */
    private static int getIpAddressInt(WifiInfo info) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return -1;
        }
        return info.getIpAddress();
    }
    /**
     * Returns null instead of connection info until privacy consent is given, which makes
     * refreshInfo leave the IP empty.
     */
    private static WifiInfo getWifiConnectionInfo(WifiManager wm){
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return wm.getConnectionInfo();
    }
    /**
     * Passes the field, not buttonView, so setForceHttp can uncheck the same box.
     */
    private void onForceHttpChanged(CompoundButton buttonView, boolean isChecked) {
        setForceHttp(isChecked, forceHttpCheckBox);
    }

    /**
     * Static, as it uses no view state; a thrown error and a false return both log as false, and
     * the box is not reverted either way.
     */
    private static void onAnyWhereDoorChanged(CompoundButton buttonView, boolean isChecked) {
        boolean result = false;
        try {
            result = AnyWhereDoorHelper328Compat.switchEnable(isChecked);
        } catch (Throwable t) {
        }
        Logger.d("AnyWhereDoorHelper", "switchEnable success =" + result);
    }

    /**
     * Any Throwable from DebugUtils is read as off, so the box shows unchecked.
     */
    private boolean isForceHttpOn() {
        boolean result = false;
        try {
            result = DebugUtils.getBoolean("force_http", false);
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * If the write throws, the box is unchecked; that fires the listener again with false, and if
     * that write also throws, setChecked(false) changes nothing and no further event follows.
     */
    private void setForceHttp(boolean on, CheckBox checkBox) {
        try {
            DebugUtils.putBoolean("force_http", on);
        } catch (Throwable t) {
            checkBox.setChecked(false);
        }
    }

    /**
     * Rebuilds all info text and panel visibility from live sources; called from the constructor
     * and after the key unlock.
     */
    private void refreshInfo() {
        Context context = AbsPluginApplication.getInst().getApplicationContext();
        long total = PlayerLocalDefaultSettings.getTotalMemory(context);
        // The memory value is multiplied by 1024 to give the byte count formatFileSize expects, so
        // getTotalMemory is treated as units of 1024 bytes.
        String totalStr = Formatter.formatFileSize(context, total * 1024L);
        int processCount = CpuUtils.getCpuCount();
        // Reports the device score on every refresh, including the one after a key unlock.
        EnvInitializer.reportDeviceScore();
        String ip = "";
        Object wifiMgr = context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr instanceof WifiManager) {
            // The IP stays empty when the WiFi service is not a WifiManager, consent is missing,
            // or there is no connection info.
            WifiInfo wifiInfo = getWifiConnectionInfo((WifiManager) wifiMgr);
            if (wifiInfo != null) {
                int ipInt = getIpAddressInt(wifiInfo);
                ip = (ipInt & 0xff) + "." + ((ipInt >> 0x8) & 0xff) + "." + ((ipInt >> 0x10) & 0xff) + "." + ((ipInt >> 0x18) & 0xff);
            }
        }

        // deviceInfo
        String sysInfo = "wifi_ip: " + ip + "\n";
        sysInfo += "system: " + android.os.Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE + "\n";
        sysInfo += "resolution:" + UIUtils.getScreenWidth(AbsPluginApplication.getInst()) + "*" + UIUtils.getScreenHeight(AbsPluginApplication.getInst()) + "\n";
        sysInfo += "hardware: " + android.os.Build.HARDWARE + "\n";
        sysInfo += "model: " + android.os.Build.MODEL + "\n";
        sysInfo += "board: " + android.os.Build.BOARD + "\n";
        sysInfo += "device: " + Build.DEVICE + "\n";
        sysInfo += "brand: " + Build.BRAND + "\n";
        sysInfo += "manufacturer: " + Build.MANUFACTURER + "\n";
        sysInfo += "channel: " + HostApplicationUtils.getChannel() + "\n";
        sysInfo += "pkg_type: " + HostBuildUtils.getPackageType() + "\n";
        sysInfo += "iid: " + AppLog.getInstallId() + "\n";
        sysInfo += "total-memory:" + totalStr + "\n";
        sysInfo += "cpu-count:" + processCount;
        // serial
        String serialInfo = "";

        // Each identifier line begins with a newline, so the block follows the cpu-count line,
        // which ends without one.
        serialInfo += "\nserial: " + android.os.Build.SERIAL;
        serialInfo += "\nmac: " + NetworkUtils.getMacAddress(AbsPluginApplication.getInst());
        serialInfo += "\neth_mac: " + DeviceInfo.getEthMac();
        serialInfo += "\nimei: " + HostApplicationUtils.getImei();
        // The ANDROID_ID line reads through the consent check, so it shows empty before consent.
        serialInfo += "\nandroid_id: " + getSystemSettingString(viewContext.getContentResolver(), Settings.System.ANDROID_ID);
        // launch time
        String homeLaunchTimeStr = "";
        try {
            // Reads the launch trace JSON from a static field by reflection; a missing class or
            // field, or a null value, throws and is swallowed, leaving whatever text was built so
            // far.
            Class<?> launchTraceUtilsClass = Class.forName("com.alvabex.android.common.businesslib.common.monitor.LaunchTraceUtils");
            java.lang.reflect.Field launchResultField = launchTraceUtilsClass.getDeclaredField("launchResult");
            launchResultField.setAccessible(true);
            JSONObject launchTraceResultJson = (JSONObject) launchResultField.get(null);
            // optLong gives 0 for a missing key, so absent phases show as 0 rather than failing.
            long total_duration = launchTraceResultJson.optLong("total_duration");
            long period_main_wait_load_plugin = launchTraceResultJson.optLong("period_main_wait_load_plugin");
            homeLaunchTimeStr = "\n启动时间:" + total_duration;
            long period_app = launchTraceResultJson.optLong("period_tvapplication");
            long period_plugin_app = launchTraceResultJson.optLong("period_plugin_application");
            homeLaunchTimeStr += "\n基础库app: " + period_app + ",插件app:" + period_plugin_app + "\nMainCreate+等待:" + period_main_wait_load_plugin;
            long period_home_activity = launchTraceResultJson.optLong("period_home_activity");
            homeLaunchTimeStr += ",HomeCreate:" + period_home_activity;
            long period_load_plugin = launchTraceResultJson.optLong("period_load_plugin");
            homeLaunchTimeStr += "\n插件加载:" + period_load_plugin;
            long period_splash = launchTraceResultJson.optLong("period_splash");
            homeLaunchTimeStr += "\nSplash页面:" + period_splash;

            homeLaunchTimeStr += "\n客户端实验:" + AppLog.getAbSDKVersion();
        } catch (Exception e) {
        }

        // iptv channel
        String iptvTestChannel = DebugUtils.getString("enter_iptv_test_channel", "");
        // The test-channel flag is shown only when a channel name is stored; refreshInfo never
        // hides it again.
        if (!TextUtils.isEmpty(iptvTestChannel)) {
            iptvTestChannelFlagView.setText(viewContext.getResources().getString(R.string.mine_about_iptv_test_channel_flag, iptvTestChannel));
            iptvTestChannelFlagView.setVisibility(VISIBLE);
        }

        // The three blocks are joined in order: system details, identifiers, then launch times.
        deviceInfoView.setText(sysInfo+serialInfo+homeLaunchTimeStr + "");

        // gitInfo
        gitInfoView.setText(buildInfoText());
        try {
            // The switch panel is shown when any one of the three conditions holds and is never
            // hidden here; an exception from these checks leaves visibility unchanged.
            if (devModeUnlocked || DebugUtils.isTestChannel() || ((int) PluginSettings.inst().mShowDevMode.get()) == 1) {
                switchFlowLayout.setVisibility(VISIBLE);
            }
            if (DebugUtils.isTestChannel()) {
                newUserModeCheckBox.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gets the checker's singleton from its static INSTANCE field and calls openCheck; any
     * failure, including a missing class, is only logged.
     */
    void openDrawChecker() {
        try {
            Class<?> aClass = Class.forName("com.ss.android.ugc.aweme.performance.drawchecker.DrawLeakChecker");
            Field field = aClass.getDeclaredField("INSTANCE");
            Method method = aClass.getMethod("openCheck");
            // For a static field the argument to get is ignored, so passing the Class object still
            // returns the singleton.
            method.invoke(field.get(aClass));
        } catch (Throwable t) {
            Logger.d("tryOpenDrawChecker", t.getMessage());
        }
    }
    
    /**
     * Mirrors openDrawChecker but calls closeCheck on the same singleton.
     */
    void closeDrawChecker() {
        try {
            Class<?> aClass = Class.forName("com.ss.android.ugc.aweme.performance.drawchecker.DrawLeakChecker");
            Field field = aClass.getDeclaredField("INSTANCE");
            Method method = aClass.getMethod("closeCheck");
            method.invoke(field.get(aClass));
        } catch (Throwable t) {
            Logger.d("tryCloseDrawChecker", t.getMessage());
        }
    }

    /**
     * Returns 0 when the score helper throws.
     */
    private float getDeviceScore() {
        float score = 0;
        try {
            score = DeviceScoreHelper.getScore();
        } catch (Throwable t) {
            Logger.d("getDeviceScore", t.toString());
        }
        return score;
    }

    /**
     * Returns an empty name when the build helper throws.
     */
    private String getGitName() {
        String gitName = "";
        try {
            gitName = HostBuildUtils.getGitName();
        } catch (Throwable t) {
            Logger.d("getGitName", t.toString());
        }
        return gitName;
    }


    /**
     * Builds the build and account text line by line; each line after the release string starts
     * with a newline.
     */
    String buildInfoText() {
        String pluginGitBranchName = "release/452";
        // replaceFirst removes the first match of that remote prefix; the current literal holds
        // none, so it stays "release/452".
        pluginGitBranchName = pluginGitBranchName.replaceFirst("remotes/origin/", "");

        //Build 号/git_commitid/git_分支名/tnc_etag/。
        String result = MineAboutView.getReleaseBuildString();
        // The etag is read from the network config store and shows empty when unset.
        String tncEtag = SharedPrefHelper.getInstance().getString("ttnet_tnc_config", "ttnet_tnc_etag", "");
        result += "\ntnc_etag: "+tncEtag;
        //45200 及以上版本才显示 tnc_opaque_data_enabled
        if (HostApplicationUtils.getUpdateVersionCode() >= 45200) {
            // getOpaqueConfig prints -1 when the lookup throws an Error.
            result += "\ntnc_opaque_data_enabled: " + getOpaqueConfig();
        }
        // The user id comes from the account SDK instance built on the plugin application.
        result += "\nuser_id: " + BDAccountDelegate.instance(AbsPluginApplication.getInst()).b();

        String deviceID = AppLog.getServerDeviceId();
        result += "\ndevice_id: " + deviceID;

        float deviceScore = getDeviceScore();
        result += "\ndevice_score: " + deviceScore;

        int manifestVersion = HostApplicationUtils.getManifestVersionCode();
        result += "\nmanifest_app_version: " + manifestVersion;

        // 宿主号
        int apiVersion = HostApplicationUtils.getVersionCode();
        result += "\napi_version: " + apiVersion;
        int update_version_int = HostApplicationUtils.getUpdateVersionCode();
        result += "\nupdate_version: " + update_version_int;
        // 插件版本号
        int pluginVersionCode = AbsPluginApplication.getInst().getPluginVersionCode();
        result += "\nplugin_version: " + pluginVersionCode;
        // 宿主图
        result += "\nhost_branch: " + HostBuildUtils.getGitBranchName();
        result += "\ngit_name: " + getGitName();
        String host_commit = HostBuildUtils.getGitCommitId();
        // The host commit id is cut to its first 9 characters when longer; shorter ids print
        // whole.
        if (host_commit.length() > 9) {
            host_commit = host_commit.substring(0, 9);
        }
        result += "\nhost_commit: " + host_commit;
        // 插件图
        result += "\nplugin_branch: " + pluginGitBranchName;
        String commitId = "7ff38e0062958c4b100f18f4c54d9aabfb6ab9c0";
        // Only the first 9 characters of the plugin commit id are shown, in the same short form as
        // the host commit.
        String plugin_commit = commitId.substring(0, 9);
        result += "\nplugin_commit: " + plugin_commit;

        result += "\ncustomize_accounnt: " + DeviceInfo.getInstance().getAccount();
        result += "\ncustomize_licensor: " + DeviceInfo.getInstance().getLicensor();
        result += "\nbestv_id: " + DeviceInfo.getInstance().getPartnerDid();
        result += "\ncustomize_bestv: " + DeviceInfo.getInstance().getPartnerDid();
        result += "\ncustomize_sn: " + DeviceInfo.getInstance().getStbSn();
        result += "\npatch_version: " + PatchManager.getCurrentPatchVersionCode();
        result += "\ntcl_sp_client_type: " + DeviceInfoCache.getClientType(getContext());

        // Each plugin version line is added only for channels or features that use that plugin.
        if (IptvPurchaseChecker.isIptvPurchaseEnabled() || ChannelUtils.isPurchasePluginChannel()) {
            result += "\npurchase_plugin_version: " + getPurchasePluginVersion();
        }

        if (ChannelUtils.isChannelAuthChannel()) {
            result += "\nchannelAuth_plugin_version: " + getChannelAuthPluginVersion();
        }

        if (ChannelUtils.isHarmonyOs()) {
            result += "\nunionLogin_plugin_version: " + getUnionLoginPluginVersion();
        }

        return result;
    }

    /**
     * Catches only Error; an Exception from DebugUtils is not caught here.
     */
    private static int getOpaqueConfig() {
        try {
            return DebugUtils.getCronetOpaqueInjected();
        } catch (Error ignore) {
        }
        return -1;
    }

    /**
     * Public and static so other code can get the release string without a view; a null manifest
     * version becomes "1.0", giving "v1.0 Build ".
     */
    public static String getReleaseBuildString() {
        String release_build = HostApplicationUtils.getManifestVersion();
        if (release_build == null) {
            release_build = "1.0";
        }
        return "v" + release_build + " Build " + "";
    }

    /**
     * 购买插件版本号
     */
    private String getPurchasePluginVersion() {
        // Gives "versionCode-lifecycle" for the installed plugin, or an empty string when
        // PluginManager has no plugin by that name.
        StringBuilder builder = new StringBuilder();
        Plugin plugin = PluginManager.getInstance().getPlugin("com.alvabex.tv.plugin.purchase");
        if (plugin != null) {
            builder.append(plugin.mVersionCode);
            builder.append("-");
            builder.append(plugin.mLifeCycle);
        }
        return builder.toString();
    }

    /**
     * 渠道授权插件版本号
     */
    private String getChannelAuthPluginVersion() {
        // Same format as the purchase plugin: version code, a dash and lifecycle, or empty when
        // not found.
        StringBuilder builder = new StringBuilder();
        Plugin plugin = PluginManager.getInstance().getPlugin("com.alvabex.tv.plugin.channel_auth");
        if (plugin != null) {
            builder.append(plugin.mVersionCode);
            builder.append("-");
            builder.append(plugin.mLifeCycle);
        }
        return builder.toString();
    }

    /**
     * 联合登录插件版本号
     */
    private String getUnionLoginPluginVersion() {
        // Same format again for the union-login plugin.
        StringBuilder builder = new StringBuilder();
        Plugin plugin = PluginManager.getInstance().getPlugin("com.alvabex.tv.plugin.unionlogin");
        if (plugin != null) {
            builder.append(plugin.mVersionCode);
            builder.append("-");
            builder.append(plugin.mLifeCycle);
        }
        return builder.toString();
    }

    /**
     * Stops with a toast when the host lacks support; otherwise writes the flag through whichever
     * AppLog path is active, then wipes data or stores a restart config depending on the Android
     * version.
     */
    void setNewUserMode(Activity activity, boolean isNewUserMode) {
        if (!this.isNewUserModeSupported()) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "当前宿主不支持新用户模式");
            return;
        }

        // With the tracker setting off, the flag goes through the newUserMode manager, and a null
        // manager stops with a toast before anything is cleared.
        if (!PluginSettings.inst().mEnableUseBdTracker.enable()) {
            if (AppLog.getInstance(AbsPluginApplication.getInst()).newUserMode(AbsPluginApplication.getInst()) == null) {
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "当前宿主不支持新用户模式");
                return;
            }
            AppLog.getInstance(AbsPluginApplication.getInst()).newUserMode(AbsPluginApplication.getInst())
                    .setNewUserMode(isNewUserMode).done();
        } else {
            AppLog.getInstance(AbsPluginApplication.getInst()).setNewUserMode(isNewUserMode);
        }
        try {
            // Below Android 10 the package data is cleared with the pm shell command.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Runtime.getRuntime().exec("pm clear " + activity.getPackageName());
            } else {
                try {
                    // From Android 10 on, proxy cleanup runs first and its errors are ignored, so
                    // the config write and restart still follow.
                    XGBoeProxyHelper.cleanUp();
                } catch (Throwable t) {

                }

                // Android 10 及以上改为写入新用户模式配置后重启
                SharedPreferences sharedPreferences = Pluto.getSharedPreferences(getContext(), "debug_new_user_mode_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // clear() removes earlier keys so the store holds only the new JSON string after
                // apply.
                editor.clear();
                editor.putString("new_user_mode_json_str", new JSONObject()
                        .putOpt("is_new_user_mode", isNewUserMode)
                        .putOpt("auto_mode", false)
                        .putOpt("debug_custom_param", "{}").toString()
                );
                editor.apply();

                // The restart is posted 800 ms later on the main handler, after apply() has been
                // queued; an exception before this point, such as a JSON error, skips the restart.
                GlobalHandler.getMainHandler().postDelayed(() -> restartApp(activity), 800);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Restarts through the proxy helper using the given activity.
     */
    private static void restartApp(Activity it) {
        XGBoeProxyHelper.restart(it);
    }

    /**
     * Any host that fails isNewUserModeSupported reads as off, so the box shows unchecked and the
     * off path returns early.
     */
    boolean isNewUserModeOn() {
        if (!this.isNewUserModeSupported()) {
            return false;
        }
        // This reads through the same AppLog path that setNewUserMode writes to. A null manager
        // counts as off.
        if (!PluginSettings.inst().mEnableUseBdTracker.enable()) {
            if (AppLog.getInstance(AbsPluginApplication.getInst()).newUserMode(AbsPluginApplication.getInst()) == null) {
                return false;
            }
            return AppLog.getInstance(AbsPluginApplication.getInst()).newUserMode(AbsPluginApplication.getInst()).isNewUserMode();
        } else {
            return AppLog.getInstance(AbsPluginApplication.getInst()).isNewUserMode();
        }
    }

    /**
     * Both checks must pass: a test channel and a loadable manager class.
     */
    private boolean isNewUserModeSupported() {
        // 目前只开放给测试人员
        if (!DebugUtils.isTestChannel()) {
            return false;
        }

        // 通过判断 com.ss.android.deviceregister.INewUserModeManager 是否存在来确定是否支持
        try {
            Class.forName("com.ss.android.deviceregister.INewUserModeManager");
            // Class.forName also initializes the class; only ClassNotFoundException is caught and
            // read as unsupported.
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
