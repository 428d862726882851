// Stand-in for the Lynx renderer's LynxConfigInfo: the page settings a template reported.
package com.lynx.tasm;

import org.json.JSONObject;

public class LynxConfigInfo {
    private final String pageVersion;
    private final String pageType;
    private final String cliVersion;
    private final String customData;
    private final String templateUrl;
    private final String targetSdkVersion;

    public LynxConfigInfo(String pageVersion, String pageType, String cliVersion, String customData,
            String templateUrl, String targetSdkVersion) {
        this.pageVersion = pageVersion;
        this.pageType = pageType;
        this.cliVersion = cliVersion;
        this.customData = customData;
        this.templateUrl = templateUrl;
        this.targetSdkVersion = targetSdkVersion;
    }

    public String getPageVersion() {
        return pageVersion;
    }

    public String getPageType() {
        return pageType;
    }

    public String getCliVersion() {
        return cliVersion;
    }

    public String getCustomData() {
        return customData;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pageVersion", pageVersion);
            json.put("pageType", pageType);
            json.put("cliVersion", cliVersion);
            json.put("customData", customData);
            json.put("templateUrl", templateUrl);
            json.put("targetSdkVersion", targetSdkVersion);
        } catch (Exception ignore) {
        }
        return json;
    }
}
