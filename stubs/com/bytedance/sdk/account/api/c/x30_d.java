// Stand-in for the sign-in SDK's QR code response: a qrcode, b index url, c redirect url, d status, e token, f app name, g web name.
package com.bytedance.sdk.account.api.c;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class x30_d extends BaseApiResponse {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;

    public x30_d(boolean success, int api) {
        super(success, api);
    }
}
