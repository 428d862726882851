package com.bytedance.sdk.account.induce;

import org.json.JSONObject;

import java.util.List;

/**
 * Answer of a login-guide query: whether to show the login guide, why not, the scenes it applies
 * to and the guide's display fields (shape, intensity, enter_from, title, sub_title).
 */
public class InduceResult {
    public boolean showLogin;
    public String notShowLoginReason;
    public List<String> scenes;
    public JSONObject extraInfo;

    public InduceResult() {
    }

    public InduceResult(boolean showLogin, String notShowLoginReason, List<String> scenes, JSONObject extraInfo) {
        this.showLogin = showLogin;
        this.notShowLoginReason = notShowLoginReason;
        this.scenes = scenes;
        this.extraInfo = extraInfo;
    }
}
