// Stand-in for the Wasu video SDK's log upload settings.
package com.nornezo.log_service_base.model;

public class LogStatisticConfig {
    public String accessKey;
    public String secretKey;
    public String roleArn;
    public String project;
    public String logStore;
    public String terminal;
    public String projectId;
    public String tvid;
    public String deviceTvid;
    public String appVersion;
    public String sdkVersion;

    public LogStatisticConfig creatWithAliSTS(String accessKey, String secretKey, String roleArn, String project,
                                              String logStore, String terminal, String projectId, String tvid,
                                              String deviceTvid, String appVersion, String sdkVersion) {
        LogStatisticConfig config = new LogStatisticConfig();
        config.accessKey = accessKey;
        config.secretKey = secretKey;
        config.roleArn = roleArn;
        config.project = project;
        config.logStore = logStore;
        config.terminal = terminal;
        config.projectId = projectId;
        config.tvid = tvid;
        config.deviceTvid = deviceTvid;
        config.appVersion = appVersion;
        config.sdkVersion = sdkVersion;
        return config;
    }
}
