// Stand-in for the sign-in SDK's third-party token response.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class OauthTokenResponse extends BaseApiResponse {
    public String platform;
    public int appId;
    public String captcha;
    public String descUrl;
    public String accessToken;
    public long expiresIn;
    public String openId;
    public String refreshToken;
    public long refreshExpiresIn;
    public String scopes;

    public OauthTokenResponse(boolean success, String platform, int appId) {
        super(success, 0);
        this.platform = platform;
        this.appId = appId;
    }
}
