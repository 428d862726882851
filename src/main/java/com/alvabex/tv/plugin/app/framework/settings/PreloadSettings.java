/*
 * Settings store named "plugin_setting" that holds preload and layout switches. The plain fields
 * are read from the preferences once, during construction, and keep those values afterwards. The
 * IntItem fields are created in addItems under a nested "tv_tech_config" item. Access goes through
 * getInstance, which lazily builds a single instance with the Mira app context.
 */
package com.alvabex.tv.plugin.app.framework.settings;

import android.content.Context;

import com.bytedance.mira.Mira;
import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.util.SettingsDesc;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

public class PreloadSettings extends BaseSettings {
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private static volatile PreloadSettings instance;
    public IntItem disableAllLooperHook;
    /**
     * Field initialisers run after the super constructor returns, so mSp must already be set by
     * then. Each int flag is true only when it is stored as exactly 1.
     */
    public boolean emptyViewStub = mSp.getInt("empty_view_stub", 0) == 1;
    public boolean frescoDiskCacheOpt = mSp.getInt("fresco_disk_cache_opt", 0) == 1;
    public boolean frescoResizeOptionEnable = mSp.getInt("fresco_resize_option_enable", 0) == 1;
    public IntItem layout2CodeEnable;
    public int cacheTime = mSp.getInt("m_cache_time", 3600000);
    public int hideSearch = mSp.getInt("hide_search", 0);
    @SettingsDesc("是否开启预加载")
    public boolean needDisableLottie = mSp.getInt("need_disable_lottie", 0) == 1;

    @SettingsDesc("是否开启预加载")
    public IntItem preloadHomeInfo;

    @SettingsDesc("开启播放View预加载")
    public IntItem preloadPlayerView;

    @SettingsDesc("开启预加载的个数，默认一个")
    public IntItem preloadViewNum;

    @SettingsDesc("是否开启预加载")
    public IntItem preloadViewEnable;

    public IntItem preloadTopLayout;

    public static PreloadSettings getInstance() {
        if (instance == null) {
            // Locks on PluginSettings.class rather than this class, so creation contends with any
            // other code that synchronizes on that class.
            synchronized (PluginSettings.class) {
                if (instance == null) {
                    Context appContext = Mira.getAppContext();
                    instance = new PreloadSettings(appContext, false);
                }
            }
        }
        return instance;
    }

    protected void addItems() {
        NestedItem nestedItem = (NestedItem) addItem(new NestedItem("tv_tech_config"));
        this.preloadHomeInfo = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("preload_home_info", 0, true, 29)))
                .setValueSyncMode(1);
        this.layout2CodeEnable = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("layout_2_code_enable", 0, true, 29)))
                .setValueSyncMode(1);
        // Unlike the other items, which default to 0, preload_view_num defaults to 1, matching its
        // description of one preloaded view by default.
        this.preloadViewNum = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("preload_view_num", 1, true, 33)))
                .setValueSyncMode(1);
        this.preloadViewEnable = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("preload_view_enable", 0, true, 29)))
                .setValueSyncMode(1);
        this.preloadPlayerView = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("preload_player_view", 0, true, 44)))
                .setValueSyncMode(1);
        this.disableAllLooperHook = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("disable_all_looper_hook", 0, true, 44)))
                .setValueSyncMode(1);
        this.preloadTopLayout = (IntItem) ((IntItem) nestedItem.addSubItem(new IntItem("preload_top_layout", 0, true, 29)))
                .setValueSyncMode(1);
    }

    protected void initItems() {
    }

    private PreloadSettings(Context context, boolean enableMultiProcess) {
        super(context, "plugin_setting", enableMultiProcess);
    }
}
