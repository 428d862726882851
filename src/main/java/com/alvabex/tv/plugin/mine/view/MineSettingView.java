/*
 * Builds a TV settings panel as a LinearLayout that inflates its buttons, turns stored player,
 * codec, resolution, skip, cast-name, recommendation and eye-protection choices into activated
 * button states, and writes each new pick back to PlayerLocalDefaultSettings, SharedPrefHelper,
 * VideoPlayHelper or the related service while logging it through AppLogCompat. Most switches
 * follow one pattern: a click on an inactive button either applies the change at once or opens a
 * confirmation dialog whose confirm callback applies it. The 1080p, 1080p+ and 4K choices are
 * gated by build login support, BDAccountDelegate's a() result, VIP checks and a 4K playback
 * benchmark. When a gate blocks, the wanted value is parked in currentResolution and applied later
 * by the account, VIP-status or benchmark callbacks, which all end in applyResolution. The
 * constructor registers those callbacks, and onDetach must be called to remove them again.
 */
package com.alvabex.tv.plugin.mine.view;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings;
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.widget.MineDetectButton;
import com.alvabex.tv.plugin.library.common.widget.MineSettingButton;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonInfoDialog;
import com.alvabex.tv.plugin.library.common.widget.dialog.DetectDialog;
import com.alvabex.tv.plugin.library.common.widget.dialog.DialogType;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionSelector;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.tv.plugin.mine.benchmark.AudioDetectActivity;
import com.alvabex.tv.plugin.mine.benchmark.BenchmarkActivity;
import com.alvabex.tv.plugin.mine.benchmark.BenchmarkStateManager;
import com.alvabex.tv.plugin.mine.eyeprotection.EyeProtectionHelper;
import com.alvabex.tv.plugin.projectcast.CastAbility;
import com.alvabex.tv.plugin.projectcast.DeviceName;
import com.alvabex.tv.plugin.service.cast.CastDeviceApi;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.video.VideoUtils;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.utility.ContextUtils;
import com.alvabex.utility.JsonUtils2;
import com.pluto.Pluto;
import com.ss.ttvideoengine.Resolution;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSettingView extends LinearLayout {

    /**
     * Index of the portrait resolution. refreshSelectionState loads it from VideoPlayHelper to
     * pick which portrait button to activate, and portResolutionClickListener updates it after
     * each change.
     */
    int portResolutionIndex;
    /**
     * Resolution the user asked for but could not get yet (waiting on login, VIP or the 4K
     * benchmark); the account, VIP and benchmark callbacks read it, and applyResolution sets it
     * back to null on every call.
     */
    Resolution currentResolution;
    MineSettingButton recommandContentOpenButton;
    MineSettingButton recommandAdOpenButton;
    MineSettingButton recommandContentCloseButton;
    MineSettingButton recommandAdCloseButton;
    private View rootView;
    private View portVideoPlayerSettingView;
    private View landVideoEncodeSettingView;
    private View hideSettingsView;
    private View skipStartEndSettingView;
    private LinearLayout benchmarkLayout;
    private MineDetectButton audioBenchmarkButton;
    /**
     * Player type codes used throughout: 2 means the system (OS) player, 1 soft decoding, any
     * other value hard decoding; this field keeps the previous land type so the change log can
     * report from and to.
     */
    private int landPlayerType;
    private int portPlayerType;
    /**
     * Index of the current landscape resolution, used as the "from" value when applyResolution
     * logs a change; refreshSelectionState and refreshCornerTexts may overwrite it before the
     * buttons are activated.
     */
    private int resolutionIndex;
    private LinearLayout deviceNameSettingView;
    private MineSettingButton deviceNameButton1;
    private MineSettingButton deviceNameButton2;
    private MineSettingButton deviceNameButton3;

    private CommonConfirmDialog recommandContentDialog;
    private CommonConfirmDialog recommandAdDialog;
    private MineSettingButton eyeProtectionOpenButton;
    private MineSettingButton eyeProtectionCloseButton;
    private LinearLayout eyeProtectionSettingView;

    MineSettingButton landOsPlayerButton;

    MineSettingButton landHwPlayerButton;

    MineSettingButton landSwPlayerButton;

    MineSettingButton portOsPlayerButton;

    MineSettingButton portHwPlayerButton;

    MineSettingButton portSwPlayerButton;

    MineSettingButton autoResolutionButton;

    LinearLayout definitionSettingLayout;

    MineSettingButton fourKButton;

    MineSettingButton resolution1080PlusButton;

    MineSettingButton resolution1080Button;

    MineSettingButton resolution720Button;

    MineSettingButton resolution480Button;

    MineSettingButton portResolution720Button;

    MineSettingButton portResolution540Button;

    MineSettingButton portResolution480Button;

    MineSettingButton landH264Button;

    MineSettingButton landH265Button;

    MineSettingButton portH264Button;

    MineSettingButton portH265Button;

    MineSettingButton skipEnableButton;

    MineSettingButton skipDisableButton;

    MineDetectButton benchmark4kButton;

    MineDetectButton benchmark50fpsButton;

    private final String resolution1080pPlusTag = "1080pPlus";
    /**
     * Counts MENU key releases in dispatchKeyEvent; it is reset only when it reaches three, so the
     * presses need not be consecutive.
     */
    private int debugTapCount = 0;

    /**
     * May be null when the service is not registered, so callers check it; showClarityLogin
     * fetches it again in that case.
     */
    PlayerOverlayHost pluginService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    final LoginService clarityService = PluginServiceLocator
            .obtainService(LoginService.class);
    /**
     * Source and sink of the cast device name shown by the three device-name buttons.
     */
    private final CastDeviceApi castService = PluginServiceLocator
            .obtainService(CastDeviceApi.class);

    /**
     * True while a 4K benchmark was started from a resolution click; benchmarkResultListener then
     * goes on to apply 4K after a pass instead of only updating the result text.
     */
    boolean clarityTestPending = false;
    /**
     * Account callback registered on BDAccountDelegate in the constructor and passed to b() in
     * onDetach; event type 0 completes a parked resolution choice and type 1 resets to the server
     * default.
     */
    com.bytedance.sdk.account.api.x30_b accountEventListener = new com.bytedance.sdk.account.api.x30_b() {
        @Override
        public void onReceiveAccountEvent(BDAccountEvent event) {
            Logger.d("MineSettingView", "event.type=" + event.type);
            // login
            if (event.type == 0) {
                // Nothing happens unless a choice was parked in currentResolution by a blocked
                // click or a benchmark result.
                if (currentResolution != null) {
                    if (pluginService != null) {
                        pluginService.refresh();
                    }
                    refreshCornerTexts();
                    //关闭账号监听一次生效
                    BDAccountDelegate.instance(context.getApplicationContext()).b(accountEventListener);
                    //点击4k或超清
                    if (currentResolution == Resolution.FourK
                        || currentResolution == Resolution.ExtremelyHighPlus) {
                        // The 1080p+ and 4K choices are applied 500 ms later on this view's
                        // message queue; currentResolution is read when the runnable runs, so a
                        // value cleared in between makes setResolution receive null, which only
                        // turns auto selection off.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // In LVideo VIP mode the parked choice is applied only when isVip3
                                // is true, otherwise it stays parked; outside that mode it is
                                // applied unconditionally.
                                if (isLvideoVip()) {
                                    if (isVip3()) {
                                        // A 4K choice on a device whose stored benchmark is
                                        // RESULT_UNSUPPORT is lowered to 1080p+
                                        // (ExtremelyHighPlus); any other parked value is applied
                                        // as it is.
                                        if (currentResolution == Resolution.FourK
                                            && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
                                            setResolution(Resolution.ExtremelyHighPlus);
                                        } else {
                                            setResolution(currentResolution);
                                        }
                                    }
                                } else {
                                    if (currentResolution == Resolution.FourK
                                        && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
                                        setResolution(Resolution.ExtremelyHighPlus);
                                    } else {
                                        setResolution(currentResolution);
                                    }
                                }
                            }
                        }, 500);
                    } else if (currentResolution == Resolution.ExtremelyHigh) {
                        // A parked 1080p (ExtremelyHigh) needs no VIP check, so it is applied at
                        // once without the delay.
                        setResolution(currentResolution);
                    }

                }
            }
            //change default one
            if (event.type == 1) {
                // The server setting holds a resolution code; it is cast to int and mapped back
                // through ResolutionUtils before being applied.
                setResolution(ResolutionUtils.codeToResolution(
                        ((int) PluginSettings.inst().mDefaultVideoResolutionV2.get())));
            }
        }
    };

    /**
     * Updates with a null info or a non-VIP status are ignored; for a VIP, any resolution other
     * than 4K or 1080p+ is left as it is.
     */
    private UserVipStatusListener vipStatusListener = new UserVipStatusListener() {
        @Override
        public void onVipStatusChange(UserVipInfo userVipInfo) {
            // Runs when VIP status changes. With play testing on and a 4K pass (RESULT_SUPPORT), 4K
            // is kept. Otherwise 4K falls back to 1080p+, and a pending 1080p+ is applied.
            if (userVipInfo != null && userVipInfo.isVip()) {
                if (currentResolution == Resolution.FourK
                    && (PluginSettings.inst().mEnablePlayTest.enable())) {
                    if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_SUPPORT) {
                        setResolution(currentResolution);
                        return;
                    }
                }
                if (currentResolution == Resolution.FourK) {
                    setResolution(Resolution.ExtremelyHighPlus);
                } else if (currentResolution == Resolution.ExtremelyHighPlus) {
                    setResolution(currentResolution);
                }
            }
        }
    };
    /**
     * pluginService is handed only this weak reference; the strong vipStatusListener field keeps
     * the listener reachable for as long as this view is.
     */
    private WeakReference<UserVipStatusListener> weakVipStatusListener = new WeakReference<>(vipStatusListener);
    /**
     * Assigned in the constructor before initViews, which needs it for the inflater and for every
     * intent and dialog built later.
     */
    Context context;
    /**
     * Cached recommendation switches; the report calls in the click and dialog handlers read them
     * before they are refreshed, so they carry the pre-click values.
     */
    boolean recommandContentEnabled;
    boolean recommandAdEnabled;
    /**
     * One confirmation dialog shared by all player and codec buttons; each click replaces its
     * confirm listener, so only the most recently clicked button is applied on confirm.
     */
    PlayerSettingDialog playerSettingDialog;
    /**
     * Portrait player buttons: clicking an inactive one asks for confirmation, then
     * selectPortPlayer persists and logs the new type (OS 2, soft 1, hard 0).
     */
    private View.OnClickListener portVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rb_port_video_os) {
                if (!portOsPlayerButton.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            selectPortPlayer(2, true);
                        }
                    });
                }
            } else if (id == R.id.rb_port_video_sw) {
                if (!portSwPlayerButton.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            selectPortPlayer(1, true);
                        }
                    });
                }
            } else if (id == R.id.rb_port_video_hw) {
                if (!portHwPlayerButton.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            selectPortPlayer(0, true);
                        }
                    });
                }
            }
        }
    };
    /**
     * Same flow as the portrait listener for landscape players; selectLandPlayer also resets the
     * playback speed when applied.
     */
    private View.OnClickListener landVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rb_land_video_os) {
                if (!landOsPlayerButton.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            selectLandPlayer(2, true);
                        }
                    });
                }
            } else if (id == R.id.rb_land_video_hw) {
                if (!landHwPlayerButton.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            selectLandPlayer(0, true);
                        }
                    });
                }
            } else if (id == R.id.rb_land_video_sw) {
                if (!landSwPlayerButton.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            selectLandPlayer(1, true);
                        }
                    });
                }
            }
        }
    };
    
    /**
     * Logs that the repeat-test dialog was shown, type 1 tagging it as the clarity (4K) test and
     * any other type as the frame-rate test; JSON errors are swallowed so logging cannot break the
     * click path.
     */
    private void reportRepeatTestShow(int type) {
        try {
            JSONObject params = new JSONObject();
            if (type == 1) {
                params.put("type", "clarity");
            } else {
                params.put("type", "frame");
            }
            AppLogCompat.onEventV3("setting_repeat_test_popup_show", params);
        } catch (Exception e) {

        }
    }

    /**
     * Click counterpart of reportRepeatTestShow, with the same type mapping and the same silent
     * failure.
     */
    void reportRepeatTestClick(int type) {
        try {
            JSONObject params = new JSONObject();
            if (type == 1) {
                params.put("type", "clarity");
            } else {
                params.put("type", "frame");
            }
            AppLogCompat.onEventV3("setting_repeat_test_popup_click", params);
        } catch (Exception e) {

        }
    }

    private void reportClarityTestShow() {
        AppLogCompat.onEventV3("switch_clarity_test_popup_show");
    }

    /**
     * Logs which button of the benchmark prompt was used; showBenchmark calls it with true on
     * start and false on the result callback.
     */
    void reportClarityTestClick(boolean confirm) {
        try {
            JSONObject params = new JSONObject();
            params.put("button_name", confirm ? "confirm" : "cancel");
            AppLogCompat.onEventV3("switch_clarity_test_popup_click", params);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the local audio detection screen; the button that calls it is shown only in debug
     * mode.
     */
    private void onAudioDetectClicked(View v) {
        context.startActivity(new Intent(context, AudioDetectActivity.class));
    }

    /**
     * Landscape codec buttons: after confirmation the clicked button is activated, its partner
     * deactivated, the H.265 flag stored and the change logged.
     */
    private View.OnClickListener landCodingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.land_video_h264) {
                if (!landH264Button.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // v is the clicked button captured from onClick, so the deferred
                            // confirm acts on the button that opened the dialog.
                            v.setActivated(true);
                            landH265Button.setActivated(false);
                            PlayerLocalDefaultSettings.setLandVideoOpenH265(false);
                            reportCodingChange(false);
                        }
                    });
                }
            }
            if (v.getId() == R.id.land_video_h265) {
                if (!landH265Button.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            v.setActivated(true);
                            landH264Button.setActivated(false);
                            PlayerLocalDefaultSettings.setLandVideoOpenH265(true);
                            reportCodingChange(true);
                        }
                    });
                }
            }

        }
    };

    /**
     * Maps pd720 to SuperHigh, pd540 to H_High and pd480 to High; a click on the already active
     * button leaves newRes null and changes nothing.
     */
    private View.OnClickListener portResolutionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Resolution newRes = null;
            if ((id == R.id.pd720) && !portResolution720Button.isActivated()) {
                newRes = Resolution.SuperHigh;
            } else if ((id == R.id.pd540) && !portResolution540Button.isActivated()) {
                newRes = Resolution.H_High;
            } else if ((id == R.id.pd480) && !portResolution480Button.isActivated()) {
                newRes = Resolution.High;
            }
            if (newRes != null) {
                // Exactly one portrait button ends up active, the one matching newRes.
                portResolution480Button.setActivated(newRes == Resolution.High);
                portResolution540Button.setActivated(newRes == Resolution.H_High);
                portResolution720Button.setActivated(newRes == Resolution.SuperHigh);
                VideoPlayHelper.instance.setPortraitResolution(newRes);
                // Stores the resolution code under player_config so the portrait choice survives
                // restarts.
                SharedPrefHelper.getInstance().putInt("player_config",
                        "port_video_global_resolution",
                        ResolutionUtils.resolutionToCode(newRes));
                portResolutionIndex = newRes.getIndex();
            }
        }
    };
    /**
     * Landscape resolution buttons; 1080p+ and 4K pass through benchmark, login and VIP gates,
     * 1080p only through the login gate, and 720p, 480p and auto apply directly.
     */
    private View.OnClickListener resolutionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only clicks on an inactive 4K or 1080p+ button enter this gated branch.
            if ((id == R.id.d4k && !fourKButton.isActivated())
                || (id == R.id.d1080_plus && !resolution1080PlusButton.isActivated())) {
                //check is vip
                if (id == R.id.d4k) {
                    // With play testing on and no stored 4K result, the benchmark prompt opens
                    // instead and 4K is parked so benchmarkResultListener can finish the choice.
                    if (PluginSettings.inst().mEnablePlayTest.enable()) {
                        if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN) {
                            showBenchmark(1, true);
                            currentResolution = Resolution.FourK;
                            return;
                        }
                    }
                }
                // Builds without login support skip every account and VIP check.
                if (!HostBuildUtils.isEnableLogin()) {
                    setResolution(id == R.id.d4k
                            ? Resolution.FourK : Resolution.ExtremelyHighPlus);
                } else if (isLvideoVip()) {
                    // In LVideo VIP mode both a() and isVip3 must hold; otherwise the clarity
                    // login layer is shown and the choice is parked for the account or VIP
                    // callback.
                    if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && isVip3()) {
                        setResolution(id == R.id.d4k
                                ? Resolution.FourK : Resolution.ExtremelyHighPlus);
                    } else {
                        showClarityLogin();
                        currentResolution = id == R.id.d4k
                                ? Resolution.FourK : Resolution.ExtremelyHighPlus;
                    }
                } else {
                    // Outside VIP mode only a() must hold; otherwise the login screen opens with
                    // an enter_from tag of clarity_4K or clarity_1080p+ and the choice stays
                    // parked until accountEventListener sees event type 0.
                    if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                        setResolution(id == R.id.d4k
                                ? Resolution.FourK : Resolution.ExtremelyHighPlus);
                    } else {
                        currentResolution = id == R.id.d4k
                                ? Resolution.FourK : Resolution.ExtremelyHighPlus;
                        clarityService.startLoginInView(context.getApplicationContext(),
                                JsonUtils2.buildJson("from", "mine_tab",
                                        "enter_from", currentResolution == Resolution.FourK ? "clarity_4K" : "clarity_1080p+",
                                        "enter_method", "clarity"),
                                false,null,null);
                        DyTokenManager.INSTANCE.setEnterFrom("mine_tab");
                    }
                }
            } else if (id == R.id.d1080 && !resolution1080Button.isActivated()) {
                // With login support on and a() false, 1080p is parked as ExtremelyHigh and the
                // login screen opens with the clarity_1080 tag.
                if (HostBuildUtils.isEnableLogin() && !BDAccountDelegate.instance(context.getApplicationContext()).a()) {
                    currentResolution = id == R.id.d1080
                            ? Resolution.ExtremelyHigh : Resolution.FourK;
                    clarityService.startLoginInView(context.getApplicationContext(),
                            JsonUtils2.buildJson("from", "mine_tab",
                                    "enter_from", currentResolution == Resolution.ExtremelyHigh ? "clarity_1080" : "clarity_4K",
                                    "enter_method", "clarity"),
                            false,null,null);
                    DyTokenManager.INSTANCE.setEnterFrom("mine_tab");
                } else {
                    if (id == R.id.d4k && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN) {
                        showBenchmark(1, true);
                        currentResolution = Resolution.FourK;
                        return;
                    }
                    setResolution(id == R.id.d1080
                            ? Resolution.ExtremelyHigh : Resolution.FourK);
                }
            } else if (id == R.id.d720 && !resolution720Button.isActivated()) {
                setResolution(Resolution.SuperHigh);
            } else if (id == R.id.d480 && !resolution480Button.isActivated()) {
                setResolution(Resolution.High);
            } else if (id == R.id.d_auto_resolution && !autoResolutionButton.isActivated()) {
                // Auto mode applies whatever ResolutionSelector currently picks with switchToAuto
                // true, which activates only the auto button.
                applyResolution(ResolutionSelector.instance.getCurrentResolution(), true);
            }
        }
    };
    /**
     * Skip-start/end switch driven by the stored flag rather than the button states: clicking the
     * side already in effect returns early.
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean enable = VideoPlayHelper.instance.getSkipStartEnable();
            if ((v.getId() == R.id.skip_enable && enable)
                || (v.getId() == R.id.skip_disable && !enable)) {
                return;
            }
            // Example: stored flag true and skip_disable clicked, so enable becomes false,
            // skipDisableButton is activated and false is stored.
            enable = !enable;
            skipEnableButton.setActivated(enable);
            skipDisableButton.setActivated(!enable);
            VideoPlayHelper.instance.setSkipStartEnable(enable);
            // Turning skipping on also sets the flag that lets playback show the skip toast.
            if (enable) {
                VideoPlayHelper.instance.setSkipStartShowToast(true);
            }

            AppLogCompat.onEventV3("skip_switch_setting", "status", enable ? "on" : "off");
            // Persisted under player_config in addition to VideoPlayHelper so the choice is
            // restored on the next launch.
            SharedPrefHelper.getInstance().putBoolean(
                    "player_config",
                    "skip_start_end_enable",
                    enable);
        }
    };
    /**
     * Portrait codec buttons; same confirm flow as the landscape codec listener but no codec
     * change is logged.
     */
    private View.OnClickListener portCodingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.port_video_h264) {
                if (!portH264Button.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            v.setActivated(true);
                            portH265Button.setActivated(false);
                            PlayerLocalDefaultSettings.setPortVideoOpenH265(false);
                        }
                    });
                }
            }
            if (v.getId() == R.id.port_video_h265) {
                if (!portH265Button.isActivated()) {
                    playerSettingDialog.show();
                    playerSettingDialog.setConfirmListener(new PlayerSettingDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            v.setActivated(true);
                            portH264Button.setActivated(false);
                            PlayerLocalDefaultSettings.setPortVideoOpenH265(true);
                        }
                    });
                }
            }
        }
    };
    /**
     * Lambdas forward to private handlers so the handlers can be shared by several buttons.
     */
    private View.OnClickListener deviceNameClickListener = view -> onDeviceNameClicked(view);
    private View.OnClickListener recommandClickListener = view -> onRecommandClicked(view);
    private View.OnClickListener eyeProtectionClickListener = view -> onEyeProtectionClicked(view);

    private DetectDialog detectDialog;
    
    private CommonInfoDialog benchmarkInfoDialog;
    
    /**
     * Benchmark results from BenchmarkStateManager: mode 1 is the 4K test, mode 2 the
     * high-frame-rate test; it updates the result text and, for 4K, the availability and selection
     * of the 4K button.
     */
    private final MineValueCallback benchmarkResultListener = new MineValueCallback() {
        @Override
        public void onValueChanged(int mode, int value) {
            //value: 1：支持 2：不支持
            if (mode == 1) {
                if (value == 1) {
                    UIUtils.setViewVisibility(fourKButton, View.VISIBLE);
                    benchmark4kButton.setResultText("已支持");
                    // When the test was started from a 4K click, the same build, a() and VIP gates
                    // as the click path decide whether 4K is applied, the clarity login layer is
                    // shown, or 4K is parked while the login screen opens.
                    if (clarityTestPending) {
                        if (!HostBuildUtils.isEnableLogin()) {
                            setResolution(Resolution.FourK);
                            return;
                        } else if (isLvideoVip()) {
                            if (BDAccountDelegate.instance(
                                    AbsPluginApplication.getInst()).a()) {
                                if (isVip3()) {
                                    setResolution(Resolution.FourK);
                                } else {
                                    showClarityLogin();
                                }
                            } else {
                                showClarityLogin();
                            }
                        } else {
                            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                setResolution(Resolution.FourK);
                            } else {
                                currentResolution = Resolution.FourK;
                                clarityService.startLoginInView(context.getApplicationContext(),
                                        JsonUtils2.buildJson("from", "mine_tab",
                                                "enter_from", "clarity_4K",
                                                "enter_method", "clarity"),
                                        false,null,null);
                                DyTokenManager.INSTANCE.setEnterFrom("mine_tab");
                            }
                        }
                    }
                }
                if (value == 2) {
                    benchmark4kButton.setResultText("不支持");
                    // If 4K was the active choice, it falls back to 1080p+ for users for whom
                    // isVip3 is true and to 1080p for everyone else, before the button is hidden.
                    if (fourKButton.isActivated()) {
                        //选中的4K，需要设置成另外一种
                        if (isVip3()) {
                            setResolution(Resolution.ExtremelyHighPlus);
                        } else {
                            setResolution(Resolution.ExtremelyHigh);
                        }
                    }
                    UIUtils.setViewVisibility(fourKButton, View.GONE);
                    if (definitionSettingLayout != null) {
                        //将4k移除，移动焦点
                        definitionSettingLayout.requestFocus();
                    }
                }
            }
            // Mode 2 only changes the frame-rate result text; no resolution is touched.
            if (mode == 2) {
                if (value == 1) {
                    benchmark50fpsButton.setResultText("已支持");
                }
                if (value == 2) {
                    benchmark50fpsButton.setResultText("不支持");
                }
            }
            if (audioBenchmarkButton.getVisibility() == View.VISIBLE) {
                benchmark50fpsButton.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
            }
        }
    };

    /**
     * Activates the button for type (2 OS, 0 hard, 1 soft); with manually false it only syncs the
     * UI, as refreshSelectionState does.
     */
    void selectLandPlayer(int type, boolean manually) {
        landOsPlayerButton.setActivated(type == 2);
        landHwPlayerButton.setActivated(type == 0);
        // On cloud channels the hard-decode button is removed and the OS button's left margin
        // zeroed so the row starts flush.
        if (ChannelUtils.isCloud()) {
            landHwPlayerButton.setVisibility(GONE);
            ((LinearLayout.LayoutParams) landOsPlayerButton.getLayoutParams()).leftMargin = 0;
        }

        landSwPlayerButton.setActivated(type == 1);
        if (manually) {
            // A manual player switch resets the global playback speed to 1.0.
            PlaybackSpeedManager.setGlobalTrackSpeed(1.0f);
            // Two flags encode the three types: OS sets only the first, soft only the second, hard
            // leaves both false.
            PlayerLocalDefaultSettings.setLandVideoOSPlayer(
                    type == 2);
            PlayerLocalDefaultSettings.setLandVideoSoftDecode(
                    type == 1);
            JSONObject params = new JSONObject();
            String toType = "";
            if (type == 2) {
                toType = "system";
            } else {
                toType = type == 1 ? "soft" : "hard";
            }
            try {
                // The log uses landPlayerType before it is updated; example: previous type 1, new
                // type 0 gives from_player soft and to_player hard.
                params.put("from_player", landPlayerType == 2
                        ? "system" : (landPlayerType == 1 ? "soft" : "hard"));
                params.put("to_player", toType);
            } catch (JSONException e) {
            }
            AppLogCompat.onEventV3("setting_change_result", params);
            landPlayerType = type;
        }
    }

    /**
     * Portrait counterpart of selectLandPlayer; it logs under from_short_player and
     * to_short_player and does not reset the playback speed.
     */
    void selectPortPlayer(int type, boolean manually) {
        portHwPlayerButton.setActivated(type == 0);
        portOsPlayerButton.setActivated(type == 2);
        portSwPlayerButton.setActivated(type == 1);
        if (manually) {
            PlayerLocalDefaultSettings.setPortVideoOSPlayer(
                    type == 2);
            PlayerLocalDefaultSettings.setPortVideoSoftDecode(
                    type == 1);
            JSONObject params = new JSONObject();
            String toType = "";
            if (type == 2) {
                toType = "system";
            } else {
                toType = type == 1 ? "soft" : "hard";
            }
            try {
                params.put("from_short_player",
                        portPlayerType == 2
                                ? "system" : (portPlayerType == 1 ? "soft" : "hard"));
                params.put("to_short_player", toType);
            } catch (JSONException e) {
            }
            AppLogCompat.onEventV3("setting_change_result", params);
            portPlayerType = type;
        }
    }

    /**
     * Applies a fixed resolution and turns auto selection off.
     */
    void setResolution(Resolution resolution) {
        applyResolution(resolution, false);
    }

    /**
     * Central resolution apply: updates the buttons, posts a ResolutionChangeEvent, pushes the
     * value to VideoPlayHelper for long and short video, persists it, logs from/to and records the
     * new index.
     */
    void applyResolution(Resolution resolution, boolean switchToAuto) {
        // The auto state is read before it is overwritten so the log can prefix the old value with
        // the auto marker.
        boolean beforeAutoSwitch = ResolutionSelector.instance.getEnabled();
        ResolutionSelector.instance.setEnabled(switchToAuto);
        // Any parked choice is dropped on every call, including a null resolution, which only sets
        // the auto flag and returns.
        currentResolution = null;

        if (resolution == null) {
            return;
        }
        // In auto mode every fixed-resolution button is cleared; otherwise exactly the matching
        // one is activated.
        if (switchToAuto) {
            resolution480Button.setActivated(false);
            resolution720Button.setActivated(false);
            resolution1080Button.setActivated(false);
            resolution1080PlusButton.setActivated(false);
            fourKButton.setActivated(false);
            autoResolutionButton.setActivated(true);
        } else {
            resolution480Button.setActivated(resolution == Resolution.High);
            resolution720Button.setActivated(resolution == Resolution.SuperHigh);
            resolution1080Button.setActivated(resolution == Resolution.ExtremelyHigh);
            resolution1080PlusButton.setActivated(resolution == Resolution.ExtremelyHighPlus);
            fourKButton.setActivated(resolution == Resolution.FourK);
            autoResolutionButton.setActivated(false);
        }
        // Choosing 1080p or 4K clears the corner label on the 1080p button.
        if (resolution == Resolution.ExtremelyHigh || resolution == Resolution.FourK) {
            resolution1080Button.setCornerText("");
        }
        com.ss.android.messagebus.MessageBus.post(new ResolutionChangeEvent(resolution));
        VideoPlayHelper.instance.setLandResolution(resolution);
        VideoPlayHelper.instance.setShortVideoResolution(resolution);
        // The stored code combines the resolution and the auto flag through ResolutionUtils under
        // land_video_global_resolution_v2.
        SharedPrefHelper.getInstance().putInt("player_config",
                "land_video_global_resolution_v2",
                ResolutionUtils.resolutionToCodeWithFlag(resolution, switchToAuto));
        EnergySavingTracker.instance.setSwitchTime(1);
        JSONObject params = new JSONObject();
        try {
            // The "from" label knows only three values: the 1080p index gives 1080p, the 720p
            // index 720p, anything else 480p; example: index of SuperHigh with auto on before
            // gives the auto marker followed by 720p.
            String beforeDesc = resolutionIndex == Resolution.ExtremelyHigh.getIndex() ? "1080p" : "480p";
            beforeDesc = resolutionIndex == Resolution.SuperHigh.getIndex() ? "720p" : beforeDesc;
            beforeDesc = beforeAutoSwitch ? "自动 " + beforeDesc : beforeDesc;
            String switchDesc = resolution == Resolution.ExtremelyHigh ? "1080p" : "480p";
            switchDesc = resolution == Resolution.SuperHigh ? "720p" : switchDesc;
            switchDesc = resolution == Resolution.FourK ? "4k" : switchDesc;
            // In auto mode the "to" label is the auto marker plus ResolutionSelector's current
            // resolution text instead of the mapped label.
            switchDesc = switchToAuto ? ("自动 " + ResolutionSelector.instance.getCurrentResolution().toString()) : switchDesc;
            params.put("from_clarity", beforeDesc);
            params.put("from_clarity", beforeDesc);
            params.put("to_clarity", switchDesc);
        } catch (JSONException e) {
        }
        AppLogCompat.onEventV3("setting_change_result", params);
        // Stored last so the next call logs this resolution as its "from" value.
        resolutionIndex = resolution.getIndex();
    }

    /**
     * Opens a benchmark path: needLogin true shows the clarity prompt tied to a pending 4K choice;
     * otherwise mode 1 is the 4K test and any other mode the frame-rate test, started directly
     * when untested or after a re-test dialog.
     */
    void showBenchmark(int mode, boolean needLogin) {
        // Kept in the field so benchmarkResultListener knows whether a 4K result should also apply
        // the resolution.
        this.clarityTestPending = needLogin;
        if (clarityTestPending) {
            reportClarityTestShow();
            detectDialog.show();
            // The prompt path always starts the 4K test (detect_type 1) with detect_from
            // setting_clarity, whatever mode is passed.
            detectDialog.setContent("播放能力检测", "4K清晰度播放依赖设备能力，请通过检测确认设备是否支持", "开始检测", "取消");
            detectDialog.setDetectListener(new DetectDialog.DetectCallback() {
                @Override
                public void onConfirm() {
                    reportClarityTestClick(true);
                    Intent intent = new Intent(context, BenchmarkActivity.class);
                    intent.putExtra("detect_type", 1);
                    intent.putExtra("detect_from", "setting_clarity");
                    context.startActivity(intent);
                }

                @Override
                public void onResult(boolean logined) {
                    reportClarityTestClick(false);
                    // Cancelling the prompt drops the parked 4K choice.
                    currentResolution = null;
                }
            });
        } else {
            if (mode == 1) {
                // Untested devices go straight to BenchmarkActivity; tested ones first see their
                // stored result and can confirm a re-test.
                if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN) {
                    Intent intent = new Intent(context, BenchmarkActivity.class);
                    intent.putExtra("detect_type", 1);
                    intent.putExtra("detect_from", "setting_test");
                    context.startActivity(intent);
                } else {
                    reportRepeatTestShow(mode);
                    benchmarkInfoDialog.show();
                    if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_SUPPORT) {
                        benchmarkInfoDialog.setInfoText("经检测，你的设备支持4K播放\n是否希望重新进行检测？");
                    } else {
                        benchmarkInfoDialog.setInfoText("经检测，你的设备不支持4K播放\n是否希望重新进行检测？");
                    }
                    benchmarkInfoDialog.setConfirmListener(new CommonInfoDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            reportRepeatTestClick(mode);
                            Intent intent = new Intent(context, BenchmarkActivity.class);
                            intent.putExtra("detect_type", 1);
                            intent.putExtra("detect_from", "setting_test");
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                // The frame-rate result is a raw int: 0 untested, 1 supported, anything else shown
                // as not supported.
                if (PlayerLocalDefaultSettings.getTestResult50FPS() == 0) {
                    Intent intent = new Intent(context, BenchmarkActivity.class);
                    intent.putExtra("detect_type", 2);
                    intent.putExtra("detect_from", "setting_test");
                    context.startActivity(intent);
                } else {
                    reportRepeatTestShow(mode);
                    benchmarkInfoDialog.show();
                    if (PlayerLocalDefaultSettings.getTestResult50FPS() == 1) {
                        benchmarkInfoDialog.setInfoText("经检测，你的设备支持高帧率播放\n是否希望重新进行检测？");

                    } else {
                        benchmarkInfoDialog.setInfoText("经检测，你的设备不支持高帧率播放\n是否希望重新进行检测？");
                    }
                    benchmarkInfoDialog.setConfirmListener(new CommonInfoDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            reportRepeatTestClick(mode);
                            Intent intent = new Intent(context, BenchmarkActivity.class);
                            intent.putExtra("detect_type", 2);
                            intent.putExtra("detect_from", "setting_test");
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Logs a codec switch; example: h265 true logs from_coding h264 and to_coding h265.
     */
    void reportCodingChange(boolean h265) {
        JSONObject params = new JSONObject();
        try {
            params.put("from_coding", h265 ? "h264" : "h265");
            params.put("to_coding", h265 ? "h265" : "h264");
            AppLogCompat.onEventV3("setting_change_result", params);
        } catch (JSONException e) {
        }
    }

    /**
     * Device-name buttons carry a DeviceName tag set in refreshSelectionState; clicks on the
     * active button or on a button without such a tag are ignored.
     */
    private void onDeviceNameClicked(View v) {
        Object object = v.getTag();
        if ((v.isActivated()) || !(object instanceof DeviceName)) {
            return;
        }
        final DeviceName newName = (DeviceName) object;
        CastSinkEventReporter.INSTANCE.reportDeviceNameChange(newName.getValue());
        castService.setDeviceName(newName);
        // When connected, the cast ability changes the name directly and a changedevicename
        // broadcast carries the new value; otherwise ThreadHelper updates it.
        if (castService.isConnected()) {
            CastAbility castAbility = PluginServiceLocator
                    .obtainService(CastAbility.class);
            if (castAbility != null) {
                //如果sdk已连接，直接修改sdk
                castAbility.changeDeviceName(newName);
            }
            Intent intent = new Intent("android.intent.action.cast.changedevicename");
            intent.putExtra("deviceName", newName.getValue());
            AbsPluginApplication.getInst().sendBroadcast(intent);
        } else {
            ThreadHelper.INSTANCE
                    .updateDeviceName(newName);
        }
        // Radio behaviour: all three are cleared and only the clicked button is activated.
        deviceNameButton1.setActivated(false);
        deviceNameButton2.setActivated(false);
        deviceNameButton3.setActivated(false);
        v.setActivated(true);
    }

    /**
     * Open buttons apply at once; close buttons only open a confirmation dialog whose right button
     * performs the change.
     */
    private void onRecommandClicked(View v) {
        if (v == null) {
            return;
        }
        final int id = v.getId();
        // In debug mode a positive fast_bot_state blocks the switches.
        if (DebugUtils.isDebugMode() && (getFastBotState() > 0)) {
            return;
        }
        if (id == R.id.recommand_content_open) {
            recommandContentOpenButton.setActivated(true);
            recommandContentCloseButton.setActivated(false);
            PersonalRecommendManager.INSTANCE.setPersonalRecommend(true);
            // The feed is re-fetched only when content recommendation was off before this click,
            // since the cached flag still holds the old value here.
            postAdStatus(false,!recommandContentEnabled);
            // The report gets the pre-click cached values; the cache is refreshed from
            // PersonalRecommendManager right after.
            PersonalRecommendManager.INSTANCE.reportRecommendShieldSwitch(recommandContentEnabled,recommandAdEnabled);
            recommandContentEnabled = PersonalRecommendManager.INSTANCE.isPersonalRecommend();
            recommandAdEnabled = PersonalRecommendManager.INSTANCE.isAdPersonalRecommend();
        } else if (id == R.id.recommand_content_close) {
            recommandContentDialog.show();
        } else if (id == R.id.recommand_ad_open) {
            recommandAdOpenButton.setActivated(true);
            recommandAdCloseButton.setActivated(false);
            PersonalRecommendManager.INSTANCE.setAdPersonalRecommend(true);
            postAdStatus(true,!recommandAdEnabled);
            PersonalRecommendManager.INSTANCE.reportAdShieldSwitch(recommandContentEnabled,recommandAdEnabled);
            recommandContentEnabled = PersonalRecommendManager.INSTANCE.isPersonalRecommend();
            recommandAdEnabled = PersonalRecommendManager.INSTANCE.isAdPersonalRecommend();
        } else if (id == R.id.recommand_ad_close) {
            recommandAdDialog.show();
        }
    }

    /**
     * Eye-protection radio pair: the clicked side is activated and the switch stored in
     * EyeProtectionHelper.
     */
    private void onEyeProtectionClicked(View v) {
        if (v == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.eye_protection_open) {
            eyeProtectionOpenButton.setActivated(true);
            eyeProtectionCloseButton.setActivated(false);
            EyeProtectionHelper.INSTANCE.setEyeProtectionSwitch(true);
        } else if (id == R.id.eye_protection_close) {
            eyeProtectionOpenButton.setActivated(false);
            eyeProtectionCloseButton.setActivated(true);
            EyeProtectionHelper.INSTANCE.setEyeProtectionSwitch(false);
        }
    }

    public MineSettingView(Context context) {
        this(context, null);
    }

    public MineSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers (services and listeners) have already run here; context must be set
     * before initViews, and the dialogs are built after it because the recommendation click
     * handlers use them.
     */
    public MineSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        this.recommandContentEnabled = PersonalRecommendManager.INSTANCE.isPersonalRecommend();
        this.recommandAdEnabled = PersonalRecommendManager.INSTANCE.isAdPersonalRecommend();
        // The VIP listener is registered through its weak reference; the strong field keeps it
        // alive.
        if (pluginService != null)
            pluginService.setVipStateListener(weakVipStatusListener);
        BDAccountDelegate.instance(context.getApplicationContext()).a(accountEventListener);
        // The benchmark listener is installed here and cleared in onDetach, so results arriving
        // while the view is attached update its buttons.
        BenchmarkStateManager.getInstance().setListener(benchmarkResultListener);
        Activity activity = ContextUtils.getActivity(context);
        // Dialogs are built on the hosting activity resolved from context, not on the context
        // itself.
        playerSettingDialog = new PlayerSettingDialog(activity);
        initContentRecommandDialog();
        initAdRecommandDialog();
        detectDialog = new DetectDialog(activity);
        benchmarkInfoDialog = new CommonInfoDialog(activity, "开始检测");
        // Only the player-setting and two recommendation dialogs are attached to the activity
        // lifecycle as observers.
        if (activity != null &&
                activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(playerSettingDialog);
            ((LifecycleOwner) activity).getLifecycle().addObserver(recommandContentDialog);
            ((LifecycleOwner) activity).getLifecycle().addObserver(recommandAdDialog);
        }
    }

    /**
     * Confirmation dialog for turning ad personalisation off, 534 dp wide with wrapped height;
     * only the right button acts.
     */
    private void initAdRecommandDialog() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(VUIUtils.dp2px(534),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recommandAdDialog = CommonConfirmDialog.create(ContextUtils.getActivity(context))
                .setType(DialogType.LARGE)
                .setDialogLayoutParams(layoutParams)
                .setTitle(getResources().getString(R.string.mine_recommand_dialog_ad_title_txt))
                .setContent(getResources().getString(R.string.mine_recommand_dialog_ad_desc_txt))
                .setLeftText(getResources().getString(R.string.mine_recommand_dialog_think_txt))
                .setRightText(getResources().getString(R.string.mine_recommand_dialog_continue_txt))
                .setListener(new CommonConfirmDialog.ButtonListener() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onSingleButtonClick(View v) {
                    }

                    @Override
                    public void onLeftButtonClick(View v) {
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        // Confirming turns ad personalisation off; the needRefreshData argument of
                        // postAdStatus has no effect on its ad branch.
                        recommandAdOpenButton.setActivated(false);
                        recommandAdCloseButton.setActivated(true);
                        PersonalRecommendManager.INSTANCE.setAdPersonalRecommend(false);
                        postAdStatus(true, recommandAdEnabled);
                        PersonalRecommendManager.INSTANCE.reportAdShieldSwitch(recommandContentEnabled, recommandAdEnabled);
                        recommandContentEnabled = PersonalRecommendManager.INSTANCE.isPersonalRecommend();
                        recommandAdEnabled = PersonalRecommendManager.INSTANCE.isAdPersonalRecommend();
                    }

                    @Override
                    public void onBackPressed() {
                    }
                })
                .build();
    }

    /**
     * Confirmation dialog for turning content personalisation off, built like the ad dialog.
     */
    private void initContentRecommandDialog() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(VUIUtils.dp2px(534),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recommandContentDialog = CommonConfirmDialog.create(ContextUtils.getActivity(context))
                .setType(DialogType.LARGE)
                .setDialogLayoutParams(layoutParams)
                .setTitle(getResources().getString(R.string.mine_recommand_dialog_title_txt))
                .setContent(getResources().getString(R.string.mine_recommand_dialog_desc_txt))
                .setLeftText(getResources().getString(R.string.mine_recommand_dialog_think_txt))
                .setRightText(getResources().getString(R.string.mine_recommand_dialog_continue_txt))
                .setListener(new CommonConfirmDialog.ButtonListener() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onSingleButtonClick(View v) {
                    }

                    @Override
                    public void onLeftButtonClick(View v) {

                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        recommandContentOpenButton.setActivated(false);
                        recommandContentCloseButton.setActivated(true);
                        PersonalRecommendManager.INSTANCE.setPersonalRecommend(false);
                        // The feed is refreshed when content recommendation was on before this
                        // change, since the cached flag still holds the old value.
                        postAdStatus(false, recommandContentEnabled);
                        PersonalRecommendManager.INSTANCE.reportRecommendShieldSwitch(recommandContentEnabled, recommandAdEnabled);
                        recommandContentEnabled = PersonalRecommendManager.INSTANCE.isPersonalRecommend();
                        recommandAdEnabled = PersonalRecommendManager.INSTANCE.isAdPersonalRecommend();
                    }

                    @Override
                    public void onBackPressed() {
                    }
                })
                .build();
    }

    /**
     * Binds every button, sets visibility from remote settings, attaches listeners, then syncs
     * states with refreshSelectionState and sets key handling with applyButtonLayout; if no
     * inflater is returned, no field is bound.
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            rootView = layoutInflater.inflate(R.layout.view_mine_setting, this);
            landHwPlayerButton = rootView.findViewById(R.id.rb_land_video_hw);
            // The hard-decode landscape button takes initial focus.
            landHwPlayerButton.requestFocus();
            landSwPlayerButton = rootView.findViewById(R.id.rb_land_video_sw);
            // Soft-decode and OS-player buttons are shown when their remote switch is on or on a
            // test channel.
            if (PluginSettings.inst().mLandVideoSoftDecodeEnable.enable() || DebugUtils.isTestChannel()) {
                landSwPlayerButton.setVisibility(VISIBLE);
            }
            landOsPlayerButton = rootView.findViewById(R.id.rb_land_video_os);
            if (!PluginSettings.inst().mLandVideoOSPlayerButtonVisible.enable() && !DebugUtils.isTestChannel()) {
                landOsPlayerButton.setVisibility(GONE);
            } else {
                landOsPlayerButton.setVisibility(VISIBLE);
            }
            portHwPlayerButton = rootView.findViewById(R.id.rb_port_video_hw);
            portSwPlayerButton = rootView.findViewById(R.id.rb_port_video_sw);
            if (PluginSettings.inst().mPortVideoSoftDecodeEnable.enable() || DebugUtils.isTestChannel()) {
                portSwPlayerButton.setVisibility(VISIBLE);
            }
            portOsPlayerButton = rootView.findViewById(R.id.rb_port_video_os);
            portVideoPlayerSettingView = rootView.findViewById(R.id.port_video_player_setting);
            landVideoEncodeSettingView = rootView.findViewById(R.id.land_video_encode_setting);
            hideSettingsView = rootView.findViewById(R.id.video_hide_settings);
            landH264Button = rootView.findViewById(R.id.land_video_h264);
            landH265Button = rootView.findViewById(R.id.land_video_h265);
            landH264Button.setOnClickListener(landCodingClickListener);
            landH265Button.setOnClickListener(landCodingClickListener);
            portH264Button = rootView.findViewById(R.id.port_video_h264);
            portH265Button = rootView.findViewById(R.id.port_video_h265);
            portH265Button.setOnClickListener(portCodingClickListener);
            portH264Button.setOnClickListener(portCodingClickListener);
            autoResolutionButton = rootView.findViewById(R.id.d_auto_resolution);
            // The auto resolution button exists only when net-speed auto resolution is enabled
            // remotely.
            if ((boolean) PluginSettings.inst().isUseNetSpeedAutoResolution.get()) {
                UIUtils.setViewVisibility(autoResolutionButton, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(autoResolutionButton, View.GONE);
            }
            definitionSettingLayout = rootView.findViewById(R.id.player_defination_setting);
            fourKButton = rootView.findViewById(R.id.d4k);
            resolution1080PlusButton = rootView.findViewById(R.id.d1080_plus);
            resolution1080Button = rootView.findViewById(R.id.d1080);
            resolution720Button = rootView.findViewById(R.id.d720);
            resolution480Button = rootView.findViewById(R.id.d480);
            portResolution720Button = rootView.findViewById(R.id.pd720);
            portResolution540Button = rootView.findViewById(R.id.pd540);
            portResolution480Button = rootView.findViewById(R.id.pd480);
            skipStartEndSettingView = rootView.findViewById(R.id.player_skip_start_end_setting);
            skipEnableButton = rootView.findViewById(R.id.skip_enable);
            skipDisableButton = rootView.findViewById(R.id.skip_disable);
            benchmark4kButton = rootView.findViewById(R.id.benchmark_4k);
            benchmarkLayout = rootView.findViewById(R.id.player_benchmark_layout);
            // The whole benchmark row follows the play-test switch.
            if (PluginSettings.inst().mEnablePlayTest.enable()) {
                benchmarkLayout.setVisibility(VISIBLE);
            } else {
                benchmarkLayout.setVisibility(GONE);
            }
            benchmark4kButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBenchmark(1, false);
                }
            });

            benchmark4kButton.setDescText("4K");
            // The stored 4K result picks one of three texts: pending, not supported or supported.
            if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN) {
                benchmark4kButton.setResultText("待检测");
            }
            if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
                benchmark4kButton.setResultText("不支持");
            }
            if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_SUPPORT) {
                benchmark4kButton.setResultText("已支持");
            }
            benchmark50fpsButton = rootView.findViewById(R.id.benchemark_50fps);
            benchmark50fpsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBenchmark(2, false);
                }
            });
            benchmark50fpsButton.setDesc("高帧率");
            if (PlayerLocalDefaultSettings.getTestResult50FPS() == 0) {
                benchmark50fpsButton.setResultText("待检测");
            }
            if (PlayerLocalDefaultSettings.getTestResult50FPS() == 2) {
                benchmark50fpsButton.setResultText("不支持");
            }
            if (PlayerLocalDefaultSettings.getTestResult50FPS() == 1) {
                benchmark50fpsButton.setResultText("已支持");
            }

            audioBenchmarkButton = rootView.findViewById(R.id.benchemark_audio);
            // The audio detection entry is shown and wired only in debug mode.
            if (DebugUtils.isDebugMode()) {
                UIUtils.setViewVisibility(audioBenchmarkButton, View.VISIBLE);
                audioBenchmarkButton.setFocusable(true);
                audioBenchmarkButton.setFocusableInTouchMode(true);
                audioBenchmarkButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAudioDetectClicked(v);
                    }
                });
                audioBenchmarkButton.setDesc("音频");
                audioBenchmarkButton.setResultText("本地检测");
            }
            UIUtils.setViewVisibility(skipStartEndSettingView,
                    PluginSettings.inst().mSkipStartAndEnd.enable() ? View.VISIBLE : View.GONE);

            landHwPlayerButton.setOnClickListener(landVideoClickListener);
            landSwPlayerButton.setOnClickListener(landVideoClickListener);
            landOsPlayerButton.setOnClickListener(landVideoClickListener);
            portHwPlayerButton.setOnClickListener(portVideoClickListener);
            portSwPlayerButton.setOnClickListener(portVideoClickListener);
            portOsPlayerButton.setOnClickListener(portVideoClickListener);

            // Whichever resolution button comes first gets a zero left margin: 4K when 4K30 is
            // open, else 1080p+ when enabled, else 1080p.
            if (PlayerLocalDefaultSettings.isLandVideoOpen4K30()) {
                fourKButton.setVisibility(VISIBLE);
                ((LinearLayout.LayoutParams) fourKButton.getLayoutParams()).leftMargin = 0;
            }
            if (PluginSettings.inst().mLandVideo1080pPlusEnable.enable()) {
                resolution1080PlusButton.setVisibility(VISIBLE);
                if (!PlayerLocalDefaultSettings.isLandVideoOpen4K30()) {
                    ((LinearLayout.LayoutParams) resolution1080PlusButton.getLayoutParams()).leftMargin = 0;
                }
            }
            // Android 4.2 channels clip children and padding in the resolution row.
            if (ChannelUtils.isAndroid42()) {
                definitionSettingLayout.setClipChildren(true);
                definitionSettingLayout.setClipToPadding(true);
            }
            fourKButton.setOnClickListener(resolutionClickListener);
            resolution1080PlusButton.setOnClickListener(resolutionClickListener);
            if (!PlayerLocalDefaultSettings.isLandVideoOpen4K30()
                    && !PluginSettings.inst().mLandVideo1080pPlusEnable.enable()) {
                ((LinearLayout.LayoutParams) resolution1080Button.getLayoutParams()).leftMargin = 0;
            }
            resolution1080Button.setOnClickListener(resolutionClickListener);
            resolution720Button.setOnClickListener(resolutionClickListener);
            resolution480Button.setOnClickListener(resolutionClickListener);
            autoResolutionButton.setOnClickListener(resolutionClickListener);
            portResolution720Button.setOnClickListener(portResolutionClickListener);
            portResolution540Button.setOnClickListener(portResolutionClickListener);
            portResolution480Button.setOnClickListener(portResolutionClickListener);
            skipEnableButton.setOnClickListener(skipClickListener);
            skipDisableButton.setOnClickListener(skipClickListener);
            deviceNameSettingView = findViewById(R.id.device_name_setting);
            deviceNameButton1 = findViewById(R.id.device_name_1);
            deviceNameButton2 = findViewById(R.id.device_name_2);
            deviceNameButton3 = findViewById(R.id.device_name_3);
            deviceNameButton1.setOnClickListener(deviceNameClickListener);
            deviceNameButton2.setOnClickListener(deviceNameClickListener);
            deviceNameButton3.setOnClickListener(deviceNameClickListener);
            // The device-name row is hidden unless cast name configuration is enabled.
            if (!CastSettings.INSTANCE.isCastNameConfigEnabled()) {
                UIUtils.setViewVisibility(deviceNameSettingView, View.GONE);
            }

            recommandContentOpenButton = findViewById(R.id.recommand_content_open);
            recommandContentCloseButton = findViewById(R.id.recommand_content_close);
            recommandAdOpenButton = findViewById(R.id.recommand_ad_open);
            recommandAdCloseButton = findViewById(R.id.recommand_ad_close);
            recommandContentOpenButton.setOnClickListener(recommandClickListener);
            recommandContentCloseButton.setOnClickListener(recommandClickListener);
            recommandAdOpenButton.setOnClickListener(recommandClickListener);
            recommandAdCloseButton.setOnClickListener(recommandClickListener);
            // A positive fast_bot_state disables all four recommendation buttons outright, in any
            // build.
            if (getFastBotState() > 0) {
                recommandContentOpenButton.setEnabled(false);
                recommandContentCloseButton.setEnabled(false);
                recommandAdOpenButton.setEnabled(false);
                recommandAdCloseButton.setEnabled(false);
            }

            // Font padding is removed from the recommendation labels' tv_desc text.
            setDescFontPadding(recommandContentOpenButton, false);
            setDescFontPadding(recommandContentCloseButton, false);
            setDescFontPadding(recommandAdOpenButton, false);
            setDescFontPadding(recommandAdCloseButton, false);

            eyeProtectionOpenButton = findViewById(R.id.eye_protection_open);
            eyeProtectionCloseButton = findViewById(R.id.eye_protection_close);
            eyeProtectionSettingView = findViewById(R.id.eye_protection_setting);
            eyeProtectionOpenButton.setOnClickListener(eyeProtectionClickListener);
            eyeProtectionCloseButton.setOnClickListener(eyeProtectionClickListener);
            // 护眼模式设置仅在 invalidWatchStrategy 为 1 或 2 时显示
            if ((int) PluginSettings.inst().invalidWatchStrategy.get() == 1
                    || (int) PluginSettings.inst().invalidWatchStrategy.get() == 2) {
                UIUtils.setViewVisibility(eyeProtectionSettingView, View.VISIBLE);
                if (EyeProtectionHelper.INSTANCE.isEyeProtectionSwitchOn()) {
                    eyeProtectionOpenButton.setActivated(true);
                    eyeProtectionCloseButton.setActivated(false);
                } else {
                    eyeProtectionOpenButton.setActivated(false);
                    eyeProtectionCloseButton.setActivated(true);
                }
            } else {
                UIUtils.setViewVisibility(eyeProtectionSettingView, View.GONE);
            }
            // Must follow all findViewById calls, since the sync and key setup touch every bound
            // button.
            refreshSelectionState();
            applyButtonLayout();
        }
    }

    /**
     * Looks up the tv_desc child and sets its includeFontPadding; a null button or a non-TextView
     * child is skipped.
     */
    private void setDescFontPadding(MineSettingButton button, Boolean includePadding) {
        if(button == null) {
            return;
        }
       View desc= button.findViewById(R.id.tv_desc);
       if(desc instanceof TextView){
           ((TextView)desc).setIncludeFontPadding(includePadding);
       }
    }

    /**
     * Rebuilds all activated states and "default" corner labels from stored settings, and may
     * first lower a stored resolution the user may no longer use.
     */
    private void refreshSelectionState() {
        landPlayerType = VideoUtils.getLandPlayerType();
        portPlayerType = VideoUtils.getPortPlayerType();
        if (PlayerLocalDefaultSettings.isLandVideoOpenH265()) {
            landH265Button.setActivated(true);
        } else {
            landH264Button.setActivated(true);
        }
        // The default label marks which codec the OS-player check reports for landscape.
        if (PlayerLocalDefaultSettings.verifyLandH265FromOSPlayer()) {
            landH265Button.setCornerText("默认");
        } else {
            landH264Button.setCornerText("默认");
        }

        if (PlayerLocalDefaultSettings.isPortVideoOpenH265()) {
            portH265Button.setActivated(true);
        } else {
            portH264Button.setActivated(true);
        }
        // For portrait, the default codec follows the landscape check when the land-replaces-port
        // switch is on, and the portrait check otherwise.
        if ((!PluginSettings.inst().mLandVideoH265EnableReplacePortVideo.enable()
                && PlayerLocalDefaultSettings.verifyPortH265FromOSPlayer())
                || (PluginSettings.inst().mLandVideoH265EnableReplacePortVideo.enable()
                && PlayerLocalDefaultSettings.verifyLandH265FromOSPlayer())) {
            portH265Button.setCornerText("默认");
        } else {
            portH264Button.setCornerText("默认");
        }
        // Called with manually false so only buttons change and nothing is persisted or logged.
        selectLandPlayer(landPlayerType, false);
        selectPortPlayer(portPlayerType, false);
        // Default player priority for labels: OS player, then soft decode, then hard decode.
        if (PluginSettings.inst().mLandVideoOSPlayerEnable.enable()) {
            landOsPlayerButton.setCornerText("默认");
        } else if (PluginSettings.inst().mLandVideoSoftDecodeEnable.enable()) {
            landSwPlayerButton.setCornerText("默认");
        } else {
            landHwPlayerButton.setCornerText("默认");
        }

        if (PluginSettings.inst().mPortVideoOSPlayerEnable.enable()) {
            portOsPlayerButton.setCornerText("默认");
        } else if ((!PluginSettings.inst().mLandVideoSoftDecodeReplacePortVideo.enable() &&
                PluginSettings.inst().mPortVideoSoftDecodeEnable.enable())
                || (PluginSettings.inst().mLandVideoSoftDecodeReplacePortVideo.enable() &&
                PluginSettings.inst().mLandVideoSoftDecodeEnable.enable())) {
            portSwPlayerButton.setCornerText("默认");
        } else {
            portHwPlayerButton.setCornerText("默认");
        }
        resolutionIndex = VideoPlayHelper.instance.getLandResolution().getIndex();
        // With login support on and a() false, a stored 1080p, 1080p+ or 4K is reset to the server
        // default resolution.
        if (HostBuildUtils.isEnableLogin()
                && !BDAccountDelegate.instance(getContext()).a()) {
            if (resolutionIndex == Resolution.ExtremelyHigh.getIndex()
                    || resolutionIndex == Resolution.ExtremelyHighPlus.getIndex()
                    || resolutionIndex == Resolution.FourK.getIndex()) {
                setResolution(ResolutionUtils.codeToResolution(
                        ((int) PluginSettings.inst().mDefaultVideoResolutionV2.get())));
            }
        } else {
            // In LVideo VIP mode, users for whom isVip3 is false lose a stored 4K or 1080p+ to the
            // server default.
            if (HostBuildUtils.isEnableLogin() && isLvideoVip()) {
                if (!isVip3()
                        && (resolutionIndex == Resolution.FourK.getIndex()
                        || resolutionIndex == Resolution.ExtremelyHighPlus.getIndex())) {
                    setResolution(ResolutionUtils.codeToResolution(
                            ((int) PluginSettings.inst().mDefaultVideoResolutionV2.get())));
                }
            }
        }
        // Read again because setResolution above may have changed the stored resolution.
        resolutionIndex = VideoPlayHelper.instance.getLandResolution().getIndex();
        // A stored 4K without 4K30 support is shown as 1080p.
        if (resolutionIndex == Resolution.FourK.getIndex()
                && !PlayerLocalDefaultSettings.isLandVideoOpen4K30()) {
            resolutionIndex = Resolution.ExtremelyHigh.getIndex();
        }
        // refreshCornerTexts may rewrite resolutionIndex to the default when a() is false, before
        // the buttons below are chosen.
        refreshCornerTexts();
        // Auto wins over any fixed index; among fixed values an index matching none of 480p, 720p,
        // 1080p or 1080p+ activates the 4K button.
        if (ResolutionSelector.instance.getEnabled()) {
            autoResolutionButton.setActivated(true);
        } else {
            if (resolutionIndex == Resolution.High.getIndex()) {
                resolution480Button.setActivated(true);
            } else if (resolutionIndex == Resolution.SuperHigh.getIndex()) {
                resolution720Button.setActivated(true);
            } else if (resolutionIndex == Resolution.ExtremelyHigh.getIndex()) {
                resolution1080Button.setActivated(true);
            } else if (resolutionIndex == Resolution.ExtremelyHighPlus.getIndex()) {
                resolution1080PlusButton.setActivated(true);
            } else {
                fourKButton.setActivated(true);
            }
        }
        // Portrait mapping: H_High activates 540p, High 480p, anything else 720p.
        portResolutionIndex = VideoPlayHelper.instance.getPortraitResolution().getIndex();
        if (portResolutionIndex == Resolution.H_High.getIndex()) {
            portResolution540Button.setActivated(true);
        } else if (portResolutionIndex == Resolution.High.getIndex()) {
            portResolution480Button.setActivated(true);
        } else {
            portResolution720Button.setActivated(true);
        }
        skipEnableButton.setActivated(VideoPlayHelper.instance.getSkipStartEnable());
        skipDisableButton.setActivated(!VideoPlayHelper.instance.getSkipStartEnable());
        // Tags are the DeviceName constants that onDeviceNameClicked reads back.
        deviceNameButton1.setTag(DeviceName.NAME_1);
        deviceNameButton1.setDesc(DeviceName.NAME_1.getValue());

        deviceNameButton2.setTag(DeviceName.NAME_2);
        deviceNameButton2.setDesc(DeviceName.NAME_2.getValue());

        deviceNameButton3.setTag(DeviceName.NAME_3);
        deviceNameButton3.setDesc(DeviceName.NAME_3.getValue());

        // Compared by reference, so the cached name must be one of the three constants to activate
        // a button.
        DeviceName cachedName = castService.getDeviceName();
        deviceNameButton1.setActivated(deviceNameButton1.getTag() == cachedName);
        deviceNameButton2.setActivated(deviceNameButton2.getTag() == cachedName);
        deviceNameButton3.setActivated(deviceNameButton3.getTag() == cachedName);
        boolean isPersonalRecommend = PersonalRecommendManager.INSTANCE.isPersonalRecommend();
        recommandContentOpenButton.setActivated(isPersonalRecommend);
        recommandContentCloseButton.setActivated(!isPersonalRecommend);
        isPersonalRecommend = PersonalRecommendManager.INSTANCE.isAdPersonalRecommend();
        recommandAdOpenButton.setActivated(isPersonalRecommend);
        recommandAdCloseButton.setActivated(!isPersonalRecommend);
    }

    /**
     * Installs ViewShakeHelper key listeners on row edges; when auto resolution is on, the auto
     * button takes the 4K button's flags, and a visible audio button takes the frame-rate
     * button's.
     */
    private void applyButtonLayout() {
        ViewShakeHelper.setDirectionalKeyListener(landHwPlayerButton,
                true, false, true, false);
        ViewShakeHelper.setDirectionalKeyListener(landSwPlayerButton,
                true, false, false, false);
        ViewShakeHelper.setDirectionalKeyListener(landOsPlayerButton,
                true, false, false, true);
        if ((boolean) PluginSettings.inst().isUseNetSpeedAutoResolution.get()) {
            ViewShakeHelper.setDirectionalKeyListener(autoResolutionButton,
                    false, false, true, false);
        } else {
            ViewShakeHelper.setDirectionalKeyListener(fourKButton,
                    false, false, true, false);
        }

        ViewShakeHelper.setDirectionalKeyListener(resolution480Button,
                false, false, false, true);
        ViewShakeHelper.setDirectionalKeyListener(deviceNameButton1,
                false, false, true, false);
        ViewShakeHelper.setDirectionalKeyListener(deviceNameButton3,
                false, false, false, true);
        ViewShakeHelper.setDirectionalKeyListener(benchmark4kButton,
                false, false, true, false);
        if (audioBenchmarkButton.getVisibility() == View.VISIBLE) {
            ViewShakeHelper.setDirectionalKeyListener(audioBenchmarkButton,
                    false, false, false, true);
        } else {
            ViewShakeHelper.setDirectionalKeyListener(benchmark50fpsButton,
                    false, false, false, true);
        }
        ViewShakeHelper.setDirectionalKeyListener(skipEnableButton,
                false, false, true, false);
        ViewShakeHelper.setDirectionalKeyListener(skipDisableButton,
                false, false, false, true);
        ViewShakeHelper.setDirectionalKeyListener(recommandContentOpenButton,
                false, false, true, false);
        ViewShakeHelper.setDirectionalKeyListener(recommandContentCloseButton,
                false, false, false, true);
        ViewShakeHelper.setDirectionalKeyListener(recommandAdOpenButton,
                false, true, true, false);
        ViewShakeHelper.setDirectionalKeyListener(recommandAdCloseButton,
                false, true, false, true);
    }

    /**
     * Sets corner labels on 1080p, 1080p+ and 4K from build login support, VIP mode and a(), and
     * resets resolutionIndex to the default when a() is false and the index is 1080p or 4K.
     */
    void refreshCornerTexts() {
        if (HostBuildUtils.isEnableLogin()) {
            // In VIP mode the 1080p+ and 4K buttons show the member label whatever a() returns.
            if (isLvideoVip()) {
                resolution1080PlusButton.setCornerText("会员");
                fourKButton.setCornerText("会员");
            } else {
                if (!BDAccountDelegate.instance(
                        getContext().getApplicationContext()).a()) {
                    resolution1080PlusButton.setCornerText("登录");
                    fourKButton.setCornerText("登录");
                } else {
                    resolution1080PlusButton.setCornerText("");
                    fourKButton.setCornerText("");
                }
            }
            if (BDAccountDelegate.instance(getContext().getApplicationContext()).a()) {
                resolution1080Button.setCornerText("");
            } else {
                resolution1080Button.setCornerText("登录");
                // Changes only the index, not the stored resolution; refreshSelectionState uses it
                // to pick the active button.
                if (resolutionIndex == Resolution.ExtremelyHigh.getIndex()
                        || resolutionIndex == Resolution.FourK.getIndex()) {
                    resolutionIndex = ResolutionUtils.codeToResolution(
                            ((int) PluginSettings.inst().mDefaultVideoResolutionV2.get())).getIndex();
                }
            }
        } else {
            resolution1080Button.setCornerText("");
            resolution1080PlusButton.setCornerText("");
            fourKButton.setCornerText("");
        }
    }

    /**
     * Three MENU key releases reveal the hidden settings section; every event still goes to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            debugTapCount += 1;
            if (debugTapCount >= 3) {
                debugTapCount = 0;
                hideSettingsView.setVisibility(VISIBLE);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs recommendation side effects on a ThreadPlus background thread: the ad path fetches ad
     * recommendations, the content path notifies the feed and refreshes categories only when
     * needRefreshData is true, then the status header is updated.
     */
    void postAdStatus(Boolean isAd, Boolean needRefreshData) {
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                if (isAd) {
                    PersonalRecommendManager.INSTANCE.fetchAdRecommend();
                } else {
                    FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
                    feedView.onRecommendChanged();
                    if (needRefreshData) {
                        feedView.refreshFeedCategory();
                    }
                }
                reportRecommandStatus();
            }
        }, "PersonalRecommandUtil-postAdStatus", true).start();
    }

    /**
     * Writes both switches as 1 or 0 into the AppLog event header so later events carry them.
     */
    void reportRecommandStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt("recommendation_status", PersonalRecommendManager.INSTANCE.isPersonalRecommend() ? 1 : 0);
        bundle.putInt("recommendation_ad_status", PersonalRecommendManager.INSTANCE.isAdPersonalRecommend() ? 1 : 0);
        AppLogCompat.addParams2EventHeader(bundle);
    }

    /**
     * Shows the clarity VIP layer through PlayerOverlayHost, fetching the service again if the
     * field is null.
     */
    void showClarityLogin() {
        if (pluginService == null) {
            pluginService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        }
        ViewGroup vipLayer = pluginService.createEpisodeView(context, 1,
                "clarity_setting", null, findFocus());
        pluginService.removeView(vipLayer);
        // The mine_tab enter-from tag is set only when a() is false.
        if (!BDAccountDelegate.instance(
                AbsPluginApplication.getInst()).a()) {
            DyTokenManager.INSTANCE.setEnterFrom("mine_tab");
        }
    }

    /**
     * Reads VIP status from PlayerOverlayHost's VipInfo; a null VipInfo counts as not VIP.
     */
    boolean isVip3() {
        VipInfo vipInfo = PluginServiceLocator.obtainService(PlayerOverlayHost.class).getVipInfo();
        if (vipInfo != null) {
            return vipInfo.getUserVipInfo().isVip();
        }
        return false;
    }

    /**
     * Undoes the constructor's registrations: the account listener, the weak VIP listener and the
     * benchmark listener.
     */
    public void onDetach() {
        BDAccountDelegate.instance(context.getApplicationContext()).b(accountEventListener);
        if (pluginService != null) {
            pluginService.removeVipStateListener(weakVipStatusListener);
        }
        BenchmarkStateManager.getInstance().setListener(null);
    }

    /**
     * 读取 fast_bot 配置中的 fast_bot_state，大于 0 时禁用个性化推荐开关
     */
    private int getFastBotState() {
        // Read from the fast_bot preferences in mode 0; a missing key gives 0, so the switches
        // stay usable by default.
        SharedPreferences sp = Pluto.getSharedPreferences(AbsPluginApplication.getInst(),
                "fast_bot", 0);
        return sp.getInt("fast_bot_state", 0);
    }

    /**
     * True only when the server setting, its common settings and the mSupportLvideoVip flag are
     * all present and set.
     */
    boolean isLvideoVip() {
        return ServerSettingManager.getInstance().getServerSetting() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip;
    }
}
