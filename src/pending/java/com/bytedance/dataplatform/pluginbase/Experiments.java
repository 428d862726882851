/*
 * Reads integer experiment values by key through ExperimentManager.getExperimentValue. Each public
 * getter builds a fresh config object and passes its default, enable and sticky settings with the
 * caller's isRefresh flag; two of them also pass a ClientDataSource describing two groups. The
 * private getClientDataSource overloads are chosen at compile time by config type and fill the
 * groups from the config's first and second group values. getAllExperiments returns an empty set.
 */
package com.bytedance.dataplatform.pluginbase;

import com.bytedance.dataplatform.ExperimentEntity;
import com.bytedance.dataplatform.ExperimentManager;
import com.bytedance.dataplatform.client.ClientDataSource;
import com.bytedance.dataplatform.client.ClientGroup;
import com.alvabex.tv.plugin.common.abtest.config.ColdLaunchCombineConfig;
import com.alvabex.tv.plugin.common.abtest.config.EcTrailerConfig;
import com.alvabex.tv.plugin.common.abtest.config.LiveViewPreloadConfig;
import com.alvabex.tv.plugin.common.abtest.config.PluginTestLibraConfig;
import com.alvabex.tv.plugin.common.abtest.config.PluginTestLocalConfig;
import com.alvabex.tv.plugin.common.abtest.LvDetailPreloadConfig;

import java.util.HashSet;
import java.util.Set;

public class Experiments {

    public static Integer getECLiveViewPreloadExperiment(boolean isRefresh) {
        LiveViewPreloadConfig config = new LiveViewPreloadConfig();
        // No client data source is passed here, unlike the two getters further down that build
        // one.
        return ExperimentManager.getExperimentValue("key_ab_client_ec_live_view_libra_exp",
                Integer.class, config.getDefault(), config.isEnable(), config.isSticky(), isRefresh, null);
    }

    public static Integer getECTrailerExperiment(boolean isRefresh) {
        EcTrailerConfig config = new EcTrailerConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_ec_trailer_libra_exp",
                Integer.class, config.getDefault(), config.isEnable(), config.isSticky(), isRefresh, null);
    }

    public static Integer getLVDetailPreloadExperiment(boolean isRefresh) {
        LvDetailPreloadConfig config = new LvDetailPreloadConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_lv_detail_pre_load_libra_exp2",
                Integer.class, config.getDefault(), config.isEnable(), config.isSticky(), isRefresh, null);
    }

    public static Integer getPluginTestLibraExpType(boolean isRefresh) {
        PluginTestLibraConfig config = new PluginTestLibraConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_plugin_test_libra_exp",
                Integer.class, config.getDefault(), config.isEnable(), config.isSticky(), isRefresh, null);
    }

    /**
     * Two groups weighted 0.5 and 0.5, summing to 1.0, each carrying one of the config's values
     * under a fixed group id string.
     */
    private static ClientDataSource getClientDataSource(PluginTestLocalConfig config){
        return new ClientDataSource("com.alvabex.tv.plugin.common.abtest.config.PluginTestLocalExperiment",
                0.0,"pluginbase",new String[]{"key_ab_client_plugin_test_local_exp",
                "plugin_settings_opt"},
                new ClientGroup[]{
                        new ClientGroup("2445873",0.5, config.getFirstGroupValue()),
                        new ClientGroup("2445874",0.5, config.getSecondGroupValue())
                });
    }

    /**
     * One PluginTestLocalConfig instance supplies both the default settings and the group values,
     * so they stay consistent within a call.
     */
    public static Integer getPluginTestLocalExpType(boolean isRefresh) {
        PluginTestLocalConfig config = new PluginTestLocalConfig();

        return ExperimentManager.getExperimentValue("key_ab_client_plugin_test_local_exp",
                Integer.class, config.getDefault(), config.isEnable(), config.isSticky(), isRefresh,getClientDataSource(config));
    }


    private static ClientDataSource getClientDataSource(ColdLaunchCombineConfig config){
        // Same shape as the overload above, with its own class name string, group ids and
        // ColdLaunchCombineConfig values.
        return new ClientDataSource("com.alvabex.tv.plugin.common.abtest.config.ColdLaunchCombineExpNewUser",
                0.0,"pluginbase",new String[]{"key_ab_client_plugin_test_local_exp",
                "plugin_settings_opt"},
                new ClientGroup[]{
                        new ClientGroup("3881599",0.5, config.getFirstGroupValue()),
                        new ClientGroup("3881600",0.5, config.getSecondGroupValue())
                });
    }

    /**
     * Looks up plugin_settings_opt with the cold-launch config and the data source from the
     * matching overload.
     */
    public static Integer pluginSettingsOpt(boolean isRefresh) {
        ColdLaunchCombineConfig config = new ColdLaunchCombineConfig();

        return ExperimentManager.getExperimentValue("plugin_settings_opt",
                Integer.class, config.getDefault(), config.isEnable(), config.isSticky(), isRefresh,getClientDataSource(config));
    }

    /**
     * A new empty HashSet on each call, so callers may change it without affecting later calls.
     */
    public static Set<ExperimentEntity> getAllExperiments() {
        return new HashSet<>();
    }
}
