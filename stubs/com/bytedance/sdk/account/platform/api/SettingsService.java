// Stand-in for the sign-in SDK's settings service: hands the account settings JSON.
package com.bytedance.sdk.account.platform.api;

import org.json.JSONObject;

public interface SettingsService extends PlatformService {
    JSONObject getConfig();
}
