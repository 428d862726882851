/*
 * Reads integer A/B experiment values through ExperimentManager.getExperimentValue, with one
 * static getter per experiment key. Each getter builds a fresh config object and passes its
 * default, enable and sticky flags along with the caller's forExposure flag. Six getters pass null
 * as the last argument. The last three pass a ClientDataSource built by an overloaded private
 * getClientDataSource, which the compiler picks by the config's type. getAllExperiments returns a
 * new empty set, so it lists none of these keys.
 */
package com.bytedance.dataplatform.app_framework;

import com.bytedance.dataplatform.ExperimentEntity;
import com.bytedance.dataplatform.ExperimentManager;
import com.bytedance.dataplatform.client.ClientDataSource;
import com.bytedance.dataplatform.client.ClientGroup;
import com.alvabex.tv.plugin.app.framework.abtest.LVDetailPreloadConfig;
import com.alvabex.tv.plugin.app.framework.abtest.experiment.DateBoundIntExperiment;
import com.alvabex.tv.plugin.app.framework.abtest.experiment.ECLiveViewPreloadConfig;
import com.alvabex.tv.plugin.app.framework.abtest.experiment.ECTrailerConfig;
import com.alvabex.tv.plugin.app.framework.abtest.experiment.LateDateBoundIntExperiment;
import com.alvabex.tv.plugin.app.framework.abtest.experiment.PluginTestLibraConfig;
import com.alvabex.tv.plugin.common.experiment.NegativeOneIntExperiment;
import com.alvabex.tv.plugin.common.experiment.ZeroIntExperiment;
import com.alvabex.tv.plugin.common.experiment.flags.StepThresholdExperiment;

import java.util.HashSet;
import java.util.Set;

public class Experiments {
    /**
     * Returns whatever ExperimentManager yields for this key; the config's default is passed as
     * the fallback, and forExposure is forwarded unchanged.
     */
    public static Integer getECLiveViewPreloadExperiment(boolean forExposure) {
        ECLiveViewPreloadConfig experiment = new ECLiveViewPreloadConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_ec_live_view_libra_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, null);
    }
    public static Integer getECTrailerExperiment(boolean forExposure) {
        ECTrailerConfig experiment = new ECTrailerConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_ec_trailer_libra_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, null);
    }
    public static Integer getLVDetailPreloadExperiment(boolean forExposure) {
        LVDetailPreloadConfig experiment = new LVDetailPreloadConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_lv_detail_pre_load_libra_exp2", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, null);
    }
    /**
     * Same pattern as the getters above, with NegativeOneIntExperiment supplying the default and
     * flags.
     */
    public static Integer getOSPlayerH265Experiment(boolean forExposure) {
        NegativeOneIntExperiment experiment = new NegativeOneIntExperiment();
        return ExperimentManager.getExperimentValue("key_ab_client_os_player_h265_libra_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, null);
    }
    public static Integer getOSPlayerPreloadExperiment(boolean forExposure) {
        ZeroIntExperiment experiment = new ZeroIntExperiment();
        return ExperimentManager.getExperimentValue("key_ab_client_os_player_pre_load_libra_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, null);
    }
    public static Integer getPluginTestLibraExpType(boolean forExposure) {
        PluginTestLibraConfig experiment = new PluginTestLibraConfig();
        return ExperimentManager.getExperimentValue("key_ab_client_plugin_test_libra_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, null);
    }
    /**
     * Builds the local split for the plugin test key: two groups weighted 0.5 each, carrying the
     * config's control and experiment values. The key array is identical in all three data sources
     * here.
     */
    private static ClientDataSource getClientDataSource(LateDateBoundIntExperiment experiment) {
        return new ClientDataSource("com.alvabex.tv.plugin.app.framework.abtest.config.PluginTestLocalExperiment", 0.0, "app_framework", new String[] {"key_ab_client_plugin_test_local_exp", "key_ab_client_vmperf_gc_libra_exp", "plugin_settings_opt"}, new ClientGroup[] {new ClientGroup("2445873", 0.5, experiment.getControlValue()), new ClientGroup("2445874", 0.5, experiment.getExperimentValue())}
        );
    }
    /**
     * Passes a freshly built ClientDataSource instead of null; the same experiment instance
     * supplies both the defaults and the group values.
     */
    public static Integer getPluginTestLocalExpType(boolean forExposure) {
        LateDateBoundIntExperiment experiment = new LateDateBoundIntExperiment();
        return ExperimentManager.getExperimentValue("key_ab_client_plugin_test_local_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, getClientDataSource(experiment));
    }
    /**
     * Overload chosen for StepThresholdExperiment: three groups of weight 0.33 each, carrying the
     * step one, two and three values in that order.
     */
    private static ClientDataSource getClientDataSource(StepThresholdExperiment experiment) {
        return new ClientDataSource("com.alvabex.tv.plugin.common.abtest.config.VmPerfGCExperiment", 0.0, "app_framework", new String[] {"key_ab_client_plugin_test_local_exp", "key_ab_client_vmperf_gc_libra_exp", "plugin_settings_opt"}, new ClientGroup[] {new ClientGroup("6413690", 0.33, experiment.getStepOne()), new ClientGroup("6413691", 0.33, experiment.getStepTwo()), new ClientGroup("6413692", 0.33, experiment.getStepThree())}
        );
    }
    public static Integer getVmPerfGCExperiment(boolean forExposure) {
        StepThresholdExperiment experiment = new StepThresholdExperiment();
        return ExperimentManager.getExperimentValue("key_ab_client_vmperf_gc_libra_exp", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, getClientDataSource(experiment));
    }
    /**
     * Overload for DateBoundIntExperiment, with the same two-group 0.5/0.5 layout as the plugin
     * test source but its own class name and group ids.
     */
    private static ClientDataSource getClientDataSource(DateBoundIntExperiment experiment) {
        return new ClientDataSource("com.alvabex.tv.plugin.app.framework.abtest.config.ColdLaunchCombineExpNewUser", 0.0, "app_framework", new String[] {"key_ab_client_plugin_test_local_exp", "key_ab_client_vmperf_gc_libra_exp", "plugin_settings_opt"}, new ClientGroup[] {new ClientGroup("3881599", 0.5, experiment.getControlValue()), new ClientGroup("3881600", 0.5, experiment.getExperimentValue())}
        );
    }
    /**
     * This key has no key_ab_client prefix, yet it still appears in every data source's key list.
     */
    public static Integer pluginSettingsOpt(boolean forExposure) {
        DateBoundIntExperiment experiment = new DateBoundIntExperiment();
        return ExperimentManager.getExperimentValue("plugin_settings_opt", Integer.class, experiment.getDefault(), experiment.isEnable(), experiment.isSticky(), forExposure, getClientDataSource(experiment));
    }
    
    /**
     * Creates a new empty set on each call, so nothing a caller adds to it is kept.
     */
    public static Set<ExperimentEntity> getAllExperiments() {
        return new HashSet<>();
    }
}
